/*
 * Tests the teacher's board tool bar. Its drawing, clear, picture, recorder and tool case buttons
 * are pressed, and the test checks the dealTool or control calls sent, the dialogs or popups
 * opened, and the limits set by a media count message. setUp joins as teacher t1 with four
 * ClassConfig features, marks the class ready, feeds one user row and keeps the ToolBarT found in
 * fl_toolbar. Most checks read the argument maps of all dealTool calls sent so far, in order, and
 * look at the last one.
 */
package com.briretix.plasoliveclassandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.briretix.Dart;
import cn.briretix.upime.ClassConfig;
import cn.briretix.upime.UpimeObject;

import com.briretix.plasoliveclassandroidsdk.fragment.AnswerAndStatisticsFragment;
import com.briretix.plasoliveclassandroidsdk.fragment.ToolBarT;
import com.briretix.plasoliveclassandroidsdk.redpacket.RedPacketScoreSetDialog;
import com.briretix.plasoliveclassandroidsdk.view.v2.UpimeTimer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class ToolBarTest extends HostedClassTest {
    private upimefActivity activity;
    private ToolBarT toolBar;

    @Before
    public void setUp() throws Exception {
        // The ClassConfig flags are combined with bitwise OR into one value. It covers the small
        // board, red packet, qiangdaqi and touzi tools pressed in toolCaseToolsSendOrOpen.
        activity = (upimefActivity) join("meetingId=m1&userType=speaker&loginName=t1&mediaType=video",
                ClassConfig.SMALL_BOARD | ClassConfig.RED_PACKET | ClassConfig.QIANGDAQI | ClassConfig.TOUZI);
        host.call("upimeMethod", "ready", null);
        Dart.control(1004, Dart.list(Dart.list("t1", "Teacher Tan", "speaker", "[\"android\",\"pad\"]", 1, 0, 0, 1001, 0, 0, 0)));
        host.idle();
        // Looked up after host.idle, so the fragment is already attached.
        toolBar = (ToolBarT) activity.getSupportFragmentManager().findFragmentById(R.id.fl_toolbar);
    }

    /**
     * Collects the arguments map of each dealTool call sent so far, oldest first. The list is
     * empty when no such call was sent.
     */
    private List<Map<?, ?>> dealTools() {
        List<Map<?, ?>> found = new ArrayList<>();
        Dart.sent("dealTool").forEach(i -> found.add((Map<?, ?>) i.call.arguments));
        return found;
    }

    private Map<?, ?> lastDealTool() {
        List<Map<?, ?>> all = dealTools();
        // Throws IndexOutOfBoundsException when no dealTool call exists. Tests that expect no call
        // use dealTools instead.
        return all.get(all.size() - 1);
    }

    @Test
    public void drawingToolsSetTheirModes() {
        click(toolBar.getView(), R.id.tb_text);
        // The expected modes are: text 8, pen 2, rubber 1, the shape button 4, and the circle 6.
        assertEquals(8, lastDealTool().get("mode"));
        click(toolBar.getView(), R.id.tb_pen);
        assertEquals(2, lastDealTool().get("mode"));
        // Pen also sends a width of 2 along with its mode.
        assertEquals(2, lastDealTool().get("width"));
        click(toolBar.getView(), R.id.tb_rubber);
        assertEquals(1, lastDealTool().get("mode"));
        click(toolBar.getView(), R.id.tb_shape);
        assertEquals(4, lastDealTool().get("mode"));
        // A second press on the chosen shape opens its panel; a circle is mode 6.
        click(toolBar.getView(), R.id.tb_shape);
        // The shape panel is the latest popup window. Choosing the circle sends a call named
        // setmode.
        click(shadowOf(host.app).getLatestPopupWindow().getContentView(), R.id.iv_circle);
        assertEquals("setmode", lastDealTool().get("name"));
        assertEquals(6, lastDealTool().get("mode"));
    }

    @Test
    public void clearAsksThenClearsTheBoard() {
        click(toolBar.getView(), R.id.tb_clear);
        // Pressing clear alone must not send clearScreen. Only the confirm button of the latest
        // dialog sends it.
        assertTrue(dealTools().stream().noneMatch(m -> "clearScreen".equals(m.get("name"))));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_confirm_liveclass);
        assertEquals("clearScreen", lastDealTool().get("name"));
    }

    /**
     * Writes a blank ARGB bitmap of the given size as a PNG and returns the same file, so the
     * inserted picture has known dimensions.
     */
    private File png(File file, int width, int height) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks from the picture dialog, then answers the picker and the crop screen as the apps would. */
    private ShadowActivity.IntentForResult pick(int id) {
        click(toolBar.getView(), R.id.tb_pic);
        // The picture dialog is expected to be the tool bar's first child fragment.
        Fragment dialog = toolBar.getChildFragmentManager().getFragments().get(0);
        click(((DialogFragment) dialog).getDialog().getWindow().getDecorView(), id);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void crop() {
        // The crop screen must come next after a pick. It is answered with RESULT_OK and no data,
        // and the idle lets the insertImage call go out.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        host.idle();
    }

    @Test
    public void pictureFromGalleryOrCameraIsInserted() throws Exception {
        File picture = png(new File(activity.getCacheDir(), "photo.png"), 40, 30);
        ShadowActivity.IntentForResult gallery = pick(R.id.ll_gallery);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery answers with a file URI. After cropping, insertImage carries that file's
        // absolute path and its 40 x 30 size.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop();
        assertEquals("insertImage", lastDealTool().get("name"));
        assertEquals(picture.getAbsolutePath(), lastDealTool().get("path"));
        assertEquals(40, lastDealTool().get("width"));
        assertEquals(30, lastDealTool().get("height"));

        ShadowActivity.IntentForResult camera = pick(R.id.ll_takephoto);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent carries the URI where the photo should be written, as EXTRA_OUTPUT.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes the photo where the SDK's FileProvider URI points (picture_file_paths).
        assertTrue(output.getPath().startsWith("/external_cache/"));
        // Strips the /external_cache/ prefix to get the file name under the external cache dir,
        // and writes a 64 x 48 PNG there as a camera app would.
        png(new File(activity.getExternalCacheDir(), output.getPath().substring("/external_cache/".length())), 64, 48);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop();
        // Both picks have now produced an insertImage call, and the second one has the camera's 64
        // px width.
        assertEquals(2, dealTools().stream().filter(m -> "insertImage".equals(m.get("name"))).count());
        assertEquals(64, lastDealTool().get("width"));
        assertTrue(((String) lastDealTool().get("path")).contains("camera_"));
    }

    @Test
    public void recorderAsksThenRecords() {
        click(toolBar.getView(), R.id.v_recorder);
        // Pressing the recorder alone must not send control [6, 5]. Confirming the latest dialog
        // makes it the last control message.
        assertTrue(Dart.sent("control").stream().noneMatch(i -> Dart.list(6, 5).equals(((Map<?, ?>) i.call.arguments).get("message"))));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_confirm_liveclass);
        assertEquals(Dart.list(6, 5), Dart.lastMessage("control"));
    }

    @Test
    public void toolCaseToolsSendOrOpen() {
        // Each tool is checked right after its press: the exam layout and its fragment, one timer
        // view, a dealTool name, or a showing red packet dialog.
        pressTool(activity, R.id.iv_test);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.examLayout).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.examLayout) instanceof AnswerAndStatisticsFragment);
        pressTool(activity, R.id.iv_timer);
        assertEquals(1, countTimers());
        pressTool(activity, R.id.iv_open_small_board);
        assertEquals("openSmallBoard", lastDealTool().get("name"));
        pressTool(activity, R.id.ivQiangdaqi);
        assertEquals("qiangdaqi", lastDealTool().get("name"));
        pressTool(activity, R.id.ivTouzi);
        assertEquals("touzi", lastDealTool().get("name"));
        pressTool(activity, R.id.ivRedpacket);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedPacketScoreSetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Counts the UpimeTimer views directly under viewMain. After a single timer press the count
     * must be exactly 1.
     */
    private int countTimers() {
        int n = 0;
        for (int i = 0; i < activity.viewMain.getChildCount(); i++) {
            if (activity.viewMain.getChildAt(i) instanceof UpimeTimer) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void mediaCountMessageSetsTheLimits() {
        UpimeObject audio = new UpimeObject();
        audio.type = UpimeObject.TYPE_AUDIO;
        audio.info = "a.mp3";
        // audio 1 + video 2 + screen 1 reach a pad's 4; one small board is open.
        Dart.control(2004, 1, 2, 1, 1);
        host.idle();
        // At these counts, insertObject returns false for the audio and shows the exceed toast.
        // The small board button then shows the already-open toast, and no dealTool call at all is
        // sent.
        assertFalse(host.board.insertObject(audio));
        assertEquals(activity.getString(R.string.exceed_max_media_count), ShadowToast.getTextOfLatestToast());
        pressTool(activity, R.id.iv_open_small_board);
        assertEquals(activity.getString(R.string.prompt_smallboard_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(dealTools().isEmpty());

        // With the last two values set to 0, the same audio object inserts and the small board
        // opens.
        Dart.control(2004, 1, 2, 0, 0);
        host.idle();
        assertTrue(host.board.insertObject(audio));
        // insertAudio appears only after the idle that follows insertObject.
        host.idle();
        assertEquals("insertAudio", lastDealTool().get("name"));
        pressTool(activity, R.id.iv_open_small_board);
        assertEquals("openSmallBoard", lastDealTool().get("name"));
    }
}
