/*
 * Default result for native-initiated sends: success and notImplemented are ignored, while errors
 * are logged under the MessageCenter TAG.
 */
package cn.briretix.bridge.msg

import android.util.Log

import io.flutter.plugin.common.MethodChannel

open class MessageResult : MethodChannel.Result {

    override fun success(result: Any?) {
        // do nothing
    }

    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
        Log.e(TAG, "error: $errorCode $errorMessage $errorDetails")
    }

    override fun notImplemented() {
        // do nothing
    }
}
