/*
 * Supplies a fixed two-element control message, 13 then 20, on every call.
 */
package cn.briretix.server.req.control

import cn.briretix.server.req.ControlRequest

class ClassDelayRequest : ControlRequest() {
    override fun buildControlMessage(): List<Any?> {
        return mutableListOf<Any?>(13, 20)
    }
}
