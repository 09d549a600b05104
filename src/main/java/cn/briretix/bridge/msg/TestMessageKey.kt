/*
 * Keys "test" messages, defaulting to no type and CTMessage interpretation.
 */
package cn.briretix.bridge.msg

class TestMessageKey @JvmOverloads constructor(
        type: Int? = null,
        interpreter: Class<out CTMessage>? = CTMessage::class.java
): MessageKey("test", type, interpreter)
