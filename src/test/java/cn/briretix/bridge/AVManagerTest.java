/*
 * Sends Dart control messages through the module to AVManager, then checks the outcome from a peer
 * made by Peers or from Engines.engine. setUp sets a speaker query, initialises the module,
 * DataManager and AVManager, and registers both managers as command handlers. tearDown releases
 * them in turn and resets both RTC clouds after each test. After each command the test idles the
 * main looper, so the work that command posted has run before anything is asserted.
 */
package cn.briretix.bridge;

import static cn.briretix.Dart.control;
import static cn.briretix.Dart.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import autodispose2.ScopeProvider;

import cn.briretix.Globals;
import cn.briretix.Peers;
import cn.briretix.prtcw.Engines;
import cn.briretix.rtcs.agora.AgoraEngine;
import cn.briretix.rtcs.trtc.TrtcEngine;

import com.tencent.trtc.TRTCCloud;

import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Control command 8 → AVManager → Engines → Agora/TRTC, seen from another user of the channel. */
@RunWith(RobolectricTestRunner.class)
public class AVManagerTest {
    private final FlutterModule module = FlutterModule.Companion.getMODULE();
    private final List<String> peerEvents = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Globals.INSTANCE.setQuery("meetingId=m1&userType=speaker&loginName=t1&mediaType=video");
        module.init(app, true);
        DataManager.getInstance().init(app);
        AVManager.getInstance().init(app);
        module.addCommandHandler(DataManager.getInstance());
        module.addCommandHandler(AVManager.getInstance());
    }

    @After
    public void tearDown() {
        AVManager.getInstance().release();
        module.release(true);
        DataManager.getInstance().release();
        RtcEngine.resetCloud();
        TRTCCloud.resetCloud();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void avNoticeJoinsAgoraAndCommandsMuteTheMic() {
        Peers.agora(app, "agoraApp", "room1", peerEvents);
        // The second item chose the engine: 2 gives AgoraEngine here and 3 gives TrtcEngine in the
        // next test. Uid 1001 then joins room1, where the peer is already waiting.
        control(8, 2, 1001, "token", "room1", "agoraApp");
        idle();
        assertTrue(Engines.engine instanceof AgoraEngine);
        assertTrue(peerEvents.contains("joined 1001"));

        // Going by the peer's events, command 4 mutes uid 1001's audio and command 3 turns it back
        // on.
        control(4, 0, 1);
        idle();
        assertTrue(peerEvents.contains("audio 1001 muted"));
        control(3, 0, 1);
        idle();
        // Only the last event is checked, because the earlier muted entry stays in the list.
        assertEquals("audio 1001 on", peerEvents.get(peerEvents.size() - 1));

        // Releasing leaves the channel, so the peer sees 1001 go offline, and it also clears
        // Engines.engine.
        AVManager.getInstance().release();
        idle();
        assertEquals("offline 1001", peerEvents.get(peerEvents.size() - 1));
        assertNull(Engines.engine);
    }

    @Test
    public void avNoticeEntersTrtcRoom() {
        // With roomId 0 the peer joins by the string id room2, the same room that command 8 then
        // enters.
        Peers.trtc(app, 1400000001, 0, "room2", peerEvents);

        control(8, 3, "u1", "sig", "room2", "1400000001");
        idle();

        assertTrue(Engines.engine instanceof TrtcEngine);
        assertTrue(peerEvents.contains("entered u1"));
    }

    @Test
    public void statisticsReachTheSubscribersInTheEnginesFormats() throws InterruptedException {
        Peers.agora(app, "agoraApp", "room1", peerEvents);
        control(8, 2, 1001, "token", "room1", "agoraApp");
        // A listener with uid 2002 whose mic the teacher turned on: its audio is received.
        control(1004, list(list("s2", "Stu Two", "listener", "[]", 1, 0, 0, 2002, 0, 0, 0)));
        control(1005, list(list("s2", 1, 0, 1)));
        List<List<String>> network = new ArrayList<>();
        List<Map<String, Integer>> volumes = new ArrayList<>();
        AVManager.getInstance().subscribeNetworkStats(ScopeProvider.UNBOUND, network::add);
        AVManager.getInstance().subscribeVolumeStats(ScopeProvider.UNBOUND, volumes::add);
        // Level 255 for uid 2002 is reported under key "2002" as 100, per the assertion below.
        RtcEngine.setSimulatedMicLevel(2002, 255);
        // These values reach the subscriber reordered as "3", "120", "40", "7": CPU 0.4 becomes
        // 40, and the list ends with the channel and the uid.
        RtcEngine.setSimulatedNetwork(3, 7, 120);
        RtcEngine.setSimulatedCpu(0.4, 0.2);
        Thread.sleep(200); // the subscriptions are made on an io thread

        // Advancing the looper clock by three seconds lets delayed stats work run, and the idle
        // that follows runs whatever that work posted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        idle();

        assertEquals(Integer.valueOf(100), volumes.get(0).get("2002"));
        List<String> stats = network.get(0);
        assertEquals(list("3", "120", "40", "7", "room1:1001"), stats);
    }
}
