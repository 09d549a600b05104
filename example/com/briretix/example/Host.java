package com.briretix.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import cn.briretix.bridge.FlutterModule;
import cn.briretix.cloud.ClassServer;
import cn.briretix.upime.ClassConfig;
import cn.briretix.upime.ILessonProvider;
import cn.briretix.upime.ILiveClassListener;
import cn.briretix.upime.IMiniLessonListener;
import cn.briretix.upime.IResourceCallback;
import cn.briretix.upime.IResourceProvider;
import cn.briretix.upime.IUploadListener;
import cn.briretix.upime.LessonInfo;
import cn.briretix.upime.SignCallback;
import cn.briretix.upime.StyleUpime;
import cn.briretix.upime.UpimeBoard;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.skin.SkinLoaderInitializer;
import com.briretix.plasoliveclassandroidsdk.upimeActivity;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.log4j.Logger;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host app's part: it creates StyleUpime with its own resource provider, points the SDK at the
 * class server stand-in, launches the SDK's screens as Android would, and plays the whiteboard's
 * Dart side (which lives outside this repository).
 */
public class Host implements IResourceProvider, ILiveClassListener, IMiniLessonListener, IUploadListener,
        ILessonProvider {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ClassServer server;
    public final StyleUpime upime;
    /** What getExtFileName answers, by the Dart side's parameters. */
    public final Map<Object, String> extFiles = new HashMap<>();
    /** What the Dart side answers to a native call, by method; null when not set. */
    public final Map<String, Object> dartAnswers = new HashMap<>();
    /** Listener callbacks and native calls to Dart, as text, in order. */
    public final List<String> events = new ArrayList<>();
    public UpimeBoard board;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** The last lesson a listener was given (draft saved, finished or uploaded). */
    public LessonInfo lesson;

    public Host() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Android creates the manifest's content providers when the app starts; Robolectric does not.
        Robolectric.setupContentProvider(SkinLoaderInitializer.class, app.getPackageName() + ".skinloader");
        // The screens subscribe to the SDK's subjects on io threads; here they subscribe at once, so the
        // next Dart command is seen as it would be on a device where Dart takes its time.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = new ClassServer();
        upime = StyleUpime.create(app, "example-app", this);
        Logger.setLogInterface(this::uploadLogs);
        dart().setDartSide(invocation -> {
            events.add("SDK -> Dart: " + invocation);
            if (invocation.result != null) {
                invocation.result.success(dartAnswers.get(invocation.call.method));
            }
        });
    }

    /** The host's part of a log upload: it takes the SDK's log files and records them as uploaded for id. */
    private void uploadLogs(String id) {
        List<String> names = new ArrayList<>();
        File[] logs = FlutterModule.Companion.getMODULE().getSDKLogDir().listFiles();
        for (File log : logs == null ? new File[0] : logs) {
            names.add(log.getName());
        }
        Collections.sort(names);
        events.add("logs uploaded for " + id + ": " + names);
    }

    public DartExecutor dart() {
        return FlutterEngineCache.getInstance().get(FlutterModule.ENGINE_NAME).getDartExecutor();
    }

    /** Dart calling the SDK on a channel; the main looper then runs what the call posted. */
    public DartExecutor.Reply call(String channel, String method, Object arguments) {
        DartExecutor.Reply reply = dart().callNative(channel, method, arguments);
        idle();
        return reply;
    }

    /** Launches a live class with this class URL and returns its screen once the board is set up. */
    public Activity launchLiveClass(String classURL, int features) {
        ClassConfig config = new ClassConfig();
        config.classURL = classURL;
        config.host = server.getUrl();
        config.token = "host-token";
        config.userName = "Host User";
        config.features = features;
        config.inviteCode = server.getUrl() + "join?code=123456";
        upime.launchLiveClass(config, this);
        return start(() -> board != null);
    }

    /**
     * Starts the WebView classroom (upimeActivity) as a host starts it, on the class server's board page
     * with this class URL as its query; with nativeTool the native toolbar is shown.
     */
    public Activity startWebClass(String classURL, boolean nativeTool) {
        app.startActivity(new Intent(app, upimeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(upimeActivity.EXTRA_URL, server.getBoardUrl() + "?" + classURL)
                .putExtra(upimeActivity.EXTRA_HOST, server.getUrl())
                .putExtra(upimeActivity.EXTRA_TOKEN, "host-token")
                .putExtra(upimeActivity.EXTRA_IS_NATIVE_TOOL, nativeTool));
        Activity activity = start(() -> true);
        ViewGroup board = activity.findViewById(R.id.ll_upime);
        // Up once the meeting config came: the board page is in, or upimefActivity was asked for.
        await(() -> board.getChildCount() > 0 || shadowOf(app).peekNextStartedActivity() != null);
        return activity;
    }

    /** Starts the activity the SDK asked for, as Android would, and waits until ready says so. */
    public Activity start(BooleanSupplier ready) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        started.add(controller);
        await(ready);
        return controller.get();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("Timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen is closed as Android closes it (pause, stop, destroy). */
    public void close(Activity activity) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The user leaves: the screens still open are destroyed, then the host releases StyleUpime. */
    public void release() {
        idle();
        for (ActivityController<? extends Activity> controller : started) {
            close(controller.get());
        }
        // Android closes the windows (popups, dialogs) that destroyed screens leave; Robolectric doesn't.
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            windowManager.removeViewImmediate(window);
        }
        upime.release();
        server.stop();
        RxJavaPlugins.reset();
    }

    @Override
    public boolean supportResourceCenter() {
        return false;
    }

    @Override
    public boolean signQuery(Map<String, Object> params, SignCallback callback) {
        callback.onSignCompleted(params.toString());
        return true;
    }

    @Override
    public void getExtFileName(Object params, IResourceCallback callback) {
        callback.onFilePath(extFiles.get(params));
    }

    @Override
    public void showResourceCenter() {
    }

    @Override
    public void dismissResourceCenter() {
    }

    @Override
    public void onLiveClassReady(UpimeBoard board) {
        this.board = board;
        events.add("onLiveClassReady");
    }

    @Override
    public void onExited(int code) {
        events.add("onExited " + code);
    }

    @Override
    public void onSkinChanged(int skinId) {
        events.add("onSkinChanged " + skinId);
    }

    @Override
    public void onMiniLessonReady(UpimeBoard board) {
        this.board = board;
        events.add("onMiniLessonReady");
    }

    @Override
    public void onDraftSaved(LessonInfo info) {
        lesson = info;
        events.add("onDraftSaved " + info);
    }

    @Override
    public void onFinished(LessonInfo info) {
        lesson = info;
        events.add("onFinished " + info);
    }

    @Override
    public void onClosed() {
        events.add("onClosed");
    }

    @Override
    public void onUploadProgress(String recordId, int progress) {
        events.add("onUploadProgress " + recordId + " " + progress);
    }

    @Override
    public void onUploadFinished(String recordId, int result, LessonInfo data) {
        lesson = data;
        events.add("onUploadFinished " + recordId + " " + result);
    }

    @Override
    public String getFileName(String fileId) {
        return extFiles.get(fileId);
    }
}
