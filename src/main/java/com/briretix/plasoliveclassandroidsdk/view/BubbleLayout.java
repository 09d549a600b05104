/*
 * Draws a white rounded-rectangle bubble with a triangle on its top edge and clips its children to
 * that same shape. The outline is rebuilt into one shared Path whenever the size or the triangle
 * offset changes. onDraw fills it and then strokes it, and dispatchDraw clips children to it. When
 * the view is too small for the corners, the path stays empty, so nothing is painted and children
 * draw unclipped.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.briretix.plasoliveclassandroidsdk.util.Res;

/**
 * 气泡布局：圆角背景，上边带一个指向弹出位置的三角
 */
public class BubbleLayout extends FrameLayout {

    /**
     * Fills the bubble body.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Draws a one-pixel outline over the fill.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the outline, rebuilt by updatePath and reused by both onDraw and dispatchDraw.
     */
    private final Path path = new Path();
    /**
     * Scratch bounds for each corner arc, reused so drawing allocates nothing.
     */
    private final RectF rect = new RectF();
    private int radius;
    private int triangleWidth;
    private int triangleHeight;
    // 三角相对上边中点的偏移
    private int triangleOffset;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = Res.dp2px(context, 8);
        triangleWidth = Res.dp2px(context, 16);
        triangleHeight = Res.dp2px(context, 8);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.parseColor("#1F000000"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1);
        // A ViewGroup skips onDraw by default, and without this line the bubble would never be
        // painted.
        setWillNotDraw(false);
        // 内容放在三角下面
        setPadding(getPaddingLeft(), getPaddingTop() + triangleHeight, getPaddingRight(), getPaddingBottom());
    }

    /**
     * 三角沿上边移动
     *
     * @param offset 相对上边中点的偏移（px），正数向右
     */
    public void setTriangleOffset(int offset) {
        this.triangleOffset = offset;
        // Before layout, getWidth() is 0, which leaves the path empty. onSizeChanged later
        // rebuilds it with the stored offset.
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int w, int h) {
        path.reset();
        // A bubble too small for two corner radii, or too short for the triangle plus the corners,
        // gets an empty path.
        if (w <= 2 * radius || h <= triangleHeight + 2 * radius) return;
        // Edges are inset by half a pixel so the one-pixel stroke stays inside the view. The body
        // starts at triangleHeight, and the triangle tip rises to the top of the view.
        float left = 0.5f, top = triangleHeight, right = w - 0.5f, bottom = h - 0.5f;
        float half = triangleWidth / 2f;
        float center = w / 2f + triangleOffset;
        float min = left + radius + half;
        float max = right - radius - half;
        // Keeps the triangle between the two top corners. For example, with w=200, radius 16 and
        // triangleWidth 32: min=32.5 and max=167.5, so an offset of +100 (center 200) clamps to
        // 167.5. If the view is too narrow for any valid range, the triangle is centered.
        center = max >= min ? Math.max(min, Math.min(max, center)) : w / 2f;

        // The outline is traced clockwise: top edge with the triangle, then the top-right,
        // bottom-right, bottom-left and top-left corners, each as a 90° arc.
        path.moveTo(left + radius, top);
        path.lineTo(center - half, top);
        path.lineTo(center, 0.5f);
        path.lineTo(center + half, top);
        path.lineTo(right - radius, top);
        rect.set(right - 2 * radius, top, right, top + 2 * radius);
        path.arcTo(rect, 270, 90);
        path.lineTo(right, bottom - radius);
        rect.set(right - 2 * radius, bottom - 2 * radius, right, bottom);
        path.arcTo(rect, 0, 90);
        path.lineTo(left + radius, bottom);
        rect.set(left, bottom - 2 * radius, left + 2 * radius, bottom);
        path.arcTo(rect, 90, 90);
        path.lineTo(left, top + radius);
        rect.set(left, top, left + 2 * radius, top + 2 * radius);
        path.arcTo(rect, 180, 90);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 子 View 不画出气泡
        if (!path.isEmpty()) {
            canvas.save();
            canvas.clipPath(path);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
