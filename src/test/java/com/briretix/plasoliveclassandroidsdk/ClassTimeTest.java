/*
 * Robolectric tests for breaks and the end-of-class delay tip, run on a class that `join` starts
 * from a query string on the hosted test setup. `launch` must run first: it opens the screen for
 * the given role, pushes a two-person roster (teacher `t1`, listener `s1`), and idles so both are
 * in place before any click. Each test then drives the screen by clicks, by inbound `control`
 * messages, or by firing a scheduled alarm. It checks the outbound `control` messages read back
 * through `Dart.lastMessage`, the dialog and view states, and the process-wide end time in
 * `Globals`.
 */
package com.briretix.plasoliveclassandroidsdk;

import static cn.briretix.Dart.control;
import static cn.briretix.Dart.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.briretix.Dart;
import cn.briretix.Globals;

import com.briretix.plasoliveclassandroidsdk.view.v2.ClassRestDialog;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Breaks and the end-of-class delay tip of a launched live class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class ClassTimeTest extends HostedClassTest {
    /**
     * Set by `launch`, so every test calls `launch`, directly or through `teacherStartsABreak`,
     * before reading it.
     */
    private Activity activity;

    /**
     * `extra` is appended verbatim after `mediaType`, so it must start with `&`, as in
     * `"&endTime=" + end`; an empty string adds nothing.
     */
    private void launch(String userType, String login, String extra) {
        activity = join("meetingId=m1&userType=" + userType + "&loginName=" + login
                + "&mediaType=video" + extra, 0);
        // One roster row per participant; the ids `t1` and `s1` match the login names the tests
        // launch with, so either role finds itself in the list.
        control(1004, list(list("t1", "Teacher", "speaker", "[\"android\",\"pad\"]", 1, 0, 0, "1001", 0, 0, 0),
                list("s1", "Ann", "listener", "[\"android\",\"pad\"]", 2, 0, 0, "1002", 0, 0, 0)));
        control(1005, list(list("t1", 1, 0, 0x107), list("s1", 1, 0, 0x107)));
        // Runs the main-looper work the two roster messages queued, so the screen has applied them
        // before `launch` returns.
        host.idle();
    }

    /** The class server's state as Dart passes it on when the class starts. */
    private void serverState() {
        // Both end-time tests send this right after `launch` and before looking for the tip or its
        // alarm.
        control(1003, 7.0, 0, "", 0, 0, 0);
        host.idle();
    }

    /** The teacher picks a break from the leave menu. */
    private Dialog teacherStartsABreak() {
        launch("speaker", "t1", "");
        // Each click is followed by `idle` so the dialog it opens is showing before
        // `getLatestDialog` is read; the second lookup returns the break dialog opened from the
        // leave menu.
        activity.findViewById(R.id.tb_out).performClick();
        host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_rest).performClick();
        host.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void teacherStartsABreakAndResumes() {
        Dialog rest = teacherStartsABreak();
        assertTrue(rest instanceof ClassRestDialog && rest.isShowing());
        // Starting the break sends `[24, 16]` out; the resume below sends `[25, 16]`, with the
        // same second element.
        assertEquals(Arrays.asList(24, 16), Dart.lastMessage("control"));

        rest.findViewById(R.id.tv_continue).performClick();
        assertFalse(rest.isShowing());
        assertEquals(Arrays.asList(25, 16), Dart.lastMessage("control"));
    }

    @Test
    public void aBreakClosedWithBackStopsItsClock() {
        Dialog rest = teacherStartsABreak();
        rest.onBackPressed();
        assertFalse(rest.isShowing());
        String shown = ((TextView) rest.findViewById(R.id.tv_time)).getText().toString();
        // If the dialog's clock kept running after Back, three seconds of looper time would change
        // the text captured just above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, ((TextView) rest.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void othersSeeThePausedClassUntilItResumes() {
        launch("listener", "s1", "");
        // The listener receives the same pair the teacher's break sends out, and then the matching
        // resume pair at `control(25, 16)`.
        control(24, 16);
        host.idle();
        Dialog rest = ShadowDialog.getLatestDialog();
        assertTrue(rest instanceof ClassRestDialog && rest.isShowing());
        // A listener's break dialog shows the fixed `have_a_rest` text where the teacher's shows a
        // clock.
        assertEquals(activity.getString(R.string.have_a_rest), ((TextView) rest.findViewById(R.id.tv_time)).getText());
        // On entering the break the listener reports a message carrying its own id `s1`; on the
        // resume below, the same message goes out with 3 in place of 4.
        assertEquals(Arrays.asList(4, "s1", 7, 1), Dart.lastMessage("control"));

        control(25, 16);
        host.idle();
        assertFalse(rest.isShowing());
        assertEquals(Arrays.asList(3, "s1", 7, 1), Dart.lastMessage("control"));
    }

    @Test
    public void teacherDelaysTheClassNearItsEnd() {
        // `endTime` is given in epoch seconds, as the later `end * 1000` shows. Thirty seconds
        // ahead falls inside the last minute, so the tip is on screen right after `serverState`.
        long end = System.currentTimeMillis() / 1000 + 30;
        launch("speaker", "t1", "&endTime=" + end);
        serverState();
        TextView tip = activity.findViewById(R.id.tv_tip);
        assertTrue(tip.getText().toString().startsWith(activity.getString(R.string.upime_class_delay_tip)));
        activity.findViewById(R.id.tv_confirm).performClick();
        // Confirming asks for a 20-minute delay; the second element is the same 20 that `moved` is
        // checked against below.
        assertEquals(Arrays.asList(13, 20), Dart.lastMessage("control"));

        // Echoing the request back as the server's reply is what produces the success toast.
        control(13, 20);
        host.idle();
        assertEquals(activity.getString(R.string.class_delay_success), ShadowToast.getTextOfLatestToast());
        // Each live screen moves the process-wide end time once (screens other test classes leave
        // undestroyed add theirs), by the 20 minutes asked for.
        long moved = Globals.INSTANCE.getEndTimeInMillis() - end * 1000;
        // 20 min × 60 s × 1000 ms = 1,200,000 ms past the original end.
        assertEquals(20 * 60 * 1000, moved);
    }

    @Test
    public void delayTipWaitsForTheLastMinute() {
        // 600 seconds ahead is outside the last minute, so no tip is inflated yet and `tv_confirm`
        // is absent.
        long end = System.currentTimeMillis() / 1000 + 10 * 60;
        launch("speaker", "t1", "&endTime=" + end);
        serverState();
        assertNull(activity.findViewById(R.id.tv_confirm));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is set one minute before the end. For example, with the end 600 s away it
        // fires 540 s from now, at `end * 1000 - 60000` ms.
        assertEquals(end * 1000 - 60 * 1000, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        // Firing the alarm only queues work, so the looper is idled before the tip's confirm
        // button is checked.
        host.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_confirm).getVisibility());
    }
}
