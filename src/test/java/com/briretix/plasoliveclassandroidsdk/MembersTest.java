/*
 * Robolectric tests of the member panel as a teacher uses it. openPanel launches a video class,
 * feeds user entries (1004) and state entries (1005), and opens the panel from the status bar; the
 * static helpers then find rows in the panel dialog's window by walking its view tree. The tests
 * check the order and counts of speakers and listeners, the control messages sent when the teacher
 * toggles a listener's rights or uses the bulk actions, the camera seat limit set by onlineMode,
 * and medal counts. row returns the first row with a matching name, so each test gives its users
 * distinct names.
 */
package com.briretix.plasoliveclassandroidsdk;

import static cn.briretix.Dart.control;
import static cn.briretix.Dart.lastMessage;
import static cn.briretix.Dart.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.bridge.DataManager;

import com.briretix.example.Host;
import com.briretix.plasoliveclassandroidsdk.group.SpeakerUserView;
import com.briretix.plasoliveclassandroidsdk.group.UserListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The member panel (status bar's member button → group/UserListFragment) as a teacher uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class MembersTest extends HostedClassTest {
    /**
     * Decor view of the open member panel's dialog, set by each test from openPanel.
     */
    private View panel;

    /** Launches a teacher's video class with these users (static entries) and opens the member panel. */
    static UserListFragment openPanel(Host host, String extraQuery, List<Object> users, List<Object> states) {
        // extraQuery is appended as it stands, so it must start with "&", as "&onlineMode=2" does.
        FragmentActivity activity = (FragmentActivity) host.launchLiveClass(
                "meetingId=m1&userType=speaker&loginName=t1&mediaType=video" + extraQuery, 0);
        host.await(() -> DataManager.getInstance().hasInit());
        host.call("upimeMethod", "ready", null);
        // Users go in before states, and the panel opens only after both and an idle, so its first
        // layout already holds them.
        control(1004, users);
        control(1005, states);
        host.idle();
        Fragment bar = activity.getSupportFragmentManager().findFragmentById(R.id.fl_right);
        bar.getView().findViewById(R.id.rlMember).performClick();
        host.idle();
        // Returns null when no child fragment has this tag, and decor then throws.
        return (UserListFragment) bar.getChildFragmentManager().findFragmentByTag("UserListFragment");
    }

    static View decor(DialogFragment dialog) {
        // The dialog must already exist: DialogFragment.getDialog returns null before it is
        // created.
        return dialog.getDialog().getWindow().getDecorView();
    }

    static List<Object> user(String login, String name, String type, int uid) {
        // An 11-field user entry with a fixed phone device string; only login, name, type and uid
        // vary.
        return list(login, name, type, "[\"android\",\"phone\"]", 1, 0, 0, uid, 0, 0, 0);
    }

    /** The views of this class under root, in layout order. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        // Depth-first with the parent before its children gives layout order; because isShown also
        // requires every ancestor to be visible, a hidden subtree contributes nothing.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && root.isShown()) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static List<String> names(View root) {
        // The displayed names of the shown rows in tree order, which the tests compare with the
        // expected sort order.
        List<String> names = new ArrayList<>();
        for (SpeakerUserView row : find(root, SpeakerUserView.class)) {
            names.add(text(row, R.id.tvName));
        }
        return names;
    }

    static View row(View root, String name) {
        for (SpeakerUserView row : find(root, SpeakerUserView.class)) {
            if (name.equals(text(row, R.id.tvName))) {
                return row;
            }
        }
        // The message lists the names present, so a failed lookup shows what the panel held.
        throw new AssertionError("no row " + name + " in " + names(root));
    }

    static boolean shown(View root, int id) {
        // Throws NullPointerException instead of returning false when root has no view with this
        // id.
        return root.findViewById(id).isShown();
    }

    @Test
    public void panelListsSpeakersAndListenersWithTheirStateAndFollowsCommands() {
        panel = decor(openPanel(host, "", list(user("t1", "Teacher Tan", "speaker", 1001),
                        user("a1", "Asst Ann", "assistant", 1002), user("s1", "Stu One", "listener", 2001),
                        user("s2", "Stu Two", "listener", 2002), user("s3", "Stu Three", "listener", 2003)),
                list(list("t1", 1, 0, 7), list("a1", 1, 0, 0), list("s1", 0, 0, 0), list("s2", 1, 5, 0),
                        list("s3", 1, 0, 5))));

        View speakers = panel.findViewById(R.id.rvSpeakerList);
        // Two rows in the speaker list: the teacher first, then the assistant; listeners appear
        // only in the other list.
        assertEquals(2, ((ViewGroup) speakers).getChildCount());
        assertEquals("Teacher Tan", text(((ViewGroup) speakers).getChildAt(0), R.id.tv_teacher_name));
        assertEquals("Asst Ann", text(((ViewGroup) speakers).getChildAt(1), R.id.tv_teacher_name));
        // Online first (camera and mic before hands up), the offline listener last.
        assertEquals(list("Stu Three", "Stu Two", "Stu One"), names(panel));
        // The count is online listeners over all listeners: s2 and s3 are online, s1 is offline.
        assertEquals("2/3", text(panel, R.id.tvListenerCount));
        View s3 = row(panel, "Stu Three");
        assertTrue(shown(s3, R.id.tvPlatformOff));
        assertTrue(s3.findViewById(R.id.ivAudio).isSelected());
        assertTrue(s3.findViewById(R.id.ivVideo).isSelected());
        assertTrue(!s3.findViewById(R.id.ivWriting).isSelected());
        assertTrue(shown(row(panel, "Stu Two"), R.id.tvPlatformOnHandsUp));
        View s1 = row(panel, "Stu One");
        assertTrue(!shown(s1, R.id.tvPlatformOn) && !shown(s1, R.id.tvMedal));

        // A new listener arrives (static state), then it and the offline one come online (dynamic state).
        control(1004, list(user("s4", "Stu Four", "listener", 2004)));
        host.idle();
        // s4 has no state entry yet, so it is not counted online (2/4), though it is listed ahead
        // of the offline s1.
        assertEquals(list("Stu Three", "Stu Two", "Stu Four", "Stu One"), names(panel));
        assertEquals("2/4", text(panel, R.id.tvListenerCount));
        control(1005, list(list("s4", 1, 0, 0), list("s1", 1, 0, 2)));
        host.idle();
        // With both online the count is 4/4, and s1, which now has writing on, moves up to second
        // place.
        assertEquals(list("Stu Three", "Stu One", "Stu Two", "Stu Four"), names(panel));
        assertEquals("4/4", text(panel, R.id.tvListenerCount));
        assertTrue(row(panel, "Stu One").findViewById(R.id.ivWriting).isSelected());
    }

    @Test
    public void aCrowdOfListenersAndVisitorsIsListed() {
        // Sorting users in random order must keep the comparator's contract (a visitor is a listener too).
        Random random = new Random(42);
        // Seed 42 keeps the visitor/listener mix and the guest names the same on every run, so a
        // failure reproduces.
        List<Object> users = list(user("t1", "Teacher Tan", "speaker", 1001));
        for (int i = 0; i < 32; i++) {
            String type = random.nextBoolean() ? "visitor" : "listener";
            users.add(user("u" + i, "Guest " + random.nextInt(1000), type, 3000 + i));
        }
        panel = decor(openPanel(host, "", users, list(list("u0", 1, 0, 0))));
        // Visitors count as listeners, so all 32 guests are in the total, and only u0 has a state
        // entry marking it online.
        assertEquals("1/32", text(panel, R.id.tvListenerCount));
        // The adapter's count is used because a RecyclerView lays out only the rows that fit.
        assertEquals(32, ((RecyclerView) panel.findViewById(R.id.rvAllMemberList)).getAdapter().getItemCount());
    }

    @Test
    public void teacherTurnsListenersRightsOnAndOff() {
        panel = decor(openPanel(host, "", list(user("t1", "Teacher Tan", "speaker", 1001),
                        user("s1", "Stu One", "listener", 2001), user("s2", "Stu Two", "listener", 2002)),
                list(list("t1", 1, 0, 7), list("s1", 1, 0, 0), list("s2", 1, 0, 5))));

        // Each click sends one control message, and only the last is read, so every toggle must
        // send its own message last; per-user messages carry the listener's login.
        click(row(panel, "Stu One"), R.id.tvPlatformOn);
        assertEquals(list(3, "s1", 7, 1), lastMessage("control"));
        View s2 = row(panel, "Stu Two");
        click(s2, R.id.ivAudio);
        assertEquals(list(4, "s2", 1, 1), lastMessage("control"));
        click(s2, R.id.ivVideo);
        assertEquals(list(4, "s2", 4, 1), lastMessage("control"));
        click(s2, R.id.ivWriting);
        assertEquals(list(3, "s2", 2, 1), lastMessage("control"));
        click(s2, R.id.tvPlatformOff);
        assertEquals(list(4, "s2", 7, 1), lastMessage("control"));

        // The bulk actions of the listeners' top bar: everyone off the stage, all writing, cameras, mics off.
        View all = panel.findViewById(R.id.topBar);
        // The bulk actions of the top bar send the same message shapes with an empty login in
        // place of a listener's.
        click(all, R.id.ivPlatform);
        assertEquals(list(4, "", 7, 1), lastMessage("control"));
        click(all, R.id.ivWriting);
        assertEquals(list(4, "", 2, 1), lastMessage("control"));
        click(all, R.id.ivVideo);
        assertEquals(list(4, "", 4, 1), lastMessage("control"));
        click(all, R.id.ivAudio);
        assertEquals(list(4, "", 1, 1), lastMessage("control"));
    }

    @Test
    public void videoSeatLimitStopsTheCameraPastOnlineMode() {
        panel = decor(openPanel(host, "&onlineMode=2", list(user("t1", "Teacher Tan", "speaker", 1001),
                        user("s1", "Stu One", "listener", 2001), user("s2", "Stu Two", "listener", 2002),
                        user("s3", "Stu Three", "listener", 2003)),
                list(list("t1", 1, 0, 7), list("s1", 1, 0, 5), list("s2", 1, 0, 4), list("s3", 1, 0, 0))));

        // With onlineMode=2 and s1 and s2 holding the two cameras, putting s3 on stage sends 3
        // instead of the full 7 and shows the camera-limit toast.
        click(row(panel, "Stu Three"), R.id.tvPlatformOn);
        assertEquals(list(3, "s3", 3, 1), lastMessage("control"));
        assertEquals("At most 2 cameras can be on", ShadowToast.getTextOfLatestToast());

        // A camera freed: the seat can be given.
        ShadowToast.reset();
        control(1005, list(list("s2", 1, 0, 0)));
        host.idle();
        click(row(panel, "Stu Three"), R.id.tvPlatformOn);
        assertEquals(list(3, "s3", 7, 1), lastMessage("control"));
        // The toasts were reset before the request, so null shows that the second request raised
        // no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // In split groups the seats count per group: s1 and s3 have the cameras of group g1.
        control(1005, list(list("s3", 1, 0, 7)));
        // s3 is given the full rights first; after the split into group g1 the seats count per
        // group, s1 and s3 fill both, and s2 gets the reduced request with the per-group toast.
        control(28, 1, list(list("G1", list("s1", "s2", "s3"), "g1")));
        host.idle();
        click(panel, R.id.ivViewMembers);
        click(row(panel, "Stu Two"), R.id.tvPlatformOn);
        assertEquals(list(3, "s2", 3, 1), lastMessage("control"));
        assertEquals("At most 2 cameras can be on in one group", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starsToAUserCountWhenTheScoreCommandComesBack() {
        panel = decor(openPanel(host, "", list(user("t1", "Teacher Tan", "speaker", 1001),
                        user("s1", "Stu One", "listener", 2001)),
                list(list("t1", 1, 0, 7), list("s1", 1, 0, 0))));

        // The medal click sends the score message for one star to s1, but the medal text changes
        // only when the same message comes back from Dart.
        click(row(panel, "Stu One"), R.id.tvMedal);
        assertEquals(list(19, 2, list(list("s1", 1, 1))), lastMessage("control"));
        control(19, 2, list(list("s1", 1, 1)));
        host.idle();
        assertEquals("1", text(row(panel, "Stu One"), R.id.tvMedal));
    }
}
