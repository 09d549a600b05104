/*
 * Runs a Flutter engine whose only channel is the inherited upimeChannel, with its handler set
 * before the default Dart entrypoint starts. The handler replies null to "ready" after calling
 * onReady. It answers "getMeetingQuery" from the info callback or Globals.query and passes every
 * other call to onFlutterMethodCall. startUpime sends the params unchanged as "recorder" when
 * flutterReady is set, else keeps them in setupParams. clearUpime sends a saving ExitRequest
 * before the Dart "clear".
 */
package cn.briretix.bridge

import android.content.Context
import android.util.Log

import cn.briretix.Globals
import cn.briretix.server.req.dealtool.ExitRequest

import com.orhanobut.logger.AndroidLogAdapter

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

import java.io.File

import org.apache.log4j.Logger

class UpimeSDKModule : FlutterModule() {
    /**
     * Optional source of the meeting query; when it is unset or returns null, Globals.query is
     * used.
     */
    var info: InfoCallback? = null

    override fun init(context: Context, preWarmMode: Boolean) {
        if (initialized) {
            return
        }

        super.init(context, preWarmMode)

        upimeChannel?.setMethodCallHandler { call, result ->
            Log.d("BriretixLCSDK", "init: " + call.method)
            if (call.method == "ready") {
                onReady()
                result.success(null)
            } else if (call.method == "getMeetingQuery") {
                result.success(info?.getMeetingQuery() ?: Globals.query)
            } else {
                onFlutterMethodCall(call, result)
            }
        }

        getDartExecutor()?.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        Log.d("BriretixLCSDK", "Upime module engine initialized")
    }

    override fun initLogger(logDir: File?) {
        super.initLogger(logDir)
        // Adds a logcat adapter on top of the base logger setup.
        Logger.addAdapter(AndroidLogAdapter())
    }

    override fun startUpime(params: MutableMap<String, Any>) {
        super.startUpime(params)

        if (flutterReady) {
            upimeChannel?.invokeMethod("recorder", params)
        } else {
            setupParams = params
        }
    }

    override fun clearUpime(result: MethodChannel.Result?) {
        val req = ExitRequest()
        req.save = true
        sendRequest(req, null)
        upimeChannel?.invokeMethod("clear", HashMap<Any, Any?>(), result)
        super.clearUpime(result)
    }
}
