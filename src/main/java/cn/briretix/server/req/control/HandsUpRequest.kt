/*
 * Builds control message [6, 1] when isHandsUp is true, which is the default that @JvmOverloads
 * also gives Java callers, and [6, 2] when it is false.
 */
package cn.briretix.server.req.control

import cn.briretix.server.req.ControlRequest

class HandsUpRequest @JvmOverloads constructor(private val isHandsUp: Boolean = true) : ControlRequest() {
    override fun buildControlMessage(): MutableList<Any?> {
        val message: MutableList<Any?> = ArrayList()
        message.add(6)
        message.add(if (isHandsUp) 1 else 2)
        return message
    }
}
