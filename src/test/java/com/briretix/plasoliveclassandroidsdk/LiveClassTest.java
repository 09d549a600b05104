/*
 * Robolectric tests on an extra-large landscape screen that launch a live class through the
 * HostedClassTest host from a query string, then drive it by injecting Dart messages with
 * Dart.control and checking what the Android side sends back with Dart.sent and Dart.lastMessage.
 * They cover which toolbar and status-bar fragments each user type gets, the exit dialog for an
 * unknown meeting, skin switches from theme messages, and the two ways out of a class. Injected
 * messages are followed by host.idle or host.await so the checks run after the UI work they queue
 * on the main looper.
 */
package com.briretix.plasoliveclassandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.briretix.Dart;
import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.DataManager;

import com.briretix.plasoliveclassandroidsdk.fragment.StatusBar;
import com.briretix.plasoliveclassandroidsdk.fragment.StatusBarVideo;
import com.briretix.plasoliveclassandroidsdk.fragment.ToolBarS;
import com.briretix.plasoliveclassandroidsdk.fragment.ToolBarT;
import com.briretix.plasoliveclassandroidsdk.skin.SkinHelper;
import com.briretix.plasoliveclassandroidsdk.view.v2.ExitClassPopupWindow;
import com.github.mikephil.charting.charts.PieChart;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class LiveClassTest extends HostedClassTest {

    @Test
    public void teacherLaunchOpensTheBoard() {
        // A speaker with mediaType=video gets the teacher layout; the launch returns the activity
        // directly, so it can be checked before DataManager has finished initialising.
        FragmentActivity activity = (FragmentActivity) host.launchLiveClass(
                "meetingId=m1&userType=speaker&loginName=t1&mediaType=video", 0);
        assertTrue(activity instanceof upimefActivity);
        host.await(() -> DataManager.getInstance().hasInit());
        assertEquals("t1", DataManager.getInstance().getMe().getLoginName());

        // The board's "ready" call starts the recorder setup, and the first recorder message
        // carries the meeting id under taskId.
        host.call("upimeMethod", "ready", null);
        Map<?, ?> params = (Map<?, ?>) Dart.sent("recorder").get(0).call.arguments;
        assertEquals("m1", params.get("taskId"));

        // The speaker gets ToolBarT in the toolbar column and a StatusBar in the right column, and
        // the board exists by now.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_toolbar) instanceof ToolBarT);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_right) instanceof StatusBar);
        assertNotNull(host.board);

        // DataManager and AVManager answer Dart's commands: the AV notice starts the RTC engine.
        Dart.control(8, 2, 1001, "token", "room-m1", "agora-app");
        // The idle runs the work the AV notice queued, so the local user's video view exists
        // before the check.
        host.idle();
        assertNotNull(AVManager.getInstance().getVideoView(DataManager.getInstance().getMe()));
    }

    @Test
    public void launchQueryWithAnEmptyPartJoins() {
        // The query has an empty part between "&&" and a trailing "&"; the remaining pairs must
        // still be read, as the login check shows.
        host.launchLiveClass("meetingId=m1&&userType=speaker&loginName=t1&mediaType=video&", 0);
        host.await(() -> DataManager.getInstance().hasInit());
        assertEquals("t1", DataManager.getInstance().getMe().getLoginName());
    }

    @Test
    public void listenerAudioLaunchShowsTheStudentBars() {
        // A listener with mediaType=audio gets ToolBarS and a status bar in the audio container;
        // the second check rules out the video variant.
        FragmentActivity activity = (FragmentActivity) join(
                "meetingId=m1&userType=listener&loginName=s1&mediaType=audio", 0);
        assertTrue(DataManager.getInstance().getMe().isListener());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_toolbar) instanceof ToolBarS);
        Object statusBar = activity.getSupportFragmentManager().findFragmentById(R.id.fl_audio_container);
        assertTrue(statusBar instanceof StatusBar && !(statusBar instanceof StatusBarVideo));
    }

    @Test
    public void unknownMeetingShowsTheExitDialog() {
        // For meeting m9 the launch ends in a dialog naming the meeting instead of the class UI,
        // with no toolbar fragment attached.
        upimefActivity activity = (upimefActivity) host.launchLiveClass(
                "meetingId=m9&userType=speaker&loginName=t1&mediaType=video", 0);
        host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No meeting m9", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_toolbar) == null);
        dialog.findViewById(R.id.ok_tv).performClick();
        // Finishing follows the OK click through posted work, so it is awaited rather than
        // asserted at once.
        host.await(activity::isFinishing);
    }

    /**
     * Joins as teacher t1, sends ready, then gives the class one 11-field user entry for t1 and
     * idles so the views reflect it.
     */
    private upimefActivity teacher() {
        upimefActivity activity = (upimefActivity) join(
                "meetingId=m1&userType=speaker&loginName=t1&mediaType=video", 0);
        host.call("upimeMethod", "ready", null);
        Dart.control(1004, Dart.list(Dart.list("t1", "Teacher Tan", "speaker", "[\"android\",\"pad\"]", 1, 0, 0, 1001, 0, 0, 0)));
        host.idle();
        return activity;
    }

    @Test
    public void themeMessageChangesTheSkin() {
        // The pie chart exists only after opening the answer page and then its score statistics,
        // so both clicks and idles come first.
        upimefActivity activity = teacher();
        // The score statistics' pie chart is a skinnable view (its text colour follows the skin).
        activity.findViewById(R.id.rl_show_answerpage).performClick();
        host.idle();
        activity.findViewById(R.id.rl_score_statistics).performClick();
        host.idle();
        PieChart chart = activity.findViewById(R.id.pc_circle);
        // dark keeps the chart's value text colour under the starting skin 206, for comparison
        // after each switch.
        int dark = chart.getData().getValueTextColor();
        assertEquals(206, SkinHelper.getCurrentSkin().getId());
        // The window, the toolbar column, the status bar and its text are skinned too.
        View window = activity.findViewById(R.id.main);
        View toolbar = activity.findViewById(R.id.fl_toolbar);
        View statusBar = activity.findViewById(R.id.ll_statusbar);
        TextView delay = activity.findViewById(R.id.tv_quality_detail);
        assertEquals(0xFF2E3038, background(window));

        // Blank paper with a light colour switches to skin 101: the window takes the theme colour,
        // the toolbar turns white, the status bar white at alpha 0xCC, and the delay text dark.
        Dart.control(2000, 1, "paper_bg_blank.png", 1, "", "#F5F8FA");
        host.idle();
        assertEquals(101, SkinHelper.getCurrentSkin().getId());
        // The chart recolours later than the skin change, so the test waits for the colour to
        // differ before checking its exact value.
        host.await(() -> chart.getData().getValueTextColor() != dark);
        assertEquals(0xFF2E3038, chart.getData().getValueTextColor());
        assertEquals(0xFFF5F8FA, background(window));
        assertEquals(0xFFFFFFFF, background(toolbar));
        assertEquals(0xCCFFFFFF, background(statusBar));
        assertEquals(0xFF2E3038, delay.getCurrentTextColor());

        // Blackboard paper with a border image goes back to skin 206, restoring the chart's first
        // colour and giving the toolbar 0x40424C and the status bar the same colour at alpha 0xCC.
        Dart.control(2000, 1, "paper_bg_blackboard.png", 1, "border_bg_blackboard.png", "#2E3038");
        host.idle();
        assertEquals(206, SkinHelper.getCurrentSkin().getId());
        assertEquals(dark, chart.getData().getValueTextColor());
        assertEquals(0xFF2E3038, background(window));
        assertEquals(0xFF40424C, background(toolbar));
        assertEquals(0xCC40424C, background(statusBar));
        assertEquals(0xFFFFFFFF, delay.getCurrentTextColor());
        // A theme that matches no skin changes nothing.
        Dart.control(2000, 1, "paper_bg_none.png", 1, "", "#000000");
        host.idle();
        assertEquals(206, SkinHelper.getCurrentSkin().getId());
    }

    /**
     * Throws ClassCastException, failing the test, if the background is not a plain ColorDrawable.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Collects the "name" argument of each invocation in send order; every invocation's arguments
     * must be a map.
     */
    private static List<Object> names(List<DartExecutor.Invocation> invocations) {
        List<Object> names = new ArrayList<>();
        invocations.forEach(i -> names.add(((Map<?, ?>) i.call.arguments).get("name")));
        return names;
    }

    /** Presses the toolbar's out button and one item of the exit popup it opens. */
    private void exitPopup(upimefActivity activity, int item) {
        ToolBarT toolBar = (ToolBarT) activity.getSupportFragmentManager().findFragmentById(R.id.fl_toolbar);
        toolBar.getView().findViewById(R.id.tb_out).performClick();
        host.idle();
        // Takes the popup as the first child fragment of the toolbar, so it must be the only one
        // there.
        ExitClassPopupWindow popup = (ExitClassPopupWindow) toolBar.getChildFragmentManager().getFragments().get(0);
        popup.getView().findViewById(item).performClick();
        host.idle();
    }

    @Test
    public void teacherEndsTheClassAndTheBoardIsClearedBeforeFinishing() {
        // Choosing finish opens a confirmation first; clear is sent only after OK, together with
        // control [6, 8] and a single dealTool "exit", and then the activity finishes.
        upimefActivity activity = teacher();
        exitPopup(activity, R.id.ll_finish);
        assertTrue(Dart.sent("clear").isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        host.idle();
        assertEquals(Dart.list(6, 8), Dart.lastMessage("control"));
        assertEquals(Dart.list("exit"), names(Dart.sent("dealTool")));
        assertEquals(1, Dart.sent("clear").size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingFinishesAfterTheTimeoutWhenDartDoesNotAnswer() {
        upimefActivity activity = teacher();
        // The replacement Dart side answers every call that expects a result except clear, so
        // leaving waits on a reply that never comes.
        host.dart().setDartSide(invocation -> {
            if (invocation.result != null && !invocation.call.method.equals("clear")) {
                invocation.result.success(null);
            }
        });
        exitPopup(activity, R.id.ll_leave);
        // clear was sent but is unanswered, so the activity is still open; within 500 ms on the
        // main looper it finishes anyway, and without the [6, 8] message that ending the class
        // sends.
        assertEquals(1, Dart.sent("clear").size());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        assertFalse(Dart.list(6, 8).equals(Dart.lastMessage("control")));
    }
}
