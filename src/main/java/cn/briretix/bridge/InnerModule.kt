/*
 * Runs a Flutter engine that talks over its own "briretix_inner_module" channel as well as the
 * inherited upimeChannel. init installs both call handlers before starting the default Dart
 * entrypoint, and a "ready" call on the inner channel reaches onReady. startUpime adds the token,
 * host and log directory to the params. It sends them as "recorder" once flutterReady is set and
 * otherwise stores them in setupParams. clearUpime sends a saving ExitRequest, then asks Dart to
 * "clear".
 */
package cn.briretix.bridge

import android.content.Context
import android.net.Uri
import android.util.Log

import cn.briretix.Globals
import cn.briretix.server.req.dealtool.ExitRequest

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

import java.io.File

class InnerModule: FlutterModule() {
    private lateinit var innerChannel: MethodChannel

    override fun getSDKLogDir(): File? = context.getExternalFilesDir("logs")

    public override fun init(context: Context, preWarmMode: Boolean) {
        // A repeated init returns here, so the channels and the entrypoint are set up only once.
        if (initialized) {
            return
        }
        super.init(context, preWarmMode)
        val dartExecutor = getDartExecutor()
        innerChannel = MethodChannel(dartExecutor, "briretix_inner_module")
        innerChannel.setMethodCallHandler { call, _ ->
            if (call.method.equals("ready")) {
                onReady()
            }
        }
        upimeChannel?.setMethodCallHandler { call, result ->
            onFlutterMethodCall(call, result)
        }
        // Handlers are installed first so that a "ready" sent as soon as Dart starts is not lost.
        dartExecutor?.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        Log.d("BriretixLCSDK", "Inner module engine initialized")
    }

    override fun startUpime(params: MutableMap<String, Any>) {
        super.startUpime(params)
        if (flutterReady) {
            Globals.token?.let {
                params["access_token"] = it
            }
            // Only the host part of Globals.host is passed, without scheme, port or path.
            params["env"] = Uri.parse(Globals.host).host
            logDir?.let {
                params["logDir"] = it.absolutePath
            }
            innerChannel.invokeMethod("recorder", params)
        } else {
            setupParams = params
        }
    }

    override fun clearUpime(result: MethodChannel.Result?) {
        val req = ExitRequest()
        req.save = true
        sendRequest(req, null)
        innerChannel.invokeMethod("clear", HashMap<Any, Any?>(), result)
        super.clearUpime(result)
    }

    fun funProxy(map: MutableMap<String, Any>, result: MethodChannel.Result?) {
        innerChannel.invokeMethod("funcProxy", map, result)
    }

    companion object {
        const val GETSIGN = 1

        /**
         * Null when the shared MODULE is a different FlutterModule subclass.
         */
        val instance: InnerModule?
            get() = if (FlutterModule.MODULE is InnerModule) {
                FlutterModule.MODULE as InnerModule
            } else null
    }
}
