/*
 * Base message passed between Flutter and native code: send hands the message to
 * FlutterModule.MODULE, and rebuild clones an instance with a new method and params.
 */
package cn.briretix.bridge.msg

import cn.briretix.bridge.FlutterModule

open class Message(var method: String, var params: Any?) : Cloneable {
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    var type: Int? = null

    /**
     * Uses a MessageResult, which ignores success and only logs errors.
     */
    fun send() {
        send(MessageResult())
    }

    fun send(result: MessageResult) {
        FlutterModule.MODULE.send(this, result)
    }

    open fun parseType() {}

    open fun parse() {
        println("Message parse")
    }

    override fun toString(): String {
        return this.javaClass.simpleName + " " + method + " " + params
    }

    @Throws(CloneNotSupportedException::class)
    fun rebuild(method: String, params: Any?): Message {
        val m = clone() as Message
        m.method = method
        m.params = params
        return m
    }
}
