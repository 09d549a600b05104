/*
 * Routes incoming Flutter method calls to subscribed observers. subscribe records MessageKeys per
 * observer, optionally tied to a LifecycleOwner. For each key whose method matches, process builds
 * a Message, filters it by type, parses it and calls the observer in subscription order. Message
 * objects come from a per-interpreter template cache, created once by reflection and cloned
 * afterwards. Unless some observer claims the result by returning true, the call is answered with
 * success(null).
 */
package cn.briretix.bridge.msg

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import io.flutter.plugin.common.MethodChannel

const val TAG: String = "MessageCenter"

const val METHOD_DEALTOOL: String = "dealtool"

const val METHOD_GET_FILENAME: String = "getFileName"

const val METHOD_GET_EXT_FILENAME: String = "getExtFileName"

const val METHOD_CONTROL: String = "control"

const val CMD_CONNECT_STATE: Int = 1002

const val CMD_BK_PAPER_NOTICE: Int = 2000

const val CMD_RECORDER_CHANGED: Int = 2003

const val CMD_TOOLBAR_POWER: Int = 2007

const val CMD_READY_NOTICE: Int = 2001

const val CMD_MEDIA_COUNT: Int = 2004

const val CMD_UPLOAD_PROGRESS: Int = 2005

const val CMD_CLOSE_PLAYER: Int = 2002

const val CMD_ENABLE: Int = 3

const val CMD_DISABLE: Int = 4

const val METHOD_TEST: String = "test"

object MessageCenter {

    /**
     * Insertion-ordered, so observers are notified in the order they first subscribed.
     */
    private val messageSubscriptionsMap: MutableMap<MessageObserver, MutableList<MessageKey>> = LinkedHashMap()
    private val interpreterCache: MutableMap<Class<out Message?>, Message> = LinkedHashMap()

    internal fun process(method: String, params: Any?, result: MethodChannel.Result) {
        var interrupted = false
        for ((key1, value) in messageSubscriptionsMap) {
            for (key in value) {
                if (key.method == method) {
                    val msg = buildMessage(key, params)
                    // A key with a null type matches every type; otherwise the message's parsed
                    // type must equal it.
                    if (key.type != null && msg.type != key.type) {
                        continue
                    }
                    msg.parse()
                    // An observer returning true has answered the result itself
                    interrupted = key1.onMessage(msg, result)
                    if (interrupted) {
                        println("Observer $key1 processed the result for $msg, stop notifying next observers")
                        // Returning early leaves the result to the observer, so success(null)
                        // below is not sent on top of its answer.
                        return
                    }
                }
            }
        }
        if (!interrupted) {
            result.success(null)
        }
    }

    fun subscribe(owner: LifecycleOwner, observer: MessageObserver, vararg keys: MessageKey) {
        // An owner that is already destroyed would never get a destroy event, so nothing is
        // registered.
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        val wrapper = LifecycleBoundMessageObserver(owner, observer)
        subscribe(wrapper, *keys)
        // Registering with the lifecycle lets the wrapper unsubscribe itself once the owner is
        // destroyed.
        owner.lifecycle.addObserver(wrapper)
    }

    fun subscribe(observer: MessageObserver, vararg subscribedKeys: MessageKey) {
        val sks = messageSubscriptionsMap[observer]
        if (sks == null) {
            messageSubscriptionsMap[observer] = mutableListOf(*subscribedKeys)
        } else {
            for (sk in subscribedKeys) {
                // Duplicates are judged by MessageKey.equals, which compares method and type only,
                // so a key that differs just in interpreter is dropped.
                if (!sks.contains(sk)) {
                    sks.add(sk)
                }
            }
        }
    }

    fun unsubscribe(observer: MessageObserver) {
        messageSubscriptionsMap.remove(observer)
    }

    private fun buildMessage(msgKey: MessageKey, params: Any?): Message {
        var interpreter = msgKey.interpreter
        if (interpreter == null) {
            interpreter = Message::class.java
        }
        val msgTemplate = interpreterCache[interpreter]
        val msg: Message
        if (msgTemplate != null) {
            msg = msgTemplate.rebuild(msgKey.method, params)
        } else {
            // Requires a public (String, Any) constructor; the first instance is cached as the
            // template and is also returned.
            msg = interpreter.getConstructor(String::class.java, Any::class.java).newInstance(msgKey.method, params)
            interpreterCache[interpreter] = msg
        }
        // parseType runs on every built message so that the type filter in process sees a fresh
        // value.
        msg.parseType()
        return msg
    }

    private class LifecycleBoundMessageObserver(private val owner: LifecycleOwner, private val observer: MessageObserver) :
        MessageObserver, LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                unsubscribe(this)
            }
        }

        override fun onMessage(message: Message, result: MethodChannel.Result): Boolean {
            // Guards against delivery between destruction and removal; returning false lets later
            // observers run.
            if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                return false
            }
            return observer.onMessage(message, result)
        }
    }
}
