/*
 * Robolectric tests of the mini-lesson flow. launchMiniLesson with a MiniLessonConfig opens the
 * recording activity, whose toolbar and status-bar buttons send record commands as dealTool
 * messages, while injected control messages report progress and end previews. playMiniLesson opens
 * the player, which answers the board's getFileName calls from the host's extFiles map until it is
 * closed. Results reach the host through its lesson object, its events list and the activity's
 * result code.
 */
package com.briretix.plasoliveclassandroidsdk;

import static cn.briretix.Dart.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.Dart;
import cn.briretix.upime.MiniLessonConfig;
import cn.briretix.upime.UpimeObject;

import com.briretix.plasoliveclassandroidsdk.view.PdfPreviewItem;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** StyleUpime.launchMiniLesson → MiniLessonActivity (record, preview, draft, finish, exit, PDF preview) and playMiniLesson → PlayerActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class MiniLessonTest extends HostedClassTest {

    @Before
    public void boardReady() {
        // The board's ready call is made before any activity launches in a test.
        Dart.call("ready", null);
    }

    private static List<Object> recordCommands() {
        // The "name" argument of each dealTool message sent so far, in order, with repeats kept.
        return Dart.sent("dealTool").stream().map(i -> ((Map<?, ?>) i.call.arguments).get("name"))
                .collect(Collectors.toList());
    }

    private static Map<String, Object> lesson(String recordId, int duration) {
        // The answer the host gives to a dealTool call, holding a record id and a duration.
        Map<String, Object> lesson = new HashMap<>();
        lesson.put("recordId", recordId);
        lesson.put("duration", duration);
        return lesson;
    }

    private File draft() {
        // mkdirs returns false when the directory is already there, which is ignored;
        // launchMiniLesson refuses a draft directory that does not exist.
        File draft = new File(host.app.getFilesDir(), "draft1");
        draft.mkdirs();
        return draft;
    }

    private FragmentActivity launch(File draft) {
        MiniLessonConfig config = new MiniLessonConfig();
        config.topic = "Fractions";
        config.skinId = -1;
        config.draftPath = draft.getPath();
        // The launch must succeed before host.start waits for the board to appear.
        assertTrue(host.upime.launchMiniLesson(config, host));
        return (FragmentActivity) host.start(() -> host.board != null);
    }

    private static View tool(FragmentActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_toolbar).getView().findViewById(id);
    }

    @Test
    public void recordSaveDraftAndFinish() {
        MiniLessonConfig none = new MiniLessonConfig();
        none.draftPath = new File(host.app.getFilesDir(), "none").getPath();
        // A draft path with no directory behind it makes launchMiniLesson return false.
        assertEquals(false, host.upime.launchMiniLesson(none, host));
        File draft = draft();
        FragmentActivity activity = launch(draft);
        // The recorder's first message names the draft directory under dirName.
        assertEquals(draft.getPath(), ((Map<?, ?>) Dart.sent("recorder").get(0).call.arguments).get("dirName"));

        tool(activity, R.id.v_recorder).performClick();
        host.idle();
        assertTrue(recordCommands().contains("startRecord"));
        control(2003, 5000);
        host.idle();

        View bar = activity.findViewById(R.id.statusbar);
        // The answer is set before the click, so the save gets r1 and 5000 back; saving a draft
        // pauses, then saves, and passes the topic on.
        host.dartAnswers.put("dealTool", lesson("r1", 5000));
        bar.findViewById(R.id.tv_lesson_draft).performClick();
        host.idle();
        assertTrue(recordCommands().contains("pauseRecord"));
        assertTrue(recordCommands().contains("saveRecord"));
        assertEquals("Fractions", host.lesson.topic);

        // Finishing needs confirmation; then finishRecord runs, the duration 5000 comes from the
        // dealTool answer, and the result is RESULT_OK.
        bar.findViewById(R.id.tv_lesson_finish).performClick();
        host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        host.idle();
        assertTrue(recordCommands().contains("finishRecord"));
        assertEquals(5000, host.lesson.duration);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void previewResumeAndExitFollowTheBoard() {
        FragmentActivity activity = launch(draft());
        View bar = activity.findViewById(R.id.statusbar);
        View preview = bar.findViewById(R.id.tv_lesson_preview);
        control(2001, 1, 500);
        host.idle();
        assertFalse(preview.isEnabled()); // under a second: nothing to preview

        tool(activity, R.id.v_recorder).performClick();
        control(2003, 4000);
        host.idle();
        // 4000 is past the one-second mark, so preview is enabled; pressing it stops recording,
        // opens the player with draft true and hides the status bar.
        assertTrue(preview.isEnabled());
        preview.performClick();
        host.idle();
        assertTrue(recordCommands().contains("stopRecord"));
        assertEquals(true, ((Map<?, ?>) Dart.sent("player").get(0).call.arguments).get("draft"));
        assertEquals(View.INVISIBLE, bar.getVisibility());

        control(2002); // the board ends the preview and starts the recorder again
        host.idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // After the preview ends a second recorder message sets recording up again, and the record
        // button starts a second time.
        assertEquals(2, Dart.sent("recorder").size());
        tool(activity, R.id.v_recorder).performClick();
        host.idle();
        assertEquals(2, Collections.frequency(recordCommands(), "startRecord"));

        tool(activity, R.id.tb_out).performClick();
        host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        host.idle();
        // Leaving without finishing pauses, sends exitRecord, then exit after the confirmation;
        // getTime commands are left out of the comparison.
        assertEquals(List.of("startRecord", "stopRecord", "startRecord", "pauseRecord", "exitRecord", "exit"),
                recordCommands().stream().filter(c -> !"getTime".equals(c)).collect(Collectors.toList()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(List.of("onMiniLessonReady", "onClosed"),
                host.events.stream().filter(e -> e.startsWith("on")).collect(Collectors.toList()));
    }

    @Test
    public void pdfPagesShowAsThumbnailsAndPickedPagesAreInserted() throws Exception {
        File pdf = new File(host.app.getFilesDir(), "handout.pdf");
        // A two-page PDF with no content streams: page 1 takes the inherited 300 x 400 media box,
        // page 2 overrides it with 400 x 300.
        Files.writeString(pdf.toPath(), "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
                + "2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 300 400]>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R>> endobj\n"
                + "4 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 400 300]>> endobj\n"
                + "trailer <</Root 1 0 R>>\n%%EOF\n");
        FragmentActivity activity = launch(draft());
        UpimeObject object = new UpimeObject();
        object.type = UpimeObject.TYPE_PDF;
        object.info = pdf.getPath();
        // Inserting a PDF object opens the page preview, whose list fills with one item per page.
        assertTrue(host.board.insertObject(object));
        host.idle();
        View preview = activity.findViewById(R.id.flPdfContainer);
        RecyclerView pages = preview.findViewById(R.id.recyclerview);
        host.await(() -> pages.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand, as it has no size otherwise and getChildAt(0)
        // would be null.
        pages.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 800, 160);
        PdfPreviewItem first = (PdfPreviewItem) pages.getChildAt(0);
        assertEquals("1", text(first, R.id.tv_num));
        host.await(() -> { // Picasso hands its results over in batches, 200 ms apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return first.getImage() instanceof BitmapDrawable;
        });
        Bitmap thumbnail = ((BitmapDrawable) first.getImage()).getBitmap(); // page 1 is 300 x 400
        // The thumbnail keeps page 1's shape: 300 / 400 = 0.75, within 0.01.
        assertEquals(0.75, thumbnail.getWidth() / (double) thumbnail.getHeight(), 0.01);

        // Checking all and inserting sends one insertImages command listing both pages and hides
        // the preview.
        preview.findViewById(R.id.cb_checkall).performClick();
        preview.findViewById(R.id.tv_insert).performClick();
        host.await(() -> !Dart.sent("dealTool").isEmpty());
        Map<?, ?> insert = (Map<?, ?>) Dart.sent("dealTool").get(0).call.arguments;
        assertEquals("insertImages", insert.get("name"));
        assertEquals(2, ((List<?>) insert.get("listPath")).size());
        assertEquals(View.GONE, preview.getVisibility());
    }

    @Test
    public void playerPlaysTheLessonAndAsksTheHostForFileNames() {
        host.extFiles.put("img-1", "/sdcard/lesson/img-1.png");
        // With no host given, playMiniLesson returns false.
        assertFalse(host.upime.playMiniLesson("/sdcard/lesson", null));
        assertTrue(host.upime.playMiniLesson("/sdcard/lesson", host));
        Activity activity = host.start(() -> true);
        assertEquals("/sdcard/lesson", ((Map<?, ?>) Dart.sent("player").get(0).call.arguments).get("path"));

        // The player answers getFileName from extFiles, where img-1 maps to the full path.
        assertEquals("/sdcard/lesson/img-1.png", host.call("upimeMethod", "getFileName", "img-1").value);
        control(2002);
        host.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aClosedPlayerNoLongerAnswersTheBoard() {
        host.extFiles.put("img-1", "/sdcard/lesson/img-1.png");
        for (String lesson : new String[]{"/sdcard/lesson1", "/sdcard/lesson2"}) {
            assertTrue(host.upime.playMiniLesson(lesson, host));
            Activity player = host.start(() -> true);
            assertEquals("/sdcard/lesson/img-1.png", host.call("upimeMethod", "getFileName", "img-1").value);
            // Each player answers while open and is then closed before the next opens.
            host.close(player);
        }
        // With no player open the board's call is answered once, with nothing.
        DartExecutor.Reply reply = host.call("upimeMethod", "getFileName", "img-1");
        assertTrue(reply.answered);
        assertNull(reply.value);
    }
}
