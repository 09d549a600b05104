/*
 * Maps the type code at index 1 of a limits message to a send-forbidden flag, stores it in
 * DataManager, then publishes it through SubjectManager.
 */
package cn.briretix.server.handler

import cn.briretix.bridge.DataManager
import cn.briretix.bridge.SubjectManager

class LimitsHandler : BaseHandler(null) {
    val CHAT = 11
    val NO_CHAT = 12

    override fun handle(params: MutableList<Any?>?) {
        val type = params?.get(1) as Int
        // Codes other than 11 and 12 leave the stored flag and subscribers unchanged.
        if (type == CHAT) {
            //允许
            publisForbidden(false)
        } else if (type == NO_CHAT) {
            //禁止
            publisForbidden(true)
        }
    }
    /**
     * @param forbidden
     * 处理是否要发送消息 true:禁止发送 false:允许发送
     */
     fun publisForbidden(forbidden: Boolean) {
        DataManager.getInstance().isForbiddenSendMessage = forbidden
        SubjectManager.getInstance().publishMsgSendForbidden(forbidden)
    }
}
