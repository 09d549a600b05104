package cn.briretix.bridge.msg

import io.flutter.plugin.common.MethodChannel

/**
 * Callback for routed messages; returning true means the observer has answered the result and
 * stops further delivery.
 */
fun interface MessageObserver {
    fun onMessage(message: Message, result: MethodChannel.Result): Boolean
}
