// Stand-in for the Flutter embedding (io.flutter), which is not served here: see README "Stand-ins".
package io.flutter.plugin.common;

/** What a method channel needs from the engine: a handler per channel, and calls sent to Dart. */
public interface BinaryMessenger {
    /**
     * Flutter's BinaryMessenger sends encoded bytes; this stub passes MethodCall objects as they
     * are.
     */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void invokeMethod(String channel, MethodCall call, MethodChannel.Result result);
}
