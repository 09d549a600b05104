/*
 * Returns the fixed control message [6, 5] as a new list on each call.
 */
package cn.briretix.server.req.control

import cn.briretix.server.req.ControlRequest

class RecordRequest : ControlRequest() {
    override fun buildControlMessage(): List<Any?> {
        return mutableListOf<Any?>(6, 5)
    }
}
