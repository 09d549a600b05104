/*
 * Reads status and level from list slots 1 and 2, without a type check.
 */
package cn.briretix.bridge.msg

class ToolBarPowerMessage(
        method: String, params: Any?
) : CTMessage(method, params) {

    var status: Int = 2
    var level: Int = 1

    override fun parse() {
        super.parse()
        status = messageList[1] as Int
        level = messageList[2] as Int
    }

    fun isToolbarEnable(): Boolean {
        // Tests bit value 2: status 3 gives true and 1 gives false, while the default 2 reads as
        // enabled.
        return (status and 2) == 2
    }
}
