/*
 * Drives the classroom status bar under Robolectric on a large landscape screen. Each test joins a
 * meeting as a teacher or a student and feeds control messages that set the user list and user
 * rows. It then clicks status bar buttons and checks which popup or dialog each one opens, and
 * what the badges count. The helpers launch and press idle the host after each step, so that
 * posted UI work has run before assertions read views or the latest popup window.
 */
package com.briretix.plasoliveclassandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.briretix.Dart;

import com.briretix.plasoliveclassandroidsdk.fragment.StatusBar;
import com.briretix.plasoliveclassandroidsdk.group.UserListFragment;
import com.briretix.plasoliveclassandroidsdk.view.MessageAndFeedbackPopupWindow;
import com.briretix.plasoliveclassandroidsdk.view.v2.ListenerSetPhone;
import com.briretix.plasoliveclassandroidsdk.view.v2.SettingPopupWindow;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class StatusBarTest extends HostedClassTest {

    /**
     * Joins with the given user type and login and with flag value 0, then signals ready. It then
     * feeds control 1004 with three user rows: t1, s1 and s2. The fragment in fl_right is looked
     * up only after host.idle, so it has been attached by then.
     */
    private StatusBar launch(String userType, String login) {
        FragmentActivity activity = (FragmentActivity) join(
                "meetingId=m1&userType=" + userType + "&loginName=" + login + "&mediaType=video", 0);
        host.call("upimeMethod", "ready", null);
        Dart.control(1004, Dart.list(
                Dart.list("t1", "Teacher Tan", "speaker", "[\"android\",\"pad\"]", 1, 0, 0, 1001, 0, 0, 0),
                Dart.list("s1", "Stu One", "listener", "[\"ios\",\"pad\"]", 2, 0, 0, 2002, 0, 0, 0),
                Dart.list("s2", "Stu Two", "listener", "[\"ios\",\"pad\"]", 3, 0, 0, 2003, 0, 0, 0)));
        host.idle();
        return (StatusBar) activity.getSupportFragmentManager().findFragmentById(R.id.fl_right);
    }

    /**
     * Returns Robolectric's latest popup window for the whole application. A button that opens a
     * dialog fragment instead leaves an older popup, or null, so callers check the type of the
     * result.
     */
    private PopupWindow press(StatusBar bar, int id) {
        bar.getView().findViewById(id).performClick();
        host.idle();
        return org.robolectric.Shadows.shadowOf(host.app).getLatestPopupWindow();
    }

    @Test
    public void teacherButtonsOpenTheirPanels() {
        StatusBar bar = launch("speaker", "t1");
        press(bar, R.id.rlMember);
        // The member list is a dialog fragment under the status bar's child fragment manager, not
        // a popup window, so press's return value is ignored here.
        UserListFragment members = (UserListFragment) bar.getChildFragmentManager().findFragmentByTag("UserListFragment");
        assertTrue(members.getDialog().isShowing());
        PopupWindow messages = press(bar, R.id.rlMessage);
        assertTrue(messages instanceof MessageAndFeedbackPopupWindow && messages.isShowing());
        PopupWindow settings = press(bar, R.id.rlSet);
        assertTrue(settings instanceof SettingPopupWindow && settings.isShowing());
    }

    @Test
    public void padListenerSettingsTurnTheMicOff() {
        StatusBar bar = launch("listener", "s1");
        // A row for s1 and then control 8 with media id 2002 are fed before settings opens. 2002
        // is the id given to s1 in launch.
        Dart.control(1005, Dart.list(Dart.list("s1", 1, 0, 0x105)));
        Dart.control(8, 2, 2002, "token", "room-m1", "agora-app");
        PopupWindow settings = press(bar, R.id.rlSet);
        assertTrue(settings instanceof ListenerSetPhone && settings.isShowing());
        settings.getContentView().findViewById(R.id.switch_micro).performClick();
        host.idle();
        // The mic switch is judged only by the last outgoing control message, which must be [9, 0,
        // 1].
        assertEquals(Arrays.asList(9, 0, 1), Dart.lastMessage("control"));
    }

    @Test
    @Config(qualifiers = "w800dp-h360dp-normal-land")
    public void phoneListenerSettingsOpenFromTheToolBar() {
        StatusBar bar = launch("listener", "s1");
        assertEquals(View.GONE, bar.getView().findViewById(R.id.rlSet).getVisibility());
        View setting = bar.getActivity().findViewById(R.id.tb_setting);
        assertEquals(View.VISIBLE, setting.getVisibility());
        setting.performClick();
        host.idle();
        PopupWindow settings = org.robolectric.Shadows.shadowOf(host.app).getLatestPopupWindow();
        assertTrue(settings instanceof ListenerSetPhone && settings.isShowing());
    }

    @Test
    public void badgesFollowMessagesAndHandsUp() {
        StatusBar bar = launch("speaker", "t1");
        TextView messages = bar.getView().findViewById(R.id.tvMsgCount);
        TextView handsUp = bar.getView().findViewById(R.id.tvHandsUpCount);
        assertEquals(View.GONE, handsUp.getVisibility());

        // After two chat messages, from s1 and from s2, the message badge must read 2. Of the
        // three rows, only s1's has 1 in its third field, and the hands-up badge must read 1.
        Dart.control(1001, "Good morning!", "s1", "ALL");
        Dart.control(1001, "Hello", "s2", "ALL");
        Dart.control(1005, Dart.list(Dart.list("t1", 1, 0, 7), Dart.list("s1", 1, 1, 0), Dart.list("s2", 1, 0, 0)));
        host.idle();
        assertEquals(View.VISIBLE, messages.getVisibility());
        assertEquals("2", messages.getText().toString());
        assertEquals(View.VISIBLE, handsUp.getVisibility());
        assertEquals("1", handsUp.getText().toString());

        // A single row for s1 with that field back at 0 is enough to make the hands-up badge
        // disappear.
        Dart.control(1005, Dart.list(Dart.list("s1", 1, 0, 0)));
        host.idle();
        assertEquals(View.GONE, handsUp.getVisibility());
    }
}
