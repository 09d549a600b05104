/*
 * Runs the base handling, then publishes the integer at index 1 of the params as a class delay.
 */
package cn.briretix.server.handler

import cn.briretix.bridge.SubjectManager
import cn.briretix.server.BaseService

class ClassDelayHandler(service: BaseService) : BaseHandler(service) {
    override fun handle(params: MutableList<Any?>?) {
        super.handle(params)
        SubjectManager.getInstance().publishClassDelay((params?.get(1) as Int))
    }
}
