/*
 * Makes the calls the Dart side would make into native code on the upimeMethod channel of the
 * engine cached under FlutterModule.ENGINE_NAME, and reads back what native code sent on that
 * channel. control and test wrap their arguments as {"message": [...]}, the shape CTMessage reads,
 * while sent and lastMessage filter the executor's recorded invocations. The engine has to be
 * cached, as FlutterModule.init does in the tests' setUp, before any of these run.
 */
package cn.briretix;

import cn.briretix.bridge.FlutterModule;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plays the whiteboard's Dart side on the SDK's cached engine. */
public final class Dart {
    public static final String CHANNEL = "upimeMethod";

    public static DartExecutor executor() {
        return FlutterEngineCache.getInstance().get(FlutterModule.ENGINE_NAME).getDartExecutor();
    }

    public static DartExecutor.Reply call(String method, Object arguments) {
        return executor().callNative(CHANNEL, method, arguments);
    }

    /**
     * control(4, 0, 1) sends method "control" with arguments {"message": [4, 0, 1]}.
     */
    public static DartExecutor.Reply control(Object... message) {
        return call("control", message(message));
    }

    public static DartExecutor.Reply test(Object... message) {
        return call("test", message(message));
    }

    public static Map<String, Object> message(Object... message) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("message", list(message));
        return arguments;
    }

    /**
     * Copied into an ArrayList, which supports add and remove, unlike the fixed-size view that
     * Arrays.asList returns.
     */
    public static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** What native code sent to Dart on the upimeMethod channel under this method, oldest first. */
    public static List<DartExecutor.Invocation> sent(String method) {
        List<DartExecutor.Invocation> found = new ArrayList<>();
        for (DartExecutor.Invocation invocation : executor().getInvocations()) {
            if (CHANNEL.equals(invocation.channel) && invocation.call.method.equals(method)) {
                found.add(invocation);
            }
        }
        return found;
    }

    /** The "message" list of the last control/test request native sent under this method. */
    public static List<?> lastMessage(String method) {
        List<DartExecutor.Invocation> found = sent(method);
        // Gives null when nothing was sent under the method; the casts assume the last call's
        // arguments are a map.
        return found.isEmpty() ? null : (List<?>) ((Map<?, ?>) found.get(found.size() - 1).call.arguments).get("message");
    }
}
