/*
 * Starts the Flutter module with a fixed meeting query and registers DataManager as its command
 * handler, then drives it the way Dart would. The tests post control and test messages through the
 * Dart helper and check three things: DataManager state, the replies, and the messages sent back
 * to Dart. The module must be initialised before DataManager, and the handler registered after
 * both. Teardown releases them in reverse so every test starts on a new engine. Other tests cover
 * request routing to channels, typed MessageCenter subscriptions, the recorder waiting for
 * "ready", and logger output to adapters and the disk log.
 */
package cn.briretix.bridge;

import static cn.briretix.Dart.control;
import static cn.briretix.Dart.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.briretix.Dart;
import cn.briretix.Globals;
import cn.briretix.bridge.msg.CtrlMessageKey;
import cn.briretix.bridge.msg.MessageCenter;
import cn.briretix.bridge.msg.MessageObserver;
import cn.briretix.bridge.msg.ThemeMessage;
import cn.briretix.data.Quiz;
import cn.briretix.data.User;
import cn.briretix.server.req.dealtool.ClearRequest;
import cn.briretix.server.req.test.TestEndRequest;
import cn.briretix.upime.SDKDiskLogAdapter;

import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.orhanobut.logger.LogAdapter;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Dart call through FlutterModule → ServiceManager → services → handlers → DataManager, and back. */
@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeTest {
    /**
     * The module comes from a shared companion instance, so the tests share it; release in
     * tearDown is what leaves the next test a clean engine.
     */
    private final FlutterModule module = FlutterModule.Companion.getMODULE();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before init so that Dart's "getMeetingQuery" call can later be answered with exactly
        // this string.
        Globals.INSTANCE.setQuery("meetingId=m1&userType=speaker&loginName=t1&mediaType=video");
        module.init(app, true);
        // What upimefActivity does once the meeting config is there.
        DataManager.getInstance().init(app);
        // Registering DataManager here is what lets the control messages posted by the tests
        // change its users, messages and quiz.
        module.addCommandHandler(DataManager.getInstance());
    }

    @After
    public void tearDown() {
        module.release(true);
        DataManager.getInstance().release();
    }

    @Test
    public void initCachesTheEngineAndReleaseDestroysIt() {
        assertTrue(FlutterEngineCache.getInstance().contains(FlutterModule.ENGINE_NAME));
        assertTrue(Dart.executor().isExecutingDart());
        // The query comes back unchanged from the value stored in Globals during setUp.
        assertEquals(Globals.INSTANCE.getQuery(), Dart.call("getMeetingQuery", null).value);

        module.release(true);
        assertFalse(FlutterEngineCache.getInstance().contains(FlutterModule.ENGINE_NAME));
    }

    @Test
    public void staticThenDynamicStateFillTheUsers() {
        // The static row for s1 (uid 101 in the eighth field) has to come first, so that the
        // dynamic 1005 row has a user to update; score 6 and status 5 are what the two rows
        // combine to.
        control(1004, list(list("s1", "Stu One", "listener", "[\"android\",\"phone\"]", 1, 2, 1, 101, 0, 0, 3)));
        control(1005, list(list("s1", 1, 0, 5)));

        User user = DataManager.getInstance().getUserByLoginName("s1");
        assertEquals("Stu One", user.getName());
        assertEquals(user, DataManager.getInstance().getUserByUid("101"));
        assertEquals(6, user.score);
        assertTrue(user.isOnline());
        assertEquals(5, user.getStatus());
        assertTrue(DataManager.getInstance().getListeners().contains(user));
    }

    @Test
    public void receivedMessageJoinsTheClassChat() {
        // The arguments are the text, the sender's login and the target "ALL"; the message lands
        // at index 0 because the list starts empty.
        control(1001, "hello", "s1", "ALL");

        assertEquals("hello", DataManager.getInstance().getMessages().get(0).message);
    }

    @Test
    public void enableAndDisableAreReportedBack() {
        // Enable (3) and disable (4) are each answered with command 9: enable echoes flag 1,
        // disable flag 0, and the last argument (5, then 1) is passed through.
        control(3, 0, 5);
        assertEquals(list(9, 1, 5), Dart.lastMessage("control"));

        control(4, 0, 1);
        assertEquals(list(9, 0, 1), Dart.lastMessage("control"));
    }

    @Test
    public void quizCommandsUpdateTheQuiz() {
        List<Quiz> published = new ArrayList<>();
        // Every Quiz the subject publishes is collected; only the last one, after all three test
        // commands, is checked.
        SubjectManager.getInstance().subjectQuiz().subscribe(published::add);
        // s1 must exist before the answer is submitted, because the submission speed is read back
        // from this user.
        control(1004, list(list("s1", "Stu One", "listener", "[]", 1, 0, 0, 101, 0, 0, 0)));

        // Sub-commands 1, 3 and 2 are sent in that order; afterwards the question is END with
        // answers [0, 2], and s1's speed is 7.
        Dart.test(1, 1, 4, list(0, 2));
        Dart.test(3, 1, list(0, 2), "s1", 7);
        Dart.test(2, 1);

        Quiz quiz = published.get(published.size() - 1);
        assertEquals(Quiz.Question.END, quiz.question.state);
        assertEquals(list(0, 2), quiz.question.answers);
        assertTrue(quiz.hasSubmittedAnswer);
        assertEquals(7, DataManager.getInstance().getUserByLoginName("s1").quizSubmittedAnswer.speed);
    }

    @Test
    public void requestsReachDartUnderTheirMethodNames() {
        // Each request reaches Dart on its own channel: ClearRequest on "dealTool" with name
        // "clearScreen", and TestEndRequest on "test" as [2, testIndex 2, answers].
        new ClearRequest().send();
        TestEndRequest end = new TestEndRequest();
        end.testIndex = 2;
        end.answers = new ArrayList<>();
        end.send();

        assertEquals("clearScreen", ((Map<?, ?>) Dart.sent("dealTool").get(0).call.arguments).get("name"));
        assertEquals(list(2, 2, new ArrayList<>()), Dart.lastMessage("test"));
    }

    @Test
    public void typedMessageReachesItsSubscriberOnly() {
        List<ThemeMessage> themes = new ArrayList<>();
        MessageObserver observer = (message, result) -> {
            themes.add((ThemeMessage) message);
            return false;
        };
        // The key binds code 2000 to ThemeMessage, so the 2004 control sent next must not reach
        // this observer and the list ends with one entry.
        MessageCenter.INSTANCE.subscribe(observer, new CtrlMessageKey(2000, ThemeMessage.class));

        control(2004, 1, 2, 0, 1);
        DartExecutor.Reply reply = control(2000, 1, "bg.png", 0, null, "#FFFFFF");
        MessageCenter.INSTANCE.unsubscribe(observer);

        assertEquals(1, themes.size());
        assertEquals("bg.png", themes.get(0).getBgImage());
        assertEquals("#FFFFFF", themes.get(0).getBgColor());
        // The Dart caller gets an answered reply whose value is null.
        assertTrue(reply.answered);
        assertNull(reply.value);
    }

    @Test
    public void recorderWaitsForDartToBeReady() {
        // startUpime holds back the "recorder" call; it goes out only once Dart has called
        // "ready".
        module.startUpime(new java.util.HashMap<>());
        assertTrue(Dart.sent("recorder").isEmpty());

        Dart.call("ready", null);
        assertNotNull(Dart.sent("recorder").get(0));
    }

    @Test
    public void loggerLinesReachTheAdaptersAndTheDiskLog() throws Exception {
        List<String> lines = new ArrayList<>();
        // This adapter accepts every priority and records each line as "tag: message".
        Logger.addAdapter(new LogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }

            @Override
            public void log(int priority, String tag, String message) {
                lines.add(tag + ": " + message);
            }
        });
        Logger.getLogger(FlutterBridgeTest.class).info("board ready");

        assertTrue(lines.contains("FlutterBridgeTest: board ready"));
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("upimelogs");
        // The disk log lives in the "upimelogs" folder and is named by the day string of the
        // current time plus ".log".
        String log = new String(Files.readAllBytes(new File(dir, Res.Date2StringYMDd(System.currentTimeMillis()) + ".log")
                .toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("INFO"));
        assertTrue(log.contains("FlutterBridgeTest board ready"));

        // 8 × 24 × 3600 × 1000 = 691,200,000 ms (eight days); building a new SDKDiskLogAdapter on
        // the folder deletes a file that old.
        File old = new File(dir, "2000.01.01.log");
        assertTrue(old.createNewFile());
        old.setLastModified(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        new SDKDiskLogAdapter(dir.getPath());
        assertFalse(old.exists());
    }
}
