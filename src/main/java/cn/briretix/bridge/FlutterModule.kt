/*
 * Wraps one cached Flutter engine and its upimeMethod channel as a process-wide singleton, chosen
 * by which module's BuildConfig class exists. init must run first: it caches the engine and
 * creates the ServiceManager and channel. onReady then marks Flutter usable and replays any held
 * setupParams. Dart calls enter through onFlutterMethodCall and fan out to ServiceManager and
 * MessageCenter, while send and sendRequest go the other way. release tears all of this down
 * unless cache mode keeps it alive.
 */
package cn.briretix.bridge

import android.content.Context
import android.util.Log
import cn.briretix.Globals
import cn.briretix.bridge.msg.Message
import cn.briretix.bridge.msg.MessageCenter
import cn.briretix.bridge.msg.MessageResult
import cn.briretix.server.ServiceCallback
import cn.briretix.server.ServiceManager
import cn.briretix.server.req.Request
import cn.briretix.upime.SDKDiskLogAdapter
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import org.apache.log4j.Logger

abstract class FlutterModule {
    companion object {
        const val ENGINE_NAME = "recorder_engine"
        /**
         * Resolved once, when the companion loads. If neither module is present, the exception
         * surfaces as an initialization error on first access.
         */
        val MODULE: FlutterModule = findModule()

        private fun findModule(): FlutterModule {
            return try {
                // InnerModule wins when both BuildConfig classes are present.
                Class.forName("cn.briretix.inner_module.BuildConfig")
                InnerModule()
            } catch (e: ClassNotFoundException) {
                try {
                    Class.forName("cn.briretix.upime_sdk_module.BuildConfig")
                    UpimeSDKModule()
                } catch (e: ClassNotFoundException) {
                    throw IllegalStateException("No flutter module found")
                }
            }
        }
    }

    /**
     * When true, a non-forced release keeps the engine, channel and ServiceManager for reuse.
     */
    private var cacheMode = false
    /**
     * Holds timed requests. It is cleared at the start of every release, even when cache mode
     * skips the rest.
     */
    private val timeoutRequestResultSet = hashSetOf<TimeoutRequestResult>()

    protected var setupParams: MutableMap<String, Any>? = null
    protected var initialized = false
    protected var flutterReady = false
    protected lateinit var context: Context
    protected var upimeChannel: MethodChannel? = null
    private var serviceManager: ServiceManager? = null
    protected var logDir: File? = null

    /**
     * Returns at once once initialized, so the context and cache mode can only change after
     * release resets the flag.
     */
    open fun init(context: Context, cacheEngine: Boolean = false) {
        if (initialized) {
            return
        }
        this.context = context.applicationContext
        initLogger(getSDKLogDir())
        cacheMode = cacheEngine
        // Creates an engine only if none is cached under ENGINE_NAME; otherwise the existing one
        // is reused.
        if (!FlutterEngineCache.getInstance().contains(ENGINE_NAME)) {
            FlutterEngineCache.getInstance().put(ENGINE_NAME, FlutterEngine(context))

        }
        serviceManager = ServiceManager()
        upimeChannel = MethodChannel(getDartExecutor(), "upimeMethod")
        initialized = true

        Log.d("BriretixLCSDK", "Initialized with cache mode? ${cacheMode}")
    }

    open fun getSDKLogDir(): File? {
        return context.getExternalFilesDir("upimelogs")
    }

    open fun initLogger(logDir: File?) {
        // With no directory, such as when external storage is unavailable, disk logging is
        // skipped.
        logDir ?: return

        if (!logDir.exists()) {
            logDir.mkdirs()
        }
        this.logDir = logDir
        Logger.addAdapter(SDKDiskLogAdapter(logDir.absolutePath))
    }

    open fun startLessonPlayer(params: Map<String, Any>) {
        // Calls made before onReady are dropped, not queued.
        if (flutterReady) {
            upimeChannel?.invokeMethod("player", params)
        }
    }

