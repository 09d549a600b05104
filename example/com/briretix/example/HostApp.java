package com.briretix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.DataManager;
import cn.briretix.upime.MiniLessonConfig;
import cn.briretix.upime.UploadMLParams;

import com.briretix.plasoliveclassandroidsdk.R;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * Runs a host-app script under Robolectric (see README "Start"). One command a line:
 * <pre>
 * meeting ID QUERY               the class server's config for a meeting
 * live URL [FEATURES]            launch a live class (URL "-" = the -Durl given on the command line)
 * mini DRAFT_DIR TOPIC           launch a mini lesson recording into DRAFT_DIR
 * play PATH                      play a mini lesson
 * web URL [native]               start the WebView classroom (upimeActivity) on the board page with this
 *                                class URL ("-" = -Durl); "native" shows the native toolbar
 * page METHOD [ARG]              the board page calls upimeNative_.METHOD: ARG is its one string argument,
 *                                or a JSON array of its arguments when it takes several
 * reply JSON                     the board page answers the script the classroom evaluated last
 * dart CHANNEL METHOD [JSON]     the Dart side calls the SDK; the reply is printed
 * answer METHOD JSON             what the Dart side answers when the SDK calls METHOD
 * file KEY PATH                  the host's file for a resource key (getExtFileName, getFileName)
 * upload RECORD_ID PATH          StyleUpime.uploadMiniLesson
 * png FILE                       saves a picture of the current screen
 * </pre>
 * Every call the SDK makes to Dart is printed as it happens; in the WebView classroom, the page's URL and
 * the script the classroom last evaluated on the page are printed when they change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostApp {
    private Host host;
    private Activity activity;
    private String lastScript;

    @Test
    public void run() throws Exception {
        host = new Host();
        host.dart().setDartSide(invocation -> {
            System.out.println("SDK -> Dart  " + invocation);
            if (invocation.result != null) {
                invocation.result.success(host.dartAnswers.get(invocation.call.method));
            }
        });
        try {
            for (String line : Files.readAllLines(new File(System.getProperty("script", "example/live-class.txt")).toPath(),
                    StandardCharsets.UTF_8)) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    run(line.trim().split("\\s+", 4));
                }
            }
        } finally {
            AVManager.getInstance().release();
            DataManager.getInstance().release();
            host.release();
        }
    }

    private void run(String[] cmd) throws Exception {
        switch (cmd[0]) {
            case "meeting":
                host.server.putMeeting(cmd[1], "127.0.0.1", 0, cmd[2]);
                break;
            case "live":
                String url = "-".equals(cmd[1]) ? System.getProperty("url") : cmd[1];
                activity = host.launchLiveClass(url, cmd.length > 2 ? Integer.parseInt(cmd[2]) : 0);
                host.await(() -> DataManager.getInstance().hasInit());
                System.out.println("   " + activity.getClass().getSimpleName() + " is up; " + host.events);
                break;
            case "mini":
                MiniLessonConfig config = new MiniLessonConfig();
                config.draftPath = cmd[1];
                config.topic = cmd[2];
                config.skinId = -1;
                new File(cmd[1]).mkdirs();
                System.out.println("   started: " + host.upime.launchMiniLesson(config, host));
                activity = host.start(() -> host.board != null);
                System.out.println("   " + activity.getClass().getSimpleName() + " is up; " + host.events);
                break;
            case "play":
                System.out.println("   started: " + host.upime.playMiniLesson(cmd[1], host));
                activity = host.start(() -> true);
                System.out.println("   " + activity.getClass().getSimpleName() + " is up");
                break;
            case "web":
                activity = host.startWebClass("-".equals(cmd[1]) ? System.getProperty("url") : cmd[1],
                        cmd.length > 2 && "native".equals(cmd[2]));
                Intent next = shadowOf(host.app).peekNextStartedActivity();
                System.out.println("   " + (next != null ? "handed over to " + next.getComponent().getShortClassName()
                        : "loaded " + page().getLastLoadedUrl()));
                break;
            case "page":
                String arg = String.join(" ", Arrays.copyOfRange(cmd, 2, cmd.length));
                Object bridge = page().getJavascriptInterface("upimeNative_");
                for (Method method : bridge.getClass().getMethods()) {
                    if (method.getName().equals(cmd[1]) && method.isAnnotationPresent(JavascriptInterface.class)) {
                        method.invoke(bridge, method.getParameterCount() == 1 ? new Object[] {arg}
                                : ((List<?>) toJava(new JSONArray(arg))).toArray());
                    }
                }
                host.idle();
                break;
            case "reply":
                page().getLastEvaluatedJavascriptCallback().onReceiveValue(String.join(" ", Arrays.copyOfRange(cmd, 1, cmd.length)));
                host.idle();
                break;
            case "dart":
                Object args = cmd.length > 3 ? toJava(new JSONTokener(cmd[3]).nextValue()) : null;
                DartExecutor.Reply reply = host.call(cmd[1], cmd[2], args);
                System.out.println("   reply: " + (reply.errorCode != null ? "error " + reply.errorCode
                        : reply.notImplemented ? "not implemented" : reply.answered ? reply.value : "(none yet)"));
                break;
            case "answer":
                host.dartAnswers.put(cmd[1], toJava(new JSONTokener(cmd[2]).nextValue()));
                break;
            case "file":
                host.extFiles.put(cmd[1], cmd[2]);
                break;
            case "upload":
                UploadMLParams params = new UploadMLParams();
                params.recordId = cmd[1];
                params.localPath = cmd[2];
                params.signedQuery = new LinkedHashMap<>(Map.of("recordId", cmd[1]));
                System.out.println("   started: " + host.upime.uploadMiniLesson(params, host));
                host.idle();
                System.out.println("   " + host.events.get(host.events.size() - 1));
                break;
            case "png":
                View root = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File file = new File(cmd[1]);
                file.getAbsoluteFile().getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   saved " + file.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
                break;
            default:
                throw new IllegalArgumentException("Unknown command " + cmd[0]);
        }
        ViewGroup board = activity == null ? null : activity.findViewById(R.id.ll_upime);
        if (board != null && board.getChildCount() > 0) {
            String script = page().getLastEvaluatedJavascript();
            if (script != null && !script.equals(lastScript)) {
                System.out.println("   page <- " + script);
                lastScript = script;
            }
        }
    }

    /** The WebView classroom's board page (Robolectric's WebView records what is sent to it). */
    private ShadowWebView page() {
        ViewGroup board = activity.findViewById(R.id.ll_upime);
        for (int i = 0; ; i++) {
            if (board.getChildAt(i) instanceof WebView) {
                return shadowOf((WebView) board.getChildAt(i));
            }
        }
    }

    /** JSON as the Flutter codec hands it to native code: maps, lists, ints, strings, booleans, null. */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
