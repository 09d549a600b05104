// Stand-in for the Flutter embedding (io.flutter), which is not served here: see README "Stand-ins".
// The whiteboard's Dart code lives outside this repository, so this executor also lets a host (the
// example, the tests) play the Dart side: call a native channel handler and read its reply, and see
// or answer what native code invokes on a channel.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<Invocation> invocations = new ArrayList<>();
    private DartSide dartSide;
    private boolean executingDart;

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        executingDart = true;
    }

    public boolean isExecutingDart() {
        return executingDart;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        Invocation invocation = new Invocation(channel, call, result);
        invocations.add(invocation);
        if (dartSide != null) {
            dartSide.onMethodCall(invocation);
        }
    }

    /** Dart calling a native handler, as Dart's invokeMethod does. */
    public Reply callNative(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** Every call native code sent to Dart, oldest first. */
    public List<Invocation> getInvocations() {
        return invocations;
    }

    /** The Dart side that receives (and may answer) native calls as they are sent. */
    public void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    public void detach() {
        handlers.clear();
        executingDart = false;
    }

    public interface DartSide {
        void onMethodCall(Invocation invocation);
    }

    public static final class Invocation {
        public final String channel;
        public final MethodCall call;
        public final MethodChannel.Result result;

        Invocation(String channel, MethodCall call, MethodChannel.Result result) {
            this.channel = channel;
            this.call = call;
            this.result = result;
        }

        @Override
        public String toString() {
            return channel + " " + call.method + " " + call.arguments;
        }
    }

    /** The answer a native handler gives to a Dart call. */
    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override
        public void success(Object result) {
            submit();
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            submit();
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            submit();
            notImplemented = true;
        }

        /** A call is answered once; Flutter refuses a second answer. */
        private void submit() {
            if (answered) {
                throw new IllegalStateException("Reply already submitted");
            }
            answered = true;
        }
    }

    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}
