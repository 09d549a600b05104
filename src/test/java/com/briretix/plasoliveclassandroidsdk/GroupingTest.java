/*
 * Exercises groups in the member panel, using MembersTest's helpers to open it with given users
 * and dynamic states. In the grouping editor the tests choose discussion mode, hit the group-count
 * cap, see a group that would end up empty refused, and add listeners to a touched group;
 * confirming sends command 28. Group commands 27 and 28 (split) show GroupView cards, whose
 * buttons send stage, pen and medal commands or open a group's members. The appear scheduler
 * rotates two video seats over simulated time; this is checked through the RtcEngine instance's
 * remote-video-muted map. After each test the RtcEngine cloud is reset once the host is released.
 */
package com.briretix.plasoliveclassandroidsdk;

import static cn.briretix.Dart.control;
import static cn.briretix.Dart.lastMessage;
import static cn.briretix.Dart.list;
import static com.briretix.plasoliveclassandroidsdk.MembersTest.decor;
import static com.briretix.plasoliveclassandroidsdk.MembersTest.find;
import static com.briretix.plasoliveclassandroidsdk.MembersTest.names;
import static com.briretix.plasoliveclassandroidsdk.MembersTest.openPanel;
import static com.briretix.plasoliveclassandroidsdk.MembersTest.shown;
import static com.briretix.plasoliveclassandroidsdk.MembersTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.briretix.Dart;
import cn.briretix.bridge.DataManager;

import com.briretix.plasoliveclassandroidsdk.group.UserListFragment;
import com.briretix.plasoliveclassandroidsdk.view.AutoDismissDialog;
import com.briretix.plasoliveclassandroidsdk.view.GroupingOperationDialog;
import com.briretix.plasoliveclassandroidsdk.view.v2.GroupView;
import com.briretix.plasoliveclassandroidsdk.view.v2.TouchableLayout;

