/*
 * Exercises the red packet rain in a hosted class. The teacher fills the score-set dialog, which
 * sends a 32 message on the control channel; pushed 32 messages then drive the countdown, the
 * falling packets, a listener's grab and the rankings. Time moves only through play, which pauses
 * the Choreographer and steps the main looper in 16 ms frames, so the animations advance with the
 * test clock. tearDown unpauses the static Choreographer setting and runs one more frame, so that
 * state does not reach later tests.
 */
package com.briretix.plasoliveclassandroidsdk;

import static cn.briretix.Dart.control;
import static cn.briretix.Dart.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.briretix.Dart;
import cn.briretix.upime.ClassConfig;

import com.briretix.plasoliveclassandroidsdk.redpacket.RedPacketScoreSetDialog;
import com.briretix.plasoliveclassandroidsdk.redpacket.weights.FallingLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Red packet rain: the teacher's form and start, the countdown, the rain, opening a packet, the rankings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class RedPacketTest extends HostedClassTest {
    /**
     * Set by launch and read by every test and helper.
     */
    private upimefActivity activity;

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // the last frame runs: no traversal is left pending
    }

    private void launch(String userType, String login) {
        activity = (upimefActivity) join("meetingId=m1&userType=" + userType + "&loginName="
                + login + "&mediaType=video", ClassConfig.RED_PACKET);
        host.call("upimeMethod", "ready", null);
        // The roster is teacher t1 and listeners s1, s2, with one status row each on the next
        // line.
        control(1004, list(list("t1", "Teacher", "speaker", "[]", 1, 0, 0, 1001, 0, 0, 0),
                list("s1", "Stu One", "listener", "[]", 2, 0, 0, 2002, 0, 0, 0),
                list("s2", "Stu Two", "listener", "[]", 3, 0, 0, 2003, 0, 0, 0)));
        control(1005, list(list("t1", 1, 0, 7), list("s1", 1, 0, 0), list("s2", 1, 0, 0)));
        host.idle();
    }

    /** Lets time pass frame by frame (at their vsync times, so the falling packets don't run the clock). */
    private static void play(long ms) {
        // While paused, the Choreographer runs a frame only when the looper clock reaches its
        // vsync time.
        ShadowChoreographer.setPaused(true);
        // Steps ceil(ms / 16) frames, so play(2900) runs 182 frames and moves the clock 2912 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private Dialog openScoreSet() {
        pressTool(activity, R.id.ivRedpacket);
        // The dialog the tool press opened, taken as the latest dialog Robolectric has seen.
        return ShadowDialog.getLatestDialog();
    }

    /** Types the count and the total score, picks a duration (unless -1) and presses Done. */
    private void fill(Dialog set, String count, String score, int durationItem) {
        // Each field is focused before its text is set, as typing would do.
        set.findViewById(R.id.tvCount).requestFocus();
        ((EditText) set.findViewById(R.id.tvCount)).setText(count);
        set.findViewById(R.id.tvTotalScore).requestFocus();
        ((EditText) set.findViewById(R.id.tvTotalScore)).setText(score);
        // A negative item skips the picker and leaves any duration chosen earlier in place.
        if (durationItem >= 0) {
            click(set.getWindow().getDecorView(), R.id.tvDuration);
            ((ListView) set.findViewById(R.id.lvDuration)).performItemClick(null, durationItem, 0);
        }
        // Focus moves back to the count field, so the score field is no longer focused when Done
        // is pressed.
        set.findViewById(R.id.tvCount).requestFocus();
        click(set.getWindow().getDecorView(), R.id.tvCompleted);
    }

    @Test
    public void teacherSetsAndStartsTheRainAndSeesTheRanking() {
        launch("speaker", "t1");
        Dialog set = openScoreSet();
        assertTrue(set instanceof RedPacketScoreSetDialog);
        fill(set, "20", "50", 0);
        // Done sends 32 with 3, the score 50, the 10000 of duration item 0, the count 20 and the
        // sender t1, and then closes the form.
        assertEquals(list(32, 3, 50, 10000, 20, "t1"), Dart.lastMessage("control"));
        assertFalse(set.isShowing());

        Dialog rain = ShadowDialog.getLatestDialog();
        View screen = rain.getWindow().getDecorView();
        // The rain dialog shows the score and the 10000 duration as 10s.
        assertEquals("50 points", text(screen, R.id.tvScore));
        assertEquals("10s", text(screen, R.id.tvTime));
        // The teacher's Start sends 32, 4; the rain begins only when the 32, 4 reply comes back.
        click(screen, R.id.tvStart);
        assertEquals(list(32, 4), Dart.lastMessage("control"));

        // The reply starts the countdown; no packet falls before it ends.
        control(32, 4, 3000, 13000, 20, 50, 0, 0);
        host.idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlCountDown).getVisibility());
        FallingLayout packets = screen.findViewById(R.id.fallingLayout);
        // After 2912 ms no packet has appeared; about a second later more than three have, and the
        // first one keeps moving down.
        play(2900);
        assertEquals(0, packets.getChildCount());
        play(1000);
        assertTrue(packets.getChildCount() > 3);
        View first = packets.getChildAt(0);
        float y = first.getTranslationY();
        play(500);
        assertTrue(first.getTranslationY() > y);

        // The 32, 5 rankings of 30 and 20 points clear the packets and show the teacher's ranking
        // with their sum, 50, and one row per listener.
        control(32, 5, list(list("s1", 30, 12), list("s2", 20, 8)));
        host.idle();
        View ranking = screen.findViewById(R.id.rankingForTeacher);
        assertEquals(View.VISIBLE, ranking.getVisibility());
        assertEquals(0, packets.getChildCount());
        assertEquals("50 points grabbed", text(ranking, R.id.tvTotalScore));
        assertEquals(2, ((ListView) ranking.findViewById(R.id.lvRanking)).getAdapter().getCount());
        // Closing sends 32, 6 and dismisses the rain.
        click(ranking, R.id.ivClose);
        assertEquals(list(32, 6), Dart.lastMessage("control"));
        assertFalse(rain.isShowing());
    }

    @Test
    public void theFormChecksCountScoreAndDuration() {
        launch("speaker", "t1");
        Dialog set = openScoreSet();
        EditText count = set.findViewById(R.id.tvCount);
        EditText score = set.findViewById(R.id.tvTotalScore);
        count.setText("300");
        // Counts above 200 are cut to 200, and 0 is cleared.
        assertEquals("200", count.getText().toString());
        count.setText("0");
        assertEquals("", count.getText().toString());
        score.setText("1234567");
        // Scores are cut to six digits, 999999.
        assertEquals("999999", score.getText().toString());

        // No duration is chosen, so nothing is sent.
        fill(set, "20", "50", -1);
        // An empty count sends nothing, but duration item 0 stays chosen, so later calls pass -1
        // and still send 10000.
        fill(set, "", "50", 0);
        // A score of 10 for 20 packets shows the score tip; 10 for 10 passes and sends.
        fill(set, "20", "10", -1);
        assertEquals(View.VISIBLE, set.findViewById(R.id.tvScoreTip).getVisibility());
        assertTrue(set.isShowing());
        assertTrue(Dart.sent("control").isEmpty());
        fill(set, "10", "10", -1);
        assertEquals(View.INVISIBLE, set.findViewById(R.id.tvScoreTip).getVisibility());
        assertEquals(list(32, 3, 10, 10000, 10, "t1"), Dart.lastMessage("control"));
    }

    @Test
    public void listenerOpensAPacketAndSeesItsRanking() {
        launch("listener", "s1");
        // For a listener, the rain opens on the start message itself, and Start is hidden.
        control(32, 3, 50, 10000, 20, "t1");
        host.idle();
        Dialog rain = ShadowDialog.getLatestDialog();
        View screen = rain.getWindow().getDecorView();
        assertEquals("50 points", text(screen, R.id.tvScore));
        assertEquals(View.GONE, screen.findViewById(R.id.tvStart).getVisibility());

        control(32, 4, 3000, 13000, 20, 50, 0, 0);
        host.idle();
        // play(3500) steps 219 frames, or 3504 ms, which is enough for packets to be on screen.
        play(3500);
        FallingLayout packets = screen.findViewById(R.id.fallingLayout);
        View packet = packets.getChildAt(packets.getChildCount() - 1); // the topmost
        // Taps the packet's centre in the layout's coordinates, with the up event 50 ms after the
        // down.
        float x = packet.getX() + packet.getWidth() / 2f;
        float y = packet.getY() + packet.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        packets.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        packets.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.idle();
        // 20 packets left for 13 s of one listener's taps: a tap always asks for points.
        assertEquals(list(32, 1), Dart.lastMessage("control"));
        // The tapped packet hides at once.
        assertEquals(View.INVISIBLE, packet.getVisibility());

        // The 32, 2 reply puts a +3 label on top of the packets and sets the grabbed total to 3.
        control(32, 2, 3, 19, 47);
        host.idle();
        assertEquals("+3 points", text(packets.getChildAt(packets.getChildCount() - 1), R.id.tvGetScore));
        assertEquals("3", text(screen.findViewById(R.id.llGetScore), R.id.tvGetScore));

        control(32, 5, list(list("s1", 30, 12), list("s2", 20, 8)));
        host.idle();
        View ranking = screen.findViewById(R.id.rankingForListener);
        assertEquals(View.VISIBLE, ranking.getVisibility());
        // s1's 30 points show in the ranking and as the activity's star count.
        assertEquals("Congratulations! You got 30 points", text(ranking, R.id.tvDetail));
        assertEquals("Stu One", text(ranking, R.id.tvName));
        assertEquals("30", text(activity.getWindow().getDecorView(), R.id.tv_star));
        // A listener's close dismisses the rain without sending a control message.
        int sent = Dart.sent("control").size();
        click(ranking, R.id.ivClose);
        assertFalse(rain.isShowing());
        assertEquals(sent, Dart.sent("control").size());
    }
}
