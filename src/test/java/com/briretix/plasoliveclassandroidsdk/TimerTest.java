/*
 * Tests the class timer on a large landscape screen. A teacher opens it from the tool case, sets a
 * time by dragging three wheels, starts it, and later restarts and closes it; a listener only
 * watches the countdown. Control 14 messages set the remaining time, and the main looper is
 * advanced in whole seconds to step the countdown. setUp registers the bundled timer.mp3 with
 * Robolectric's media player shadow and records every player created, so the sound played at zero
 * can be matched by its data source.
 */
package com.briretix.plasoliveclassandroidsdk;

import static cn.briretix.Dart.control;
import static cn.briretix.Dart.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.briretix.Dart;

import com.briretix.plasoliveclassandroidsdk.fragment.ToolCaseFragment;
import com.briretix.plasoliveclassandroidsdk.view.v2.UpimeTimer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The class timer: set, start, close and restart by the teacher; the countdown and its sound from Dart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class TimerTest extends HostedClassTest {
    /**
     * Set by launch. timer() reads its viewMain, so launch must run first.
     */
    private upimefActivity activity;
    /**
     * Filled by the create listener in creation order. The tests expect it to stay empty until the
     * countdown reaches zero, and to hold exactly one player after that.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private DataSource sound;

    @Before
    public void setUp() throws Exception {
        // Robolectric names a file descriptor data source by the descriptor object: name it by its offset instead.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        AssetFileDescriptor fd = host.app.getAssets().openFd("timer.mp3");
        // Built from the asset's descriptor, start offset and length. With the transform above,
        // its name depends only on the offset, so it can be compared with the data source of the
        // timer's player.
        sound = DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        // Gives this source a 1000 ms duration and no preparation delay, so a shadow player can
        // prepare and start it.
        ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // Resets the file descriptor transform set in setUp, so it does not leak into other test
        // classes.
        DataSource.reset();
    }

    private void launch(String userType, String login) {
        activity = (upimefActivity) join(
                "meetingId=m1&userType=" + userType + "&loginName=" + login + "&mediaType=video", 0);
        host.call("upimeMethod", "ready", null);
    }

    /**
     * Returns the first UpimeTimer among viewMain's direct children, or null when there is none.
     * The teacher test relies on null to confirm that closing removed the timer.
     */
    private UpimeTimer timer() {
        ViewGroup main = activity.viewMain;
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof UpimeTimer) {
                return (UpimeTimer) main.getChildAt(i);
            }
        }
        return null;
    }

    /** Drags a wheel up by this many items, slowly, so that it stops there. */
    private void spin(View timer, int wheelId, int items) {
        View wheel = timer.findViewById(wheelId);
        // One wheel item is taken as a third of the wheel's height. For a 300 px wheel, items = 2
        // gives dy = 200, so the drag goes from y = 150 to y = -50.
        int dy = items * wheel.getHeight() / 3;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 150, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 150 - dy, 0));
        // The up event comes a full second after the move and at the same point, so there is no
        // fling and the wheel settles where the drag left it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 150 - dy, 0));
        host.idle();
    }

    private static String time(View timer) {
        // Joins the minute and second fields with a colon. Each field holds its two digits spaced
        // apart, so two seconds reads "0   0:0   2".
        return ((TextView) timer.findViewById(R.id.tv_min)).getText() + ":" + ((TextView) timer.findViewById(R.id.tv_sec)).getText();
    }

    private static void seconds(int s) {
        // Advances the main looper's clock, so the ticks scheduled within that many seconds run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void teacherSetsStartsRestartsAndClosesTheTimer() {
        launch("speaker", "t1");
        Fragment toolBar = activity.getSupportFragmentManager().findFragmentById(R.id.fl_toolbar);
        click(toolBar.getView(), R.id.tb_tool);
        Fragment toolCase = toolBar.getChildFragmentManager().findFragmentByTag(ToolCaseFragment.class.getName());
        click(toolCase.getView(), R.id.iv_timer);
        UpimeTimer timer = timer();
        // Start stays disabled until the wheels have set a time.
        assertFalse(timer.findViewById(R.id.tvStart).isClickable());
        spin(timer, R.id.wheelMinuteSingle, 1);
        spin(timer, R.id.wheelSecondTen, 2);
        // The wheels now set 1 minute, 2 tens of seconds and 3 seconds, which is 1:23. Start sends
        // this as 60 + 23 = 83 in [14, "", 83].
        spin(timer, R.id.wheelSecondSingle, 3);
        assertTrue(timer.findViewById(R.id.tvStart).isClickable());
        click(timer, R.id.tvStart);
        assertEquals(list(14, "", 83), Dart.lastMessage("control"));

        // The countdown shown follows the incoming control 14 value, 2 seconds here, not the 83
        // that was sent.
        control(14, "", 2);
        host.idle();
        assertEquals(View.VISIBLE, timer.findViewById(R.id.ll_content).getVisibility());
        assertEquals("0   0:0   2", time(timer));
        seconds(1);
        assertEquals("0   0:0   1", time(timer));
        assertTrue(players.isEmpty());
        // After 1 + 2 = 3 seconds the display is at zero. Exactly one player has been created, on
        // the timer sound, and it is started.
        seconds(2);
        assertEquals("0   0:0   0", time(timer));
        assertEquals(sound, players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        seconds(6);
        // Restart returns to the setting layout, with Start disabled again.
        click(timer, R.id.tvRestart);
        assertEquals(View.VISIBLE, timer.findViewById(R.id.cl_content).getVisibility());
        assertFalse(timer.findViewById(R.id.tvStart).isClickable());
        click(timer, R.id.iv_close);
        // Close only sends [14, "", 0]. The timer view stays until the same message comes back and
        // the host idles; only then does timer() return null.
        assertEquals(list(14, "", 0), Dart.lastMessage("control"));
        control(14, "", 0);
        host.idle();
        assertNull(timer());
    }

    @Test
    public void listenerOnlyWatchesTheCountdown() {
        launch("listener", "s1");
        control(14, "", 1);
        host.idle();
        UpimeTimer timer = timer();
        // A listener gets no close button. After 9 seconds exactly one sound player exists, and
        // there is no Restart button.
        assertEquals(View.GONE, timer.findViewById(R.id.iv_close).getVisibility());
        assertEquals("0   0:0   1", time(timer));
        seconds(9);
        assertEquals(1, players.size());
        assertEquals(View.GONE, timer.findViewById(R.id.tvRestart).getVisibility());
    }
}
