/*
 * Reads a connection message's reason code from element 1 of messageList. Only for reason 12
 * (CLASS_ENDED_BY_SPEAKER) does it also read the login name from element 2 and map it to a display
 * name.
 */
package cn.briretix.bridge.msg

import cn.briretix.bridge.DataManager

class ConnectMessage(method: String, params: Any?): CTMessage(method, params) {

    var reasonId: Int = 0
    private var loginName: String? = null
    var name: String? = null

    override fun parse() {
        super.parse()

        val params = messageList
        // A non-Int element at this index makes the cast throw.
        reasonId = params[1] as Int
        if (isClassEndBySpeaker) {
            loginName = params[2] as String?
            // Fall back to the login name when the user is unknown
            name = loginName?.let {
                DataManager.getInstance().getUserByLoginName(it)?.name ?: it
            }
        }
    }

    private val isClassEndBySpeaker: Boolean
        get() = reasonId == 12

    companion object {
        const val KICKED = 6;
        const val KICKED_BY_SELF = 3;
        const val CLASS_ENDED = 10;
        const val CLASS_ENDED_BY_SPEAKER = 12;
    }
}
