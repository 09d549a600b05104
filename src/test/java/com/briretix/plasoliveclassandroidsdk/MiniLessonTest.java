package com.briretix.plasoliveclassandroidsdk;

import static cn.briretix.Dart.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.briretix.Dart;
import cn.briretix.upime.MiniLessonConfig;

import com.briretix.example.Host;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** StyleUpime.launchMiniLesson → MiniLessonActivity (record, draft, finish) and playMiniLesson → PlayerActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class MiniLessonTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        Dart.call("ready", null);
    }

    @After
    public void tearDown() {
        host.release();
    }

    private static List<Object> recordCommands() {
        return Dart.sent("dealTool").stream().map(i -> ((Map<?, ?>) i.call.arguments).get("name"))
                .collect(Collectors.toList());
    }

    private static Map<String, Object> lesson(String recordId, int duration) {
        Map<String, Object> lesson = new HashMap<>();
        lesson.put("recordId", recordId);
        lesson.put("duration", duration);
        return lesson;
    }

    @Test
    public void recordSaveDraftAndFinish() {
        File draft = new File(host.app.getFilesDir(), "draft1");
        assertTrue(draft.mkdirs());
        MiniLessonConfig config = new MiniLessonConfig();
        config.topic = "Fractions";
        config.skinId = -1;
        config.draftPath = new File(host.app.getFilesDir(), "none").getPath();
        assertEquals(false, host.upime.launchMiniLesson(config, host));
        config.draftPath = draft.getPath();
        assertTrue(host.upime.launchMiniLesson(config, host));
        FragmentActivity activity = (FragmentActivity) host.start(() -> host.board != null);
        assertEquals(draft.getPath(), ((Map<?, ?>) Dart.sent("recorder").get(0).call.arguments).get("dirName"));

        activity.getSupportFragmentManager().findFragmentById(R.id.fl_toolbar).getView()
                .findViewById(R.id.v_recorder).performClick();
        host.idle();
        assertTrue(recordCommands().contains("startRecord"));
        control(2003, 5000);
        host.idle();

        View bar = activity.findViewById(R.id.statusbar);
        host.dartAnswers.put("dealTool", lesson("r1", 5000));
        bar.findViewById(R.id.tv_lesson_draft).performClick();
        host.idle();
        assertTrue(recordCommands().contains("pauseRecord"));
        assertTrue(recordCommands().contains("saveRecord"));
        assertEquals("Fractions", host.lesson.topic);

        bar.findViewById(R.id.tv_lesson_finish).performClick();
        host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        host.idle();
        assertTrue(recordCommands().contains("finishRecord"));
        assertEquals(5000, host.lesson.duration);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void playerPlaysTheLessonAndAsksTheHostForFileNames() {
        host.extFiles.put("img-1", "/sdcard/lesson/img-1.png");
        assertTrue(host.upime.playMiniLesson("/sdcard/lesson", host));
        Activity activity = host.start(() -> true);
        assertEquals("/sdcard/lesson", ((Map<?, ?>) Dart.sent("player").get(0).call.arguments).get("path"));

        assertEquals("/sdcard/lesson/img-1.png", host.call("upimeMethod", "getFileName", "img-1").value);
        control(2002);
        host.idle();
        assertTrue(activity.isFinishing());
    }
}
