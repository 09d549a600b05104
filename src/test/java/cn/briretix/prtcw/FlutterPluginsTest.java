/*
 * Calls the "prtcw" and "mp3_recorder" plugin channels the way Dart does, through callNative, and
 * also builds a "prtcwview" platform view. A peer RtcEngine joined to the same room records the
 * join and mute events that the tested engine causes. Engines must be created before any other
 * prtcw call. Teardown releases Engines, then the module, then resets the RtcEngine cloud, so that
 * no engine or peer carries over into the next test.
 */
package cn.briretix.prtcw;

import static cn.briretix.Dart.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import cn.briretix.Dart;
import cn.briretix.bridge.FlutterModule;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plugins the engine registers through GeneratedPluginRegistrant: prtcw, prtcwview, mp3_recorder. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsTest {
    /**
     * This is the shared module instance; it is released after every test.
     */
    private final FlutterModule module = FlutterModule.Companion.getMODULE();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        module.init(app, true);
    }

    @After
    public void tearDown() {
        Engines.releaseEngine();
        module.release(true);
        RtcEngine.resetCloud();
    }

    /**
     * Returns the recorded reply, which the tests read as value, errorCode, answered or
     * notImplemented.
     */
    private static DartExecutor.Reply prtcw(String method, Object arguments) {
        return Dart.executor().callNative("prtcw", method, arguments);
    }

    private static DartExecutor.Reply recorder(String method, Object arguments) {
        return Dart.executor().callNative("mp3_recorder", method, arguments);
    }

    @Test
    public void prtcwDrivesTheSelectedEngine() {
        List<String> peer = new ArrayList<>();
        // The peer joins "room3" as a broadcaster with uid 2002, and its handler logs what it
        // observes of uid 3003.
        RtcEngine other = RtcEngine.createPeer(app, "agoraApp", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                peer.add("joined " + uid);
            }

            @Override
            public void onUserMuteAudio(int uid, boolean muted) {
                peer.add("audio " + uid + " " + muted);
            }
        });
        other.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        other.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        other.joinChannel(null, "room3", null, 2002);

        // No engine has been created yet, so join is refused with error code NO_ENGINE.
        DartExecutor.Reply early = prtcw("join", list("room3", "3003", "token"));
        assertEquals("NO_ENGINE", early.errorCode);

        // The first createEngine (app "agoraApp", type 2) answers true; a second one while that
        // engine lives answers false.
        assertEquals(true, prtcw("createEngine", list("agoraApp", 2)).value);
        assertEquals(false, prtcw("createEngine", list("trtcApp", 3)).value);   // not while the Agora engine lives
        assertTrue(prtcw("initEngine", list("room3", "speaker", true)).answered);
        assertTrue(prtcw("join", list("room3", "3003", "token")).answered);
        assertTrue(prtcw("enableAudio", list("3003", true)).answered);
        assertTrue(prtcw("muteLocalAudioStream", list(true)).answered);
        // Peer callbacks are posted to the main looper, so it has to be idled before the peer's
        // log is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(peer.contains("joined 3003"));
        assertTrue(peer.contains("audio 3003 true"));

        assertTrue(prtcw("setRole", list("speaker")).answered);
        assertTrue(prtcw("muteLocalVideoStream", list(false)).answered);
        // Every method is given uid "2002" and false; the loop only checks that each one is
        // answered, and names the method on failure.
        for (String method : new String[]{"muteRemoteAudioStream", "muteRemoteVideoStream", "setMirror", "enableVideo", "setRemoteBigStream"}) {
            assertTrue(method, prtcw(method, list("2002", false)).answered);
        }
        boolean front = Engines.engine.isFrontCamera();
        // switchCamera flips the engine's front-camera flag.
        prtcw("switchCamera", null);
        assertFalse(front == Engines.engine.isFrontCamera());

        // The view factory registered under "prtcwview" builds a view from the argument "3003",
        // and the engine holds that same view for uid 3003.
        View view = FlutterEngineCache.getInstance().get(FlutterModule.ENGINE_NAME)
                .getPlatformViewRegistry().getFactory("prtcwview").create(app, 1, "3003").getView();
        assertSame(view, Engines.engine.getVideoView("3003"));

        assertTrue(prtcw("nope", null).notImplemented);
        assertTrue(prtcw("releaseEngine", null).answered);
        // releaseEngine clears the static Engines.engine.
        assertNull(Engines.engine);
    }

    @Test
    public void mp3RecorderAnswersEachCall() throws Exception {
        // Before init, every call that needs a recorder fails with this error code.
        assertEquals("Not initialized yet", recorder("start", null).errorCode);

        File file = new File(app.getCacheDir(), "lesson.mp3");
        // init answers 0 for a writable path; the sleeps are real time because durations are
        // measured in milliseconds, so 600 ms of recording must give more than 300.
        assertEquals(0, recorder("init", file.getPath()).value);
        Thread.sleep(100);
        recorder("start", null);
        Thread.sleep(600);
        int paused = (int) recorder("pause", null).value;
        assertTrue(paused > 300);
        // While paused, duration equals the value pause returned.
        assertEquals(paused, recorder("duration", null).value);
        recorder("resume", null);
        Thread.sleep(300);
        int stopped = (int) recorder("stop", null).value;
        assertTrue(stopped > paused);

        // cutter loads the file and answers its full duration; cut 200 then leaves at most 200.
        assertEquals(stopped, recorder("cutter", file.getPath()).value);
        assertNull(recorder("cut", 200).value);
        assertTrue((int) recorder("duration", null).value <= 200);
        assertTrue(recorder("repair", null).answered);
        assertNotNull(recorder("getPlatformVersion", null).value);
        assertTrue(recorder("nope", null).notImplemented);
    }
}