    open fun uploadLesson(params: Map<String, Any>, result: MethodChannel.Result) {
        // Before onReady, the result callback is never invoked.
        if (flutterReady) {
            upimeChannel?.invokeMethod("save", params, result)
        }
    }

    open fun clearUpime(result: MethodChannel.Result?) {
        Log.d("BriretixLCSDK", "clearUpime. Released ServiceManager")
    }

    open fun resetEngine() {
        // A forced release ignores cache mode, then init rebuilds with the same cache setting.
        release(true)
        init(context, cacheMode)
        Log.w("BriretixLCSDK", "Flutter engine was reset")
    }

    open fun onReady() {
        flutterReady = true
        // Parameters stored before Flutter was ready are started here exactly once.
        if (setupParams != null) {
            startUpime(setupParams!!)
            setupParams = null
        }
    }

    open fun buildUI(): BriretixFragment {
        // Texture rendering is used when casting is supported. The engine outlives the fragment so
        // it can be reused.
        return BriretixFragment.withCachedEngine(ENGINE_NAME)
            .renderMode(if (Globals.supportCast()) RenderMode.texture else RenderMode.surface)
            .transparencyMode(TransparencyMode.opaque)
            .destroyEngineWithFragment(false)
            .build()
    }

    open fun addCommandHandler(cb: ServiceCallback) {
        serviceManager?.addCallback(cb)
    }

    open fun removeCommandHandler(cb: ServiceCallback) {
        serviceManager?.removeCallback(cb)
    }

    open fun startUpime(params: MutableMap<String, Any>) {
    }

    open fun getDartExecutor(): DartExecutor? {
        return FlutterEngineCache.getInstance().get(ENGINE_NAME)?.dartExecutor
    }

    open fun onFlutterMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val method = call.method
        val target = "flutter"
        Log.d(target, "PCMD NATIVE REV <-: Method:$method. Args:${call.arguments}")
        val arguments = call.arguments
        // Only map arguments reach ServiceManager, via their message list. Every call, map or not,
        // also goes with result to MessageCenter.
        if (arguments is Map<*, *>) {
            val msg = arguments["message"] as List<*>?
            serviceManager?.handle(method, msg)
        }
        MessageCenter.process(method, call.arguments, result)
    }

    fun release(force: Boolean = false) {
        timeoutRequestResultSet.clear()
        // In cache mode a non-forced release stops here, keeping initialized true so a later init
        // stays a no-op.
        if (!force && cacheMode) {
            return
        }
        // The engine is destroyed before it leaves the cache. The channel is then nulled so later
        // send calls do nothing.
        FlutterEngineCache.getInstance().get(ENGINE_NAME)?.destroy()
        FlutterEngineCache.getInstance().remove(ENGINE_NAME)
        upimeChannel = null
        flutterReady = false
        serviceManager?.release()
        serviceManager = null
        initialized = false
        Log.d("BriretixLCSDK", "Flutter engine is released")
    }

    fun send(message: Message, result: MessageResult) {
        upimeChannel?.invokeMethod(message.method, message.params, result)
    }

    open fun sendRequest(request: Request, result: MethodChannel.Result?) {
        // Timed results are tracked, and their timer starts before the call goes out.
        if (result is TimeoutRequestResult) {
            addFlutterResult(result)
            result.startTiming()
        }
        // Without a channel, before init or after release, the request is dropped and result is
        // never called.
        upimeChannel?.invokeMethod(request.method.getName(), request.parameter, result)
    }

    fun addFlutterResult(timeoutRequestResult: TimeoutRequestResult) {
        timeoutRequestResultSet.add(timeoutRequestResult)
    }

    fun removeFlutterResult(timeoutRequestResult: TimeoutRequestResult) {
        timeoutRequestResultSet.remove(timeoutRequestResult)
    }
}
