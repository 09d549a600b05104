/*
 * Draws a live, height-fitted copy of another view. When showk is on, it also draws a dashed frame
 * over that copy that can be dragged with one finger or resized with two. The frame's position and
 * height become an offset and a scale reported to a Listener, which must be set before showk is on
 * because move events call it directly. setV must run first: it creates the paints and registers a
 * draw listener on the source view.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

public class MirrorMapView extends View implements ViewTreeObserver.OnDrawListener {

    float x = 0;
    float y = 0;
    int dash = 4;
    float kw = 0;
    float vw = 0;
    float kh = 0;
    float vh = 0;
    float uw = 0;
    float uh = 0;
    boolean showk = false;
    float rate = 1;
    Paint fillPaint;

    View view;

    float dx;
    float dy;
    Paint strokePaint;

    /**
     * 1 for a one-finger drag and 2 once a second pointer goes down; it stays 2 until the next
     * ACTION_DOWN.
     */
    private int moveType;
    /**
     * Finger spread measured when the second pointer goes down and not updated while moving.
     */
    private float spacing;


    public MirrorMapView(Context context) {
        super(context);

    }

    public MirrorMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setV(View v) {
        view = v;
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(4);
        strokePaint.setColor(Color.parseColor("#03C777"));
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setARGB(30, 0, 0, 0);
        view.getViewTreeObserver().addOnDrawListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showk) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_POINTER_DOWN:
                moveType = 2;
                spacing = getSpacing(event);
                break;
            case MotionEvent.ACTION_UP:

                break;
            case MotionEvent.ACTION_DOWN:
                moveType = 1;
                dx = event.getX();
                dy = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (moveType == 2) {
                    float sp = getSpacing(event);
                    if (sp != -1) {
                        // Each move adds a tenth of the spread change since the pinch began: going
                        // from 200 px to 300 px adds 10 to kh on every move event while held
                        // there.
                        float newKh = kh + ((sp - spacing) / 10);
                        // kh stays between a quarter of this view's height and the height at which
                        // kw equals this view's width; a 1600x900 source in a 400x225 view gives
                        // 56.25 to 225.
                        if (newKh < vh / 4) {
                            newKh = vh / 4;
                        }
                        if (newKh > (vw * uh / uw)) {
                            newKh = vw * uh / uw;
                        }
                        if (kh != newKh) {
                            // Moving x and y back by half the growth keeps the frame's center
                            // fixed, while kw keeps the source's aspect ratio.
                            x = x - ((newKh - kh) / uh * uw / 2);
                            y = y - ((newKh - kh) / 2);
                            kh = newKh;
                            kw = kh / uh * uw;
                            mListener.setScale(vh / kh);
                        }

                    }
                } else {
                    x += event.getX() - dx;
                    y += event.getY() - dy;
                    dx = event.getX();
                    dy = event.getY();
                }

                if (x < 0) {
                    x = 0;
                }
                if (y < 0) {
                    y = 0;
                }
                if (x + kw > vw) {
                    x = vw - kw;
                }
                if (y + kh > vh) {
                    y = vh - kh;
                }
                // With uh 900, listener scale 2, x 100 and vw 400, the x offset is
                // 900*2*4/3*100/400 = 600; with y 50 and vh 225, the y offset is 900*2*50/225 =
                // 400.
                mListener.setOffset(uh * mListener.getScale() *4 / 3 * x / vw, uh * mListener.getScale() * y / vh);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (view == null) {
            return;
        }
        canvas.save();
        uw = view.getWidth();
        uh = view.getHeight();
        vw = canvas.getWidth();
        vh = canvas.getHeight();
        // Scaling by the height ratio fits the source's height exactly; unlike in MirrorView, the
        // width is not fitted.
        rate = vh * 1.0f / uh;
        canvas.scale(rate, rate);
        view.draw(canvas);
        canvas.restore();
        if (showk) {
            if (kh == 0) {
                kh = vh / 2;
                kw = kh / uh * uw;
            }
            float x0 = x;
            float y0 = y;
            float x1 = x0 + kw;
            float y1 = y0 + kh;
            strokePaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
            canvas.drawRect(x0, y0, x1, y1, strokePaint);
            // Four translucent bands dim everything outside the frame: above it, below it, then to
            // its left and right.
            canvas.drawRect(0, 0, vw, y0, fillPaint);
            canvas.drawRect(0, y0 + kh, vw, vh, fillPaint);
            canvas.drawRect(0, y0, x, y0 + kh, fillPaint);
            canvas.drawRect(x + kw, y0, vw, y0 + kh, fillPaint);
        }
    }

    Listener mListener;

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }


    /**
     * Distance between the first two pointers, so offsets of 30 and 40 px give 50; with fewer than
     * two pointers the lookup throws and -1 is returned, which the move handler treats as no
     * pinch.
     */
    public float getSpacing(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public interface Listener {
        void setOffset(float x, float y);

        void setScale(float scale);

        float getScale();
    }

    public void setShowk(boolean showk) {
        this.showk = showk;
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
