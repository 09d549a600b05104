/*
 * Robolectric tests of class chat, feedback and tips, run by launching as teacher t1 or listener
 * s1 and injecting user and state entries for a three-person class. openPanel opens the status
 * bar's message popup and returns its content, whose chat and feedback tabs the tests fill in with
 * send; the control messages sent are checked through Dart.lastMessage or by counting Dart.sent.
 * Tips show up as dialogs and are read through ShadowDialog. After each test the host is released
 * and then RtcEngine.resetCloud is called.
 */
package com.briretix.plasoliveclassandroidsdk;

import static cn.briretix.Dart.control;
import static cn.briretix.Dart.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.Dart;

import com.briretix.plasoliveclassandroidsdk.view.ListenerToastTip;
import com.briretix.plasoliveclassandroidsdk.view.TeacherTip;

import io.agora.rtc.RtcEngine;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Class chat, feedback and the tips, through the status bar's message panel of a launched live class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class MessagesTest extends HostedClassTest {
    /**
     * Device field shared by every user entry that launch sends.
     */
    private static final String DEVICE = "[\"android\",\"pad\"]";
    /**
     * Set by launch and used by every test and helper here.
     */
    private Activity activity;

    @After
    @Override
    public void releaseHost() {
        super.releaseHost();
        RtcEngine.resetCloud();
    }

    /** Launches as this user; the class has speaker t1 and listeners s1, s2, all online and allowed to chat. */
    private void launch(String userType, String login) {
        // User ids are given as strings here; every state entry includes the message bit 0x100, so
        // all three users may chat from the start.
        activity = join("meetingId=m1&userType=" + userType + "&loginName=" + login
                + "&mediaType=video", 0);
        control(1004, list(list("t1", "Teacher", "speaker", DEVICE, 1, 0, 0, "1001", 0, 0, 0),
                list("s1", "Ann", "listener", DEVICE, 2, 0, 0, "1002", 0, 0, 0),
                list("s2", "Bob", "listener", DEVICE, 3, 0, 0, "1003", 0, 0, 0)));
        control(1005, list(list("t1", 1, 0, 0x107), list("s1", 1, 0, 0x100), list("s2", 1, 0, 0x100)));
        host.idle();
    }

    /**
     * The panel is taken as the app's latest popup window, so it must be the last one opened.
     */
    private View openPanel() {
        activity.findViewById(R.id.rlMessage).performClick();
        host.idle();
        return shadowOf(host.app).getLatestPopupWindow().getContentView();
    }

    /** Types and presses send; idles so ButterKnife's debounced clicks take the next press. */
    private void send(View view, String text) {
        ((EditText) view.findViewById(R.id.et_message)).setText(text);
        view.findViewById(R.id.tv_send).performClick();
        host.idle();
    }

    /**
     * Reads the adapter's count, since rows that are not laid out are not children of the list.
     */
    private static int count(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    @Test
    public void teacherSendsAndReceivesClassMessages() {
        launch("speaker", "t1");
        View chat = openPanel().findViewById(R.id.message);
        // A teacher's message goes to everyone: the text, an empty receiver and "ALL".
        send(chat, "Hello class");
        assertEquals(Arrays.asList(5, "Hello class", "", "ALL"), Dart.lastMessage("control"));
        // The reply from s1 makes the second row; the list updates later, hence the await.
        control(1001, "Hi teacher", "s1", "ALL");
        host.idle();
        View messages = chat.findViewById(R.id.rvMessage);
        host.await(() -> count(messages) == 2);

        // Limits 6 reach the teacher's mute-all switch, which sends them itself.
        TextView muteAll = chat.findViewById(R.id.tv_message);
        // After limits 11 the switch offers muting everyone; pressing it sends [6, 12] itself and
        // flips to the cancel text.
        control(6, 11);
        host.idle();
        assertEquals(activity.getString(R.string.forbidden_words_all), muteAll.getText());
        chat.findViewById(R.id.rl_message).performClick();
        assertEquals(Arrays.asList(6, 12), Dart.lastMessage("control"));
        assertEquals(activity.getString(R.string.cancel_forbidden_words), muteAll.getText());
    }

    @Test
    public void teacherTurnsAListenersMessagesOffAndOnFromTheChat() {
        launch("speaker", "t1");
        View chat = openPanel().findViewById(R.id.message);
        control(1001, "Hi teacher", "s1", "ALL");
        host.idle();
        RecyclerView messages = chat.findViewById(R.id.rvMessage);
        host.await(() -> count(messages) == 1);
        // Under Robolectric the list has no size until measured and laid out, and without this
        // getChildAt(0) would return null.
        int exactly = View.MeasureSpec.EXACTLY;
        messages.measure(View.MeasureSpec.makeMeasureSpec(360, exactly), View.MeasureSpec.makeMeasureSpec(600, exactly));
        messages.layout(0, 0, 360, 600);
        View row = messages.getChildAt(0);

        // Pressing the sender's avatar opens a popup; since s1 has 0x100, its forbid option sends
        // 4 for that bit.
        row.findViewById(R.id.iv_receive).performClick();
        host.idle();
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.tvForbidden).performClick();
        host.idle();
        assertEquals(Arrays.asList(4, "s1", 0x100, 1), Dart.lastMessage("control"));

        // Once s1's state loses 0x100, the same row's option sends 3 instead, so the row reads the
        // current state on every press.
        control(1005, list(list("s1", 1, 0, 0)));
        host.idle();
        row.findViewById(R.id.iv_receive).performClick();
        host.idle();
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.tvForbidden).performClick();
        host.idle();
        assertEquals(Arrays.asList(3, "s1", 0x100, 1), Dart.lastMessage("control"));
    }

    @Test
    public void emptyOrForbiddenMessagesAreNotSent() {
        launch("listener", "s1");
        View chat = openPanel().findViewById(R.id.message);
        // Baseline of sent control messages; whitespace-only text must add none.
        int sent = Dart.sent("control").size();
        send(chat, "   ");
        assertEquals(sent, Dart.sent("control").size());

        EditText input = chat.findViewById(R.id.et_message);
        // Text typed before chat is turned off stays in the field, but the field is disabled,
        // shows the forbidden hint, and send adds no message.
        input.setText("typed before");
        // Chat off: limits 6/12, and the listener's state loses the message bit (0x100), which the view reads.
        control(6, 12);
        control(1005, list(list("s1", 1, 0, 0)));
        host.idle();
        assertFalse(input.isEnabled());
        assertEquals(activity.getString(R.string.msg_hint_forbidden), input.getHint().toString());
        chat.findViewById(R.id.tv_send).performClick();
        host.idle();
        assertEquals(sent, Dart.sent("control").size());

        // Both the limits 11 and the message bit are restored before sending works again.
        control(6, 11);
        control(1005, list(list("s1", 1, 0, 0x100)));
        host.idle();
        send(chat, "back again");
        assertEquals(Arrays.asList(5, "back again", "", "ALL"), Dart.lastMessage("control"));
    }

    @Test
    public void listenerAsksTheSpeaker() {
        launch("listener", "s1");
        View panel = openPanel();
        // In the feedback tab a preset phrase is sent as its own text to t1 with type "QUESTION",
        // and so is typed text.
        panel.findViewById(R.id.tab_feedback).performClick();
        View feedback = panel.findViewById(R.id.feedback);
        feedback.findViewById(R.id.tv_cannnot_listen).performClick();
        host.idle();
        String phrase = ((TextView) feedback.findViewById(R.id.tv_cannnot_listen)).getText().toString();
        assertEquals(Arrays.asList(5, phrase, "t1", "QUESTION"), Dart.lastMessage("control"));
        send(feedback, "Which page?");
        assertEquals(Arrays.asList(5, "Which page?", "t1", "QUESTION"), Dart.lastMessage("control"));

        control(1001, "Page 3", "t1", "");
        host.idle();
        // Three rows: the preset phrase, the typed question and t1's reply, which has an empty
        // type.
        host.await(() -> count(feedback.findViewById(R.id.rvFeedback)) == 3);
    }

    @Test
    public void teacherAnswersEachListenersConversation() {
        launch("speaker", "t1");
        // Two questions arrive before the panel opens, so the feedback list starts with two
        // conversations.
        control(1001, "Ann's question", "s1", "QUESTION");
        control(1001, "Bob's question", "s2", "QUESTION");
        View panel = openPanel();
        panel.findViewById(R.id.tab_feedback).performClick();
        host.idle();
        View feedback = panel.findViewById(R.id.feedback);
        RecyclerView list = feedback.findViewById(R.id.rvFeedback);
        assertEquals(2, count(list));
        RecyclerView.Adapter<?> conversations = list.getAdapter();
        View row = list.getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.tvName)).getText().toString();
        // The test does not fix which conversation is listed first, so the expected login comes
        // from the name in the first row.
        String login = "Ann".equals(name) ? "s1" : "s2";
        // Opening a conversation shows its name and replaces the list with its single message; a
        // reply goes to that login with an empty type and adds a row.
        row.performClick();
        host.idle();
        assertEquals(name, ((TextView) feedback.findViewById(R.id.tvName)).getText());
        assertEquals(1, count(list));

        send(feedback, "Here is the answer");
        assertEquals(Arrays.asList(5, "Here is the answer", login, ""), Dart.lastMessage("control"));
        host.await(() -> count(list) == 2);
        feedback.findViewById(R.id.ivBack).performClick();
        // Going back restores the same conversations adapter instance rather than a new one.
        assertSame(conversations, list.getAdapter());
    }

    @Test
    public void teacherGetsOnlineOfflineAndHandsUpTips() {
        launch("speaker", "t1");
        // s1 going offline shows a TeacherTip with the name; coming back online changes the text
        // of that same dialog.
        control(1005, list(list("s1", 0, 0, 0)));
        host.idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TeacherTip && tip.isShowing());
        assertEquals("Ann", ((TextView) tip.findViewById(R.id.tv_listenerName)).getText());
        assertEquals(activity.getString(R.string.offline), ((TextView) tip.findViewById(R.id.tv_tip)).getText());
        control(1005, list(list("s1", 1, 0, 0x100)));
        host.idle();
        assertEquals(activity.getString(R.string.online), ((TextView) tip.findViewById(R.id.tv_tip)).getText());

        TextView handsUp = activity.findViewById(R.id.tvHandsUpCount);
        // Both listeners get a nonzero second field, the hands-up value, so the count is shown
        // with 2.
        control(1005, list(list("s1", 1, 1700000000, 0x100), list("s2", 1, 1700000001, 0x100)));
        host.idle();
        assertEquals(View.VISIBLE, handsUp.getVisibility());
        assertEquals("2", handsUp.getText());
    }

    @Test
    public void listenerGetsToastTips() {
        launch("listener", "s1");
        // After the AV notice, a camera grant shows a ListenerToastTip; a later state change
        // reuses that dialog with the writing text, and it hides by itself within 2 seconds.
        control(8, 2, "1002", "token", "room1", "agoraApp");
        control(3, 0, 4);
        host.idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof ListenerToastTip && tip.isShowing());
        assertEquals(activity.getString(R.string.enable_camera), ((TextView) tip.findViewById(R.id.tv_tip)).getText());
        control(1005, list(list("s1", 1, 0, 0x106)));
        host.idle();
        assertSame(tip, ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.enable_writing), ((TextView) tip.findViewById(R.id.tv_tip)).getText());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(tip.isShowing());
    }
}
