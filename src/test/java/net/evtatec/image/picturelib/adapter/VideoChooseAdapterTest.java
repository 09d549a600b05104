/*
 * Robolectric test checking that `VideoChooseAdapter` shows the select mark only on chosen rows.
 * The adapter is given three videos and put in a real `ListView`, which is laid out again after
 * each change so the checks read freshly bound rows.
 */
package net.evtatec.image.picturelib.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import net.evtatec.image.picturelib.R;
import net.evtatec.image.picturelib.model.VideoMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video picker's list: a chosen video's mark shows on its own row. */
@RunWith(RobolectricTestRunner.class)
public class VideoChooseAdapterTest {

    private static void layout(ListView list) {
        // A 2000 px tall exact height fits all three rows unscrolled, so child index equals
        // adapter position in `mark`.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // `getChildAt` reads the rows as of the last layout, so each choose or unchoose call is
        // followed by a new layout.
        list.layout(0, 0, 400, 2000);
    }

    private static int mark(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.pi_video_choose_item_select).getVisibility();
    }

    @Test
    public void choosingAndUnchoosingMarksTheChosenRow() {
        VideoChooseAdapter adapter = new VideoChooseAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                new VideoMessage("a.mp4", null, 5), new VideoMessage("b.mp4", null, 65), new VideoMessage("c.mp4", null, 7)), 9);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        layout(list);

        adapter.addPictureChoose(0);
        layout(list);
        assertEquals(View.VISIBLE, mark(list, 0));
        // Row 2 was never chosen, so its mark stays `INVISIBLE`, not `GONE`.
        assertEquals(View.INVISIBLE, mark(list, 2));

        adapter.removePictureChoose(0);
        layout(list);
        assertEquals(View.INVISIBLE, mark(list, 0));
    }
}