import io.agora.rtc.RtcEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Groups in the member panel: the grouping editor, group commands, group cards and their members, appearing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class GroupingTest extends HostedClassTest {

    @After
    @Override
    public void releaseHost() {
        // The host is released first, then the cloud is reset, so that engines created during the
        // class are gone before the next test.
        super.releaseHost();
        RtcEngine.resetCloud();
    }

    /** s1 (camera and mic), s2 (camera), s3, s4 online: listed s1, s2, s4, s3. */
    private UserListFragment classOfFour(String extraQuery) {
        return openPanel(host, extraQuery, list(user("t1", "Teacher Tan", "speaker", 1001),
                        user("s1", "Stu One", "listener", 2001), user("s2", "Stu Two", "listener", 2002),
                        user("s3", "Stu Three", "listener", 2003), user("s4", "Stu Four", "listener", 2004)),
                list(list("t1", 1, 0, 7), list("s1", 1, 0, 5), list("s2", 1, 0, 4), list("s3", 1, 0, 0),
                        list("s4", 1, 0, 0)));
    }

    private static List<Object> redAndBlue() {
        // Each group row is the group name, its member logins and its group id.
        return list(list("Red", list("s1", "s2"), "g1"), list("Blue", list("s3", "s4"), "g2"));
    }

    /**
     * Returns the group names in the order the cards appear in the panel.
     */
    private static List<String> cards(View panel) {
        List<String> names = new ArrayList<>();
        for (GroupView card : find(panel, GroupView.class)) {
            names.add(text(card, R.id.tvGroupName));
        }
        return names;
    }

    @Test
    public void teacherGroupsListenersMovesThemConfirmsAndDismisses() {
        UserListFragment fragment = classOfFour("");
        View panel = decor(fragment);
        control(1003, 7.0, 0, "", 0, 0, 1);   // the server supports discussion (split) groups
        // The group button opens the start dialog with the mode choice and the group count.
        click(panel, R.id.tvGroupBtn);

        View start = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(start, R.id.rbModeDiscuss);
        for (int i = 0; i < 3; i++) {
            // Three presses reach the cap of four, one per listener; the one minus press below
            // leaves three groups, matching the three group lists in the editor.
            click(start, R.id.iv_plus);
        }
        assertEquals("4", text(start, R.id.tv_count));   // no more groups than listeners
        click(start, R.id.iv_minus);
        click(start, R.id.tv_next);

        Fragment all = fragment.getChildFragmentManager().findFragmentByTag("AllMemberListFragment");
        View editor = decor((GroupingOperationDialog) all.getChildFragmentManager()
                .findFragmentByTag(GroupingOperationDialog.class.getName()));
        List<ListView> lists = find(editor, ListView.class);   // the unassigned listeners, then groups 0-2
        assertEquals(4, lists.size());
        // Stu Three out of group 2 ([Stu Four, Stu Three]), Stu Two out of group 1: an empty group is refused.
        click(lists.get(3).getChildAt(1), R.id.iv_delete_member);
        click(lists.get(2).getChildAt(0), R.id.iv_delete_member);
        click(editor, R.id.tv_sure);
        // The refusal is an AutoDismissDialog, and no control message is sent.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AutoDismissDialog);
        assertTrue(Dart.sent("control").isEmpty());

        // A touched group receives the listener added from the unassigned ones ([Stu Three, Stu Two]).
        List<TouchableLayout> groups = find(editor, TouchableLayout.class);
        touch(groups.get(1));
        click(lists.get(0).getChildAt(1), R.id.iv_addtoright);
        touch(groups.get(0));
        click(lists.get(0).getChildAt(0), R.id.iv_addtoright);
        click(editor, R.id.tv_sure);
        // Default groups are named "小组0" to "小组2" with ids a0 to a2, sent as [28, 1, groups].
        assertEquals(list(28, 1, list(list("小组0", list("s1", "s3"), "a0"), list("小组1", list("s2"), "a1"),
                list("小组2", list("s4"), "a2"))), lastMessage("control"));
        assertEquals(list("小组0", "小组1", "小组2"), cards(panel));

        // Dismissing sends a bare [28], and the panel returns to the group button and the flat
        // list.
        click(panel, R.id.tvDismissGroup);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ok_tv);
        assertEquals(list(28), lastMessage("control"));
        assertTrue(shown(panel, R.id.tvGroupBtn));
        assertEquals(list("Stu One", "Stu Two", "Stu Four", "Stu Three"), names(panel));
    }

    @Test
    public void groupCommandsShowCardsAndEachGroupsMembers() {
        View panel = decor(classOfFour(""));
        control(27, redAndBlue());
        host.idle();
        assertEquals(list("Red", "Blue"), cards(panel));
        GroupView blue = find(panel, GroupView.class).get(1);
        assertEquals("2/2", text(blue, R.id.tvMemberCount));
        // The teacher gives the Blue group the stage: everyone else off it first.
        click(blue, R.id.ivPlatform);
        List<DartExecutor.Invocation> sent = Dart.sent("control");
        // The stage change first sends [4, "", 7] in the second-to-last message, then [3, "g2", 7,
        // 2].
        assertEquals(list(4, "", 7), ((Map<?, ?>) sent.get(sent.size() - 2).call.arguments).get("message"));
        assertEquals(list(3, "g2", 7, 2), lastMessage("control"));
        // Red is on the stage without the pen (Stu One's mic and camera): its writing button gives it the pen.
        click(find(panel, GroupView.class).get(0), R.id.ivWriting);
        assertEquals(list(3, "g1", 2, 2), lastMessage("control"));

        View listeners = panel.findViewById(R.id.listenersContainer);
        // ivType toggles between the flat list of all grouped listeners and the cards.
        click(listeners, R.id.ivType);   // all grouped listeners, and back
        assertEquals(list("Stu One", "Stu Two", "Stu Four", "Stu Three"), names(panel));
        click(listeners, R.id.ivType);
        assertEquals(list("Red", "Blue"), cards(panel));

        // Split (discussion) groups: each card opens its members.
        control(28, 1, redAndBlue());
        host.idle();
        GroupView red = find(panel, GroupView.class).get(0);
        // Tapping the medal count asks for one medal for g1; the counts change only when Dart
        // echoes command 19.
        click(red, R.id.tvMedalCount);
        assertEquals(list(19, 2, list(list("g1", 1, 2))), lastMessage("control"));
        control(19, 2, list(list("g1", 1, 2)));
        host.idle();
        assertEquals("2", text(find(panel, GroupView.class).get(0), R.id.tvMedalCount));
        click(find(panel, GroupView.class).get(0), R.id.ivViewMembers);
        assertEquals(list("Stu One", "Stu Two"), names(panel));
        // The group medal also shows on the member's row, as "1".
        assertEquals("1", text(MembersTest.row(panel, "Stu One"), R.id.tvMedal));
        click(panel, R.id.tvBack);
        assertEquals(list("Red", "Blue"), cards(panel));
    }

    @Test
    public void appearSchedulerRotatesTheListenersVideoInSplitGroups() {
        // Two video seats, three listeners with cameras (listed s1, s3, s2); the engine joins Agora.
        openPanel(host, "&onlineMode=2", list(user("t1", "Teacher Tan", "speaker", 1001),
                        user("s1", "Stu One", "listener", 2001), user("s2", "Stu Two", "listener", 2002),
                        user("s3", "Stu Three", "listener", 2003)),
                list(list("t1", 1, 0, 7), list("s1", 1, 0, 5), list("s2", 1, 0, 4), list("s3", 1, 0, 4)));
        control(8, 2, 1001, "token", "room-m1", "agora-app");
        control(28, 1, list(list("G1", list("s1", "s2", "s3"), "g1")));
        host.idle();
        // The first two camera listeners in list order take the two seats.
        assertEquals("s1 s3", appearing());

        later(20);   // the round ends, then s1 gives its seat to s2
        assertEquals("s3 s2", appearing());
        assertEquals(Boolean.TRUE, videoMuted(2001));
        assertEquals(Boolean.FALSE, videoMuted(2002));
        later(10);   // s3 gives its seat to s1
        assertEquals("s1 s2", appearing());
        assertEquals(Boolean.TRUE, videoMuted(2003));
        assertEquals(Boolean.FALSE, videoMuted(2001));
    }

    /**
     * Moves the main looper's clock forward, running every task due in that span.
     */
    private void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Returns the login names of appearing listeners, space-separated, in the order getListeners
     * gives them.
     */
    private static String appearing() {
        StringBuilder s = new StringBuilder();
        for (cn.briretix.data.User u : DataManager.getInstance().getListeners()) {
            if (u.isAppear) {
                s.append(s.length() == 0 ? "" : " ").append(u.getLoginName());
            }
        }
        return s.toString();
    }

    /** Whether the Agora engine (the stand-in's process engine) receives this uid's video muted. */
    private static Boolean videoMuted(int uid) {
        // Reads the RtcEngine class's private static "instance" and its remoteVideoMuted map; a
        // uid that was never set yields null.
        Object engine = ReflectionHelpers.getStaticField(RtcEngine.class, "instance");
        return ReflectionHelpers.<Map<Integer, Boolean>>getField(engine, "remoteVideoMuted").get(uid);
    }

    private void touch(View view) {
        // A single ACTION_DOWN at (0, 0) is enough to select the group as the target for the next
        // add.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        host.idle();
    }
}
