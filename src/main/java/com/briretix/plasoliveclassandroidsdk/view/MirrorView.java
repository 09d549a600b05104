/*
 * Draws a scaled copy of another view, set with setV, fitted inside this view with its aspect
 * ratio kept and centered along the spare axis; each draw of the source triggers a redraw here at
 * most once per 50 ms.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class MirrorView extends View implements ViewTreeObserver.OnDrawListener {

    public MirrorView(Context context) {
        super(context);
    }

    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    View view;

    public void setV(View v) {
        this.view = v;
        view.getViewTreeObserver().addOnDrawListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (view == null) {
            return;
        }
        canvas.save();
        float uh = view.getHeight();
        float uw = view.getWidth();
        float vh = canvas.getHeight();
        float vw = canvas.getWidth();
        if (uh / uw > vh / vw) {// fit to height, center horizontally
            float rate = 1.0f * vh / uh;
            float jww = vh * uw / uh;
            if (jww < vw) {
                // Translating before scaling keeps the offset in this view's pixels rather than
                // the source's.
                canvas.translate((vw - jww) / 2f, 0);
            }
            canvas.scale(rate, rate);

        } else {// fit to width, center vertically
            // A 1600x900 source in a 400x400 view scales by 0.25 to 400x225, so it is moved down
            // (400 - 225) / 2 = 87.5 px.
            float rate = 1.0f * vw / uw;
            float jhh = vw * uh / uw;
            if (jhh < vh) {
                canvas.translate(0, (vh - jhh) / 2f);
            }
            canvas.scale(rate, rate);
        }
        view.draw(canvas);
        canvas.restore();
    }

    long lastDrawTime = 0;

    @Override
    public void onDraw() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastDrawTime > 50) {
            invalidate();
            lastDrawTime = nowTime;
        }
    }
}
