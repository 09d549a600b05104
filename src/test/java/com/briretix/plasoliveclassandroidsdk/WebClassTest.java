/*
 * Robolectric tests for the WebView classroom, `upimeActivity`, started on the hosted test
 * server's board page. Before each test, meeting `m1` is registered with `pv=6.0`, which keeps the
 * web classroom; one test registers `pv=7.0` and expects a hand-off to `upimefActivity` instead.
 * `open` starts the class and takes the manager the page reaches as `upimeNative_`. It then feeds
 * the manager the query and role the page would pass, so later calls act as the page's own
 * interface calls, each with a JSON-array string argument. Results are read from the scripts the
 * classroom evaluates on the `ShadowWebView`, from views and dialogs, and from the engine events
 * that `Peers` records into `peerEvents`.
 */
package com.briretix.plasoliveclassandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import cn.briretix.Peers;
import cn.briretix.bridge.DataManager;

import com.briretix.plasoliveclassandroidsdk.view.AutoDismissDialog;
import com.briretix.plasoliveclassandroidsdk.view.VideoView;
import com.tencent.trtc.TRTCCloud;

import io.agora.rtc.RtcEngine;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The WebView classroom: upimeActivity on the class server's board page, driven by the page's interface calls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class WebClassTest extends HostedClassTest {
    /**
     * Used three ways: to start the class, as the query expected after `?` in the loaded URL, and
     * as the extra the Flutter hand-off must carry.
     */
    private static final String TEACHER = "meetingId=m1&userType=speaker&loginName=t1&mediaType=video&onlineMode=0";
    private upimeActivity activity;
    /**
     * Handed to `Peers.agora` and `Peers.trtc`; tests look for entries such as `joined 1001` or
     * `entered u1` in it.
     */
    private final List<String> peerEvents = new ArrayList<>();

    @Before
    public void olderProtocol() {
        // The protocol-seven test registers `m1` again with `pv=7.0` before starting, on top of
        // this default.
        host.server.putMeeting("m1", "127.0.0.1", 0, "pv=6.0");
    }

    @After
    @Override
    public void releaseHost() {
        // Runs the base teardown first, then resets both RTC engine clouds so engine state from
        // one test cannot reach the next.
        super.releaseHost();
        RtcEngine.resetCloud();
        TRTCCloud.resetCloud();
    }

    private BriretixVideoLiveClassManager open(boolean nativeTool) {
        // `nativeTool` goes straight to `startWebClass`; only the toolbar test passes `true`.
        activity = (upimeActivity) host.startWebClass(TEACHER, nativeTool);
        // The manager is taken from the page's registered interface, so tests call the same object
        // the page script would.
        BriretixVideoLiveClassManager manager = (BriretixVideoLiveClassManager) page().getJavascriptInterface("upimeNative_");
        manager.meetingConfigQuery("[\"" + TEACHER + "\"]");
        manager.upimeRole("[\"speaker\"]");
        return manager;
    }

    private ShadowWebView page() {
        return shadowOf((WebView) activity.webView.getView());
    }

    /** The page answers the script the classroom evaluated last. */
    private void answer(String json) {
        page().getLastEvaluatedJavascriptCallback().onReceiveValue(json);
        host.idle();
    }

    @Test
    public void protocolVersionSevenHandsOverToTheFlutterClassroom() {
        host.server.putMeeting("m1", "127.0.0.1", 0, "pv=7.0");
        activity = (upimeActivity) host.startWebClass(TEACHER, false);
        // Advances the main looper by 200 ms so the queued version check and hand-off have run
        // before the activity's state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
        // The activity finishes without ever setting up its web view.
        assertFalse(activity.initWebView);
        Intent next = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(upimefActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TEACHER, next.getStringExtra(upimeActivity.EXTRA_QUERY));
        assertEquals(host.server.getUrl(), next.getStringExtra(upimeActivity.EXTRA_HOST));
        // Waits until the hand-off has initialised `DataManager`; the user it reports comes from
        // the `loginName=t1` in the forwarded query.
        host.start(() -> DataManager.getInstance().hasInit());
        assertEquals("t1", DataManager.getInstance().getMe().getLoginName());
    }

    @Test
    public void olderProtocolLoadsTheBoardPageWithItsInterfaces() {
        BriretixVideoLiveClassManager manager = open(false);
        assertEquals(host.server.getBoardUrl() + "?" + TEACHER, page().getLastLoadedUrl());
        // The same activity is registered under both interface names.
        assertSame(activity, page().getJavascriptInterface("upimeBridge"));
        assertSame(activity, page().getJavascriptInterface("p403"));
        assertEquals("video", manager.classType);
        assertEquals("t1", manager.loginName);
    }

    @Test
    public void onlyTheBoardPagesOwnOriginGetsCameraAndMicrophone() {
        open(false);
        List<String> answers = new ArrayList<>();
        // Answers are recorded in call order, so `grant` belongs to the board page's own origin
        // and `deny` to the foreign one.
        page().getWebChromeClient().onPermissionRequest(capture(host.server.getBoardUrl(), answers));
        page().getWebChromeClient().onPermissionRequest(capture("https://elsewhere.example/", answers));
        assertEquals(Arrays.asList("grant", "deny"), answers);
    }

    private static PermissionRequest capture(String origin, List<String> answers) {
        return new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(origin); }
            // Every request asks for both camera and microphone, so the test checks origin
            // handling, not resource filtering.
            @Override public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
            @Override public void grant(String[] resources) { answers.add("grant"); }
            @Override public void deny() { answers.add("deny"); }
        };
    }

    @Test
    public void agoraNoticeJoinsAndShowsThenMutesVideoTiles() {
        // The app id and channel given here match the last two fields of the notice at
        // `setupAgoreSDK`, and `1001` in that notice is the uid the fake engine reports joining.
        Peers.agora(host.app, "agora-app", "room-m1", peerEvents);
        BriretixVideoLiveClassManager manager = open(false);
        manager.setupAgoreSDK("[[8,2,1001,\"token\",\"room-m1\",\"agora-app\"]]");
        host.idle();
        assertTrue(peerEvents.contains("joined 1001"));

        // The page reports its layout; the classroom asks it who media id 1001 is and shows the tile.
        manager.setWidthInfo(0, 160, 600, 0, 0);
        host.idle();
        assertEquals("window.getUserInfoByMediaId(1001)", page().getLastEvaluatedJavascript());
        // Only after this reply does the classroom create a tile for media id 1001, parent it in
        // `view_container`, and make it visible.
        answer("{\"loginName\":\"t1\",\"name\":\"Teacher Tan\",\"status\":7,\"upimeRole\":\"speaker\"}");
        VideoView mine = manager.listener.getVideoView(1001);
        assertSame(activity.findViewById(R.id.view_container), mine.getParent());
        assertEquals(View.VISIBLE, mine.getVisibility());

        // The page turns the camera off: the tile hides and the engine stops sending video.
        manager.cameraStatusChanged("[false]");
        host.idle();
        assertEquals(View.GONE, mine.getVisibility());
        // The last recorded engine event, not just any event, must be the mute.
        assertEquals("video 1001 muted", peerEvents.get(peerEvents.size() - 1));

        // The peer's stream: its tile shows, and the teacher's mute button asks the page to turn its camera off.
        manager.playRtcStream("[[{\"uid\":\"2002\",\"audio\":true,\"video\":true}]]");
        host.idle();
        // Two scripts are answered in turn: the first reply only gives a role, and the second
        // gives the full user record for the new peer, uid 2002.
        answer("{\"upimeRole\":\"listener\"}");
        answer("{\"loginName\":\"s1\",\"name\":\"Stu One\",\"status\":5,\"upimeRole\":\"listener\"}");
        VideoView peerTile = manager.listener.getVideoView(2002);
        assertSame(activity.findViewById(R.id.view_container), peerTile.getParent());
        peerTile.onClick(peerTile.findViewById(R.id.video_enable));
        // The trailing space is part of the exact script the classroom builds, so `assertEquals`
        // needs it.
        assertEquals("javascript:switchUserStatus(2002, 4, false) ", page().getLastEvaluatedJavascript());
    }

    @Test
    public void trtcNoticeEntersTheRoom() {
        // Sets up the fake TRTC engine with the same app id and room number that the notice below
        // carries; user `u1` is what it reports entering.
        Peers.trtc(host.app, 1400000001, 2001, null, peerEvents);
        open(false).setupAgoreSDK("[[8,3,\"u1\",\"sig\",2001,1400000001]]");
        host.idle();
        assertTrue(peerEvents.contains("entered u1"));
    }

    @Test
    public void toolbarPopupsAndTimerAnswerThePage() {
        BriretixVideoLiveClassManager manager = open(true);
        // Sets status for id `-1`; the settings camera switch later in this test addresses the
        // same `-1` in its `switchUserStatus` script.
        manager.switchUserStatus("[-1,7]");
        host.idle();
        activity.findViewById(R.id.tb_pen).performClick();
        assertTrue(activity.pSelectPen.isShowing());
        activity.pSelectPen.getContentView().findViewById(R.id.line_hard).performClick();
        // The `line_hard` row maps to pen size 6.
        assertEquals("javascript:player.setPenSize(6)", page().getLastEvaluatedJavascript());

        // The first click picks the rubber, the second opens its sizes.
        activity.findViewById(R.id.tb_rubber).performClick();
        activity.findViewById(R.id.tb_rubber).performClick();
        activity.pSelectRube.getContentView().findViewById(R.id.line_thin).performClick();
        // The `line_thin` row of the rubber popup maps to a rubber size of 20, again with a
        // trailing space in the script.
        assertEquals("javascript:player.setRube(20) ", page().getLastEvaluatedJavascript());

        activity.findViewById(R.id.tb_setting).performClick();
        activity.pSetting.getContentView().findViewById(R.id.switch_camera).performClick();
        assertEquals("javascript:switchUserStatus(-1, 4, false) ", page().getLastEvaluatedJavascript());

        // A page command string `c[14,1,60]` is enough to bring the timer view on screen.
        manager.dealUpimeCmd("[\"c[14,1,60]\"]");
        host.idle();
        assertEquals(View.VISIBLE, activity.upimeTimer.getVisibility());
    }

    @Test
    public void logUploadAskedByThePageShowsItsNotice() throws Exception {
        BriretixVideoLiveClassManager manager = open(false);
        Thread page = new Thread(() -> manager.uploadLiveClassLog("[\"m1\"]"));   // the page calls on its own thread
        page.start();
        page.join();
        // The call posts its notice from the other thread, so the main looper is idled before the
        // dialog is looked up.
        host.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AutoDismissDialog);
    }

    @Test
    public void pictureInsertDownloadsTheImageIntoThePlayer() throws Exception {
        Path picture = Files.createTempFile("pic", ".png");
        // Arbitrary bytes; the expected script embeds exactly these as base64, so any byte change
        // must be made in both places.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture, bytes);
        picture.toFile().deleteOnExit();
        // The fake server serves the temp file at this path; the URL passed below joins the
        // server's URL with `files/pic.png`, so `getUrl` is expected to end with `/`.
        host.server.putFile("/files/pic.png", picture);
        open(false).downloadImg("[\"" + host.server.getUrl() + "files/pic.png\"]");
        String expected = "javascript:player.prepareImage(\"data:image/png;base64,"
                + Base64.encodeToString(bytes, Base64.NO_WRAP) + "\", {autoResize: true})";
        // The download completes off the test thread, so `await` waits until the last evaluated
        // script matches instead of checking once.
        host.await(() -> expected.equals(page().getLastEvaluatedJavascript()));
    }
}
