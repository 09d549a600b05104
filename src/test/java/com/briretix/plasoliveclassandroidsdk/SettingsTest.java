/*
 * Tests the status bar panels of a hosted class launched through ClassConfig: the settings popup,
 * the network status dialog, the problem report and the invite code. launch waits for the board
 * and for DataManager, then pushes the roster, the statuses and an Agora channel. Each test then
 * clicks views and checks the control messages, DataManager state or dialogs that follow.
 * releaseHost clears the static log hook and resets RtcEngine's simulated cloud, so one test's
 * setup never reaches the next.
 */
package com.briretix.plasoliveclassandroidsdk;

import static cn.briretix.Dart.control;
import static cn.briretix.Dart.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import cn.briretix.Dart;
import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.DataManager;
import cn.briretix.upime.ClassConfig;

import com.briretix.example.Host;
import com.briretix.plasoliveclassandroidsdk.view.AutoDismissDialog;
import com.briretix.plasoliveclassandroidsdk.view.TeacherTip;
import com.briretix.plasoliveclassandroidsdk.view.v2.InviteCodeDialog;
import com.briretix.plasoliveclassandroidsdk.view.v2.ProblemReportDialog;

import io.agora.rtc.RtcEngine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The status bar's settings and network panels, the problem report and the invite code of a live class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class SettingsTest extends HostedClassTest {
    /**
     * The device list both users carry in their roster rows.
     */
    private static final String DEVICE = "[\"android\",\"pad\"]";
    private upimefActivity activity;

    @After
    @Override
    public void releaseHost() {
        // Drops the log hook that the problem report test installs, before the host is released.
        Logger.setLogInterface(null);
        super.releaseHost();
        // Clears the simulated network and CPU figures set on RtcEngine.
        RtcEngine.resetCloud();
    }

    /** Starts the class (t2 speaker, s1 listener) as login, with its Agora engine in channel room1. */
    private void launch(String userType, String login, String inviteCode) {
        ClassConfig config = new ClassConfig();
        config.classURL = "meetingId=m1&userType=" + userType + "&loginName=" + login + "&mediaType=video";
        config.host = host.server.getUrl();
        config.userName = "Host User";
        config.inviteCode = inviteCode;
        host.upime.launchLiveClass(config, host);
        // Returns once the board exists, then waits for DataManager's init before any message is
        // pushed.
        activity = (upimefActivity) host.start(() -> host.board != null);
        host.await(() -> DataManager.getInstance().hasInit());
        control(1004, list(list("t2", "Teacher", "speaker", DEVICE, 1, 0, 0, "1001", 0, 0, 0),
                list("s1", "Ann", "listener", DEVICE, 2, 0, 0, "1002", 0, 0, 0)));
        // 0x105 is each user's starting status; the listener test sees it drop to 0x100.
        control(1005, list(list("t2", 1, 0, 0x105), list("s1", 1, 0, 0x105)));
        // Agora join data with uid 1001 for t2 and 1002 otherwise, in channel room1, so the
        // teacher's network dialog shows the class code room1:1001.
        control(8, 2, "t2".equals(login) ? "1001" : "1002", "token", "room1", "agoraApp");
        host.idle();
    }

    private View openSettings() {
        activity.findViewById(R.id.rlSet).performClick();
        host.idle();
        // The settings panel is a popup window whose content view holds the switches.
        return shadowOf(host.app).getLatestPopupWindow().getContentView();
    }

    /**
     * Dialog counterpart of text(View, int), reading a TextView found in the dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherSwitchesOwnDevicesAndTips() {
        launch("speaker", "t2", null);
        View settings = openSettings();
        // The first camera click sends 4 with t2 and device 4, the second sends 3; the mic click
        // sends 4 with device 1.
        settings.findViewById(R.id.switch_camera).performClick();
        assertEquals(Arrays.asList(4, "t2", 4, 1), Dart.lastMessage("control"));
        settings.findViewById(R.id.switch_camera).performClick();
        assertEquals(Arrays.asList(3, "t2", 4, 1), Dart.lastMessage("control"));
        settings.findViewById(R.id.switch_micro).performClick();
        assertEquals(Arrays.asList(4, "t2", 1, 1), Dart.lastMessage("control"));

        settings.findViewById(R.id.rlRearCamera).performClick();
        // Choosing the rear camera switches AVManager off the front camera and selects the row.
        assertFalse(AVManager.getInstance().isFrontCamera());
        assertTrue(settings.findViewById(R.id.rlRearCamera).isSelected());

        // Tips off: neither a message nor a listener going offline shows a tip.
        ((Switch) settings.findViewById(R.id.switch_message)).performClick();
        ((Switch) settings.findViewById(R.id.switch_remind)).performClick();
        // A chat message and a status row of zeros for s1; with both tips off, neither brings a
        // TeacherTip.
        control(1001, "a message", "s1", "ALL");
        control(1005, list(list("s1", 0, 0, 0)));
        host.idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof TeacherTip);
        ((Switch) settings.findViewById(R.id.switch_message)).performClick(); // SettingHelper outlives the test
        ((Switch) settings.findViewById(R.id.switch_remind)).performClick();
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-normal-land")
    public void listenerPhoneSettingsOnlyTurnCameraAndMicOff() {
        launch("listener", "s1", null);
        // On a phone-size screen the settings open from tb_setting.
        activity.findViewById(R.id.tb_setting).performClick();
        host.idle();
        View settings = shadowOf(host.app).getLatestPopupWindow().getContentView();
        Switch camera = settings.findViewById(R.id.switch_camera);
        camera.performClick();
        host.idle();
        // A listener turning the camera off sends 9, 0, 4 and the mic sends 9, 0, 1; 0x105 less 4
        // and 1 leaves the status at 0x100.
        assertEquals(Arrays.asList(9, 0, 4), Dart.lastMessage("control"));
        settings.findViewById(R.id.switch_micro).performClick();
        host.idle();
        assertEquals(Arrays.asList(9, 0, 1), Dart.lastMessage("control"));
        assertEquals(0x100, DataManager.getInstance().getMe().getStatus());

        // Turning the camera back on sends nothing, and the switch stays off.
        int sent = Dart.sent("control").size();
        camera.performClick();
        host.idle();
        assertFalse(camera.isChecked());
        assertEquals(sent, Dart.sent("control").size());
    }

    @Test
    public void networkStatusShowsTheEngineStats() {
        launch("speaker", "t2", null);
        RtcEngine.setSimulatedNetwork(12, 3, 120);
        RtcEngine.setSimulatedCpu(0.5, 0.2);
        activity.findViewById(R.id.llNetwork).performClick();
        // Two seconds on the main looper let the engine's stats reach the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog status = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.network_level_bad), text(status, R.id.tv_quality));
        assertEquals("120", text(status, R.id.tv_delay));
        // The simulated CPU of 0.5 shows as 50, and the 12 and 120 come back as loss and delay.
        assertEquals("50", text(status, R.id.tv_cpu));
        assertEquals("12", text(status, R.id.tv_lost));
        assertTrue(text(status, R.id.tv_classcode).startsWith("room1:1001"));
        // The activity's quality detail text carries the same delay.
        assertEquals(activity.getString(R.string.network_quality_detail, "120"),
                ((TextView) activity.findViewById(R.id.tv_quality_detail)).getText());
    }

    @Test
    public void problemReportUploadsTheLogUnderTheMeetingId() {
        // Each log upload hands its label to this list.
        List<String> uploads = new ArrayList<>();
        Logger.setLogInterface(uploads::add);
        launch("speaker", "t2", null);
        openSettings().findViewById(R.id.iv_feedback).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof ProblemReportDialog);
        View send = report.findViewById(R.id.tv_report);
        tap(send); // nothing chosen yet: no report
        assertTrue(report.isShowing());
        report.findViewById(R.id.tv_ppt).performClick();
        // A second tap unchooses PPT, so send stays unclickable until some text is typed.
        report.findViewById(R.id.tv_ppt).performClick();
        assertFalse(send.isClickable());
        ((EditText) report.findViewById(R.id.et_others)).setText("board freezes");
        assertTrue(send.isClickable());
        tap(send);
        // One upload, labelled with the meeting id m1; the form then closes and an auto-dismiss
        // dialog follows.
        assertEquals(Arrays.asList("m1"), uploads);
        assertFalse(report.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AutoDismissDialog);

        // A second report within 5 minutes is left to the next launch.
        openSettings().findViewById(R.id.iv_feedback).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.tv_write).performClick();
        again.findViewById(R.id.tv_report).performClick();
        // No second upload happens; the activity's log label is set instead, and the meeting id is
        // still m1.
        assertEquals(1, uploads.size());
        assertTrue(activity.getLogLabel());
        assertEquals("m1", activity.getMeetingId());
    }

    /** A finger's press and release on the view, as a user taps it. */
    private void tap(View view) {
        // Down and up at (1, 1) with zero times go through the view's touch handling rather than
        // performClick; the idle then runs whatever they post.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        host.idle();
    }

    @Test
    public void inviteCodeDialogShowsCodeLinkAndQrImage() {
        String link = "https://class.example/join?code=654321";
        launch("speaker", "t2", link);
        // The member panel holds the invite entry.
        activity.findViewById(R.id.rlMember).performClick();
        host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvInvite).performClick();
        host.idle();
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof InviteCodeDialog);
        // The code shown is the one in the link's query, and the link itself is shown in full.
        assertEquals("654321", text(invite, R.id.tv_invitecode));
        assertEquals(link, text(invite, R.id.tv_linkcontent));
        Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        assertNotNull(qr);
        assertEquals(Color.WHITE, qr.getPixel(0, 0)); // the margin, then the finder pattern
        // Full alpha is OR-ed in so that only the colour is compared.
        assertEquals(Color.BLACK, qr.getPixel(qr.getWidth() / 8 + 1, qr.getHeight() / 8 + 1) | 0xFF000000);

        // Copy puts the full link on the clipboard and shows the success toast.
        invite.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.upime_copy_invite_code_success), ShadowToast.getTextOfLatestToast());
    }
}
