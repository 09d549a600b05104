/*
 * Draws a five-bar volume meter: thin vertical rectangles rise in height to the middle bar and
 * fall again, the first count bars are filled green and the rest grey. The pixel bounds are built
 * once at construction. initPaint must run before initRect because every bar is an offset from the
 * base box initPaint computes. setRect only changes count and asks for a redraw.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VoiceVolumeView extends View {

    /**
     * Bar bounds in pixels, left to right; onDraw treats list position as the bar index.
     */
    private List<Rect> list = new ArrayList<>();
    private Paint paint;
    private Paint paintBg;
    private int left;
    private int top;
    private int right;
    private int bottom;
    int count = 1;
    private Context context;

    public VoiceVolumeView(Context context) {
        super(context);
        this.context = context;
        initPaint();
        initRect();
    }

    public VoiceVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public VoiceVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
        initRect();
    }

    public void setRect(int count) {
        this.count = count;
        invalidate();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.rgb(3, 199, 119));
        paint.setStyle(Paint.Style.FILL);
        paintBg = new Paint();
        paintBg.setColor(Color.rgb(223, 230, 236));
        paintBg.setStyle(Paint.Style.FILL);

        left = dp2px(context, 0);
        top = dp2px(context, 0);
        right = dp2px(context, 2);
        bottom = dp2px(context, 12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < list.size(); i++) {

            // Bar i is lit when i < count, so count 3 lights bars 0 to 2, zero or less lights
            // none, and 5 or more lights all.
            canvas.drawRect(list.get(i), i <= (count - 1) ? paint : paintBg);
        }
    }

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 1.5, 3 dp gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Each bar is 2 dp wide on a 3 dp step; top and bottom insets of 4, 2, 0, 2 and 4 dp give
     * heights of 4, 8, 12, 8 and 4 dp.
     */
    private void initRect() {
        //倍数改变增加了数量就要在这里修改
        list.add(new Rect(left, top + dp2px(context, 4), right, bottom - dp2px(context, 4)));
        list.add(new Rect(left + dp2px(context, 3), top + dp2px(context, 2), right + dp2px(context, 3), bottom - dp2px(context, 2)));
        list.add(new Rect(left + dp2px(context, 6), top, right + dp2px(context, 6), bottom));
        list.add(new Rect(left + dp2px(context, 9), top + dp2px(context, 2), right + dp2px(context, 9), bottom - dp2px(context, 2)));
        list.add(new Rect(left + dp2px(context, 12), top + dp2px(context, 4), right + dp2px(context, 12), bottom - dp2px(context, 4)));
    }

}
