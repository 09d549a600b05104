/*
 * Key for "control" messages that builds CTMessage interpreters unless another class is given.
 */
package cn.briretix.bridge.msg

class CtrlMessageKey @JvmOverloads constructor(
    type: Int? = null,
    interpreter: Class<out CTMessage?>? = CTMessage::class.java
) : MessageKey(METHOD_CONTROL, type, interpreter)
