/*
 * Draws the image cropped to the largest circle centered in the view by clipping the canvas before
 * ImageView paints. restoreToCount removes the clip afterwards.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 图片 (或颜色) 裁剪为内切圆显示.
 */
public class CircleImage extends ImageView {
    private final Path clipPath = new Path();

    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        clipPath.reset();
        // The radius comes from the shorter side, so a 100×60 view shows a circle of radius 30
        // centered at (50, 30).
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
