/*
 * Drives the quiz feature of a hosted live class under Robolectric. Each test joins as teacher t1
 * or listener s1, feeds server messages through Dart, and checks both the views and the messages
 * the app sends back on the "test" channel. Teacher tests open the answer page from the tool case
 * and work its answer-set child fragment, while the listener test works the answer pad inside the
 * activity. Helpers turn list rows and medal tips into plain strings so the assertions compare
 * lists. Every test calls launch first, because each helper reads the activity that launch stores.
 */
package com.briretix.plasoliveclassandroidsdk;

import static cn.briretix.Dart.control;
import static cn.briretix.Dart.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.Dart;
import cn.briretix.bridge.DataManager;

import com.briretix.plasoliveclassandroidsdk.view.v2.MedalAnimationLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Quiz (teacher's answer page, listener's answer pad), score statistics and medals in a live class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class QuizTest extends HostedClassTest {
    /**
     * Set by launch; every helper and test reads it, so launch must run before them.
     */
    private upimefActivity activity;

    /** Launches the class as this user, with teacher t1 and listeners s1, s2 online. */
    private void launch(String userType, String login) {
        activity = (upimefActivity) join(
                "meetingId=m1&userType=" + userType + "&loginName=" + login + "&mediaType=video", 0);
        host.call("upimeMethod", "ready", null);
        // The roster has t1 as speaker and s1, s2 as listeners, which is why the quiz counts read
        // out of 2.
        control(1004, list(list("t1", "Teacher", "speaker", "[]", 1, 0, 0, 1001, 0, 0, 0),
                list("s1", "Stu One", "listener", "[]", 2, 0, 0, 2002, 0, 0, 0),
                list("s2", "Stu Two", "listener", "[]", 3, 0, 0, 2003, 0, 0, 0)));
        // One status row per user, in the same order as the roster.
        control(1005, list(list("t1", 1, 0, 7), list("s1", 1, 0, 0), list("s2", 1, 0, 0)));
        // Runs the work the pushed messages posted, so the views are up to date before the test
        // reads them.
        host.idle();
    }

    /** The tool case's test button; returns the answer page (AnswerAndStatisticsFragment). */
    private Fragment openAnswerPage() {
        pressTool(activity, R.id.iv_test);
        // Null if the tool press did not add a fragment under this tag.
        return activity.getSupportFragmentManager().findFragmentByTag("TestFragment");
    }

    private static View answerSet(Fragment answerPage) {
        // The answer-set screen is a child of the answer page, so it is found through the page's
        // child fragment manager, not the activity's.
        return answerPage.getChildFragmentManager().findFragmentByTag("AnswerSetFragment").getView();
    }

    /** Each row of a list as the texts of these views, joined by spaces. */
    private static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        // getChildCount covers only the rows the RecyclerView has laid out; an empty list gives an
        // empty result.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                // A space goes before every text but the first, so the ids for name and count give
                // "A 1".
                row.append(row.length() == 0 ? "" : " ").append(text(list.getChildAt(i), id));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void teacherSetsStartsAndEndsAQuizAndSeesItsStatistics() {
        launch("speaker", "t1");
        View set = answerSet(openAnswerPage());
        // Starting from four choices, one subtraction leaves A to C and hides D.
        click(set, R.id.iv_subtract);
        assertEquals(View.GONE, set.findViewById(R.id.rl_d).getVisibility());
        // Marks B, at index 1, as the right answer.
        click(set, R.id.tv_b);
        click(set, R.id.tv_start);
        // The start message carries code 1, 0 for this quiz, the 3 choices left and the right
        // answers [1].
        assertEquals(list(1, 0, 3, list(1)), Dart.lastMessage("test"));

        // s1 picks B after 5 and s2 picks A after 8; the table later shows these as 5" and 8".
        Dart.test(3, 0, list(1), "s1", 5);
        Dart.test(3, 0, list(0), "s2", 8);
        host.idle();
        assertEquals("Question 1: 2/2 answered", text(set, R.id.tv_statistics));
        // Only s1 chose the right B, so 1 of 2 answers gives 50%.
        assertEquals("Accuracy: 50%", text(set, R.id.tv_accuracy));
        RecyclerView detail = set.findViewById(R.id.rvDetail);
        assertEquals(list("A 1", "B 1", "C 0"), rows(detail, R.id.tvName, R.id.tvCount));
        // The second row, B, is marked as the right answer.
        assertTrue(detail.getChildAt(1).findViewById(R.id.tvName).isSelected());
        // Switches to the per-listener table of name, choice and speed.
        click(set, R.id.iv_statistics);
        assertEquals(list("Stu One B 5\"", "Stu Two A 8\""),
                rows(set.findViewById(R.id.lv_table_item), R.id.tvName, R.id.tvItem, R.id.tvSpeed));

        // A second press ends the quiz with code 2 and its right answers; the counts stay on
        // screen until Next question.
        click(set, R.id.tv_start);
        assertEquals(list(2, 0, list(1)), Dart.lastMessage("test"));
        assertEquals("Question 1: 2/2 answered", text(set, R.id.tv_statistics));
        assertEquals("Next question", text(set, R.id.tv_start));
        // Next question clears the counts, moves to question 2 and shows the answer set again.
        click(set, R.id.tv_start);
        assertEquals("Question 2: 0/2 answered", text(set, R.id.tv_statistics));
        assertEquals(View.VISIBLE, set.findViewById(R.id.ll_answer_set).getVisibility());
    }

    @Test
    public void answerSetKeepsTwoToSixChoicesAndNeedsARightAnswer() {
        launch("speaker", "t1");
        View set = answerSet(openAnswerPage());
        // Start stays disabled until some choice is marked right.
        assertFalse(set.findViewById(R.id.tv_start).isEnabled());
        // Two additions take the four choices to six, A to F; the plus button hides at six.
        click(set, R.id.iv_plus);
        click(set, R.id.iv_plus);
        assertEquals(View.GONE, set.findViewById(R.id.iv_plus).getVisibility());
        click(set, R.id.tv_f);
        assertTrue(set.findViewById(R.id.tv_start).isEnabled());
        // Four subtractions go from six down to two, where the minus button hides and C is gone.
        for (int i = 0; i < 4; i++) {
            click(set, R.id.iv_subtract);
        }
        assertEquals(View.GONE, set.findViewById(R.id.iv_subtract).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.rl_c).getVisibility());
        // The checked F is hidden now, so no right answer is left.
        assertFalse(set.findViewById(R.id.tv_start).isEnabled());
        click(set, R.id.tv_a);
        click(set, R.id.tv_b);
        click(set, R.id.tv_start);
        // With two choices left, the right answers A and B go out as indexes 0 and 1.
        assertEquals(list(1, 0, 2, list(0, 1)), Dart.lastMessage("test"));

        // Changing the right answers while the quiz runs starts it again with them.
        click(set, R.id.tv_modify_answer);
        // Tapping A again unmarks it, leaving only B; the restart sends [1] and the button still
        // reads End.
        click(set, R.id.tv_a);
        click(set, R.id.tv_start);
        assertEquals(list(1, 0, 2, list(1)), Dart.lastMessage("test"));
        assertEquals("End", text(set, R.id.tv_start));
    }

    @Test
    public void theNextClassInTheProcessStartsItsOwnQuiz() {
        launch("speaker", "t1");
        // A first quiz is started and ended in this class before it is closed.
        Dart.test(1, 0, 4, list(0));
        Dart.test(2, 0);
        host.idle();
        host.close(activity);
        launch("speaker", "t1");
        View set = answerSet(openAnswerPage());
        assertEquals("Question 1: 0/2 answered", text(set, R.id.tv_statistics));
        click(set, R.id.tv_a);
        click(set, R.id.tv_start);
        // The relaunched class sends quiz 0 again and shows question 1, so the earlier class's
        // quiz does not carry over.
        assertEquals(list(1, 0, 4, list(0)), Dart.lastMessage("test"));
    }

    @Test
    public void listenerAnswersOnThePadWhileTheQuizRuns() {
        launch("listener", "s1");
        View pad = activity.findViewById(R.id.upimeAnswer);
        // The pad stays hidden until a start message arrives.
        assertEquals(View.GONE, pad.getVisibility());

        // Three choices with B right, so A to C are shown and D is hidden.
        Dart.test(1, 0, 3, list(1));
        host.idle();
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.VISIBLE, pad.findViewById(R.id.uab_c).getVisibility());
        assertEquals(View.GONE, pad.findViewById(R.id.uab_d).getVisibility());
        click(pad, R.id.uab_submit);
        // Submitting with nothing chosen sends no message.
        assertTrue(Dart.sent("test").isEmpty());
        // One right answer: a single choice, the last tap wins.
        click(pad, R.id.uab_b);
        click(pad, R.id.uab_c);
        click(pad, R.id.uab_submit);
        // The answer carries code 3, quiz 0, the choice [2] for C and the sender s1.
        assertEquals(list(3, 0, list(2), "s1"), Dart.lastMessage("test"));
        // The end message for quiz 0 hides the pad.
        Dart.test(2, 0);
        host.idle();
        assertEquals(View.GONE, pad.getVisibility());

        // Two right answers: multiple choice.
        Dart.test(1, 1, 4, list(0, 2));
        host.idle();
        click(pad, R.id.uab_a);
        click(pad, R.id.uab_c);
        click(pad, R.id.uab_submit);
        // Both taps stay chosen, so [0, 2] is sent.
        assertEquals(list(3, 1, list(0, 2), "s1"), Dart.lastMessage("test"));
        Dart.test(2, 1);
        host.idle();
        assertEquals(View.GONE, pad.getVisibility());
    }

    @Test
    public void scoreStatisticsListTheListenersByTheirQuizStars() {
        launch("speaker", "t1");
        // A two-choice quiz with A right: s1 answers A after 3, s2 answers B after 6, and then the
        // quiz ends.
        Dart.test(1, 0, 2, list(0));
        Dart.test(3, 0, list(0), "s1", 3);
        Dart.test(3, 0, list(1), "s2", 6);
        Dart.test(2, 0);
        // The 1000 message gives each listener a row of 1 or 0 and a time; the statistics page
        // reads these after the idle.
        Dart.test(1000, list(list("s1", 1, 3), list("s2", 0, 6)));
        host.idle();

        Fragment answerPage = openAnswerPage();
        click(answerPage.getView(), R.id.rl_score_statistics);
        View score = answerPage.getChildFragmentManager().findFragmentByTag("ScoreStatisticsFragment").getView();
        assertEquals("1", text(score, R.id.tv_count));
        List<String> pie = new ArrayList<>();
        // Collects each pie slice as its label and count; Passed and Failed, both 0, get no slice
        // but still get detail rows.
        for (PieEntry entry : ((PieChart) score.findViewById(R.id.pc_circle)).getData().getDataSet().getEntries()) {
            pie.add(entry.getLabel() + " " + (int) entry.getValue());
        }
        assertEquals(list("All correct 1", "All wrong 1"), pie);
        assertEquals(list("All correct 1", "Passed 0", "Failed 0", "All wrong 1"),
                rows(score.findViewById(R.id.rvScoreDetail), R.id.tv_label, R.id.tv_count));

        click(score, R.id.iv_statistics);
        RecyclerView table = score.findViewById(R.id.lv_score_table);
        // One row per score, 1 pts for all correct and 0 pts for all wrong, plus a No answer row.
        assertEquals(list("1 pts All correct 1人", "0 pts All wrong 1人", "No answer 0人"),
                rows(table, R.id.tv_type, R.id.tv_num));
        // Opening the first row lists its listeners: Stu One, 3 seconds, 100%.
        click(table.getChildAt(0), R.id.ll_type);
        assertEquals(list("Stu One 3\" 100%"),
                rows(table.getChildAt(0).findViewById(R.id.rv_user_score), R.id.tvItem, R.id.tvName, R.id.tvSpeed));
    }

    /**
     * Reads the tip of every medal animation layout now on the main view, in child order; with
     * none it returns an empty list.
     */
    private List<String> medalTips() {
        List<String> tips = new ArrayList<>();
        ViewGroup main = activity.viewMain;
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof MedalAnimationLayout) {
                tips.add(text(main.getChildAt(i), R.id.tv_medal_animation_tip));
            }
        }
        return tips;
    }

    /**
     * Sends a 19 message with the source and rows, then reads the tips on screen. It then moves
     * the main looper 4 seconds on and checks that every animation layout is gone, so one call's
     * animations never reach the next.
     */
    private List<String> medalsAfterStars(int source, List<Object> items) {
        control(19, source, items);
        host.idle();
        List<String> tips = medalTips();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(list(), medalTips());
        return tips;
    }

    @Test
    public void aStarOrARightAnswerPlaysTheMedalAnimation() {
        launch("listener", "s1");
        TextView stars = activity.findViewById(R.id.tv_star);
        // As s1, a source 2 row for s1 shows the own-medal tip and sets the star count to 1.
        assertEquals(list("Congratulations, you got a medal!"), medalsAfterStars(2, list(list("s1", 1, 1))));
        assertEquals("1", stars.getText().toString());
        // A medal for s2 names Stu Two and leaves s1's count at 1.
        assertEquals(list("Congratulations, Stu Two got a medal!"), medalsAfterStars(2, list(list("s2", 1, 1))));
        assertEquals("1", stars.getText().toString());
        // Source 1 naming s1 shows Correct answer and raises the count to 2; a row naming only s2
        // shows s1 the wrong-answer tip.
        assertEquals(list("Correct answer!"), medalsAfterStars(1, list(list("s1", 1))));
        assertEquals("2", stars.getText().toString());
        assertEquals(list("Wrong answer, keep trying!"), medalsAfterStars(1, list(list("s2", 1))));
    }

    @Test
    public void teacherSeesTheMedalOfAListener() {
        launch("speaker", "t1");
        // The teacher sees the listener's name, and DataManager's record for s1 gets score 1.
        assertEquals(list("Congratulations, Stu One got a medal!"), medalsAfterStars(2, list(list("s1", 1, 1))));
        assertEquals(1, DataManager.getInstance().getUserByLoginName("s1").score);
    }
}
