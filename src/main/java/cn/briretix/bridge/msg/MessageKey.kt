package cn.briretix.bridge.msg

/**
 * Identifies a subscription by method and optional type, and names the Message class that
 * interprets it.
 */
open class MessageKey @JvmOverloads constructor(
    val method: String,
    val type: Int? = null,
    val interpreter: Class<out Message?>? = Message::class.java
) {
    override fun hashCode(): Int {
        // Null and 0 types hash alike; for example, type 2003 adds 2003*37 = 74111 to the method's
        // hash.
        return method.hashCode() + (if ((type == null || type == 0)) 0 else type.hashCode()) * 37
    }

    override fun equals(other: Any?): Boolean {
        if (other is MessageKey) {
            return this.method == other.method && this.type == other.type
        }
        return super.equals(other)
    }
}
