/*
 * Takes a control or test message's type from its list's first item; params of another shape, or a
 * first item that is not an Int, give a null type.
 */
package cn.briretix.bridge.msg

/**
 * "control"/"test" 消息：参数是 {"message": [type, ...]}，列表第一个元素是消息类型
 */
open class CTMessage(method: String, params: Any?) : Message(method, params) {

    val messageList: List<Any?>
        get() = ((params as? Map<*, *>)?.get("message") as? List<Any?>) ?: emptyList()

    override fun parseType() {
        type = messageList.firstOrNull() as? Int
    }
}
