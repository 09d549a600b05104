/*
 * Reads draft state and suggested duration from the message list after the base parse, picking
 * list slots by command type.
 */
package cn.briretix.bridge.msg

class MiniLessonMessage(
        method: String, params: Any?
) : CTMessage(method, params) {

    var isDraft: Boolean = false   // 是否微课草稿状态
    var duration: Int = 0  // 微课新稿建议时长

    override fun parse() {
        super.parse()
        if (params != null) {
            if (type == CMD_READY_NOTICE) {
                // A null slot casts to Int? and compares unequal to 1, so isDraft becomes false.
                isDraft = this.messageList[1] as Int? == 1
                duration = this.messageList[2] as Int
            } else if (type == CMD_RECORDER_CHANGED) {
                duration = this.messageList[1] as Int
            }
        }
        println("MiniLessonMessage parsed")
    }
}
