/*
 * Frame layout that always measures itself at a 4:3 width-to-height ratio, deriving the width from
 * the height it is given.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.apache.log4j.Logger;

public class BoardLayout extends FrameLayout {

    Logger logger = Logger.getLogger(BoardLayout.class);

    public BoardLayout(@NonNull Context context) {
        super(context);
    }

    public BoardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BoardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BoardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // The incoming width size is ignored and only its mode is kept. Height 600 gives width
        // 800, and integer division rounds down, so 601 gives 801.
        int wSize = hSize * 4 / 3; // 宽高比 4:3

        int wMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int hMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Logs the derived size and both measure modes at debug level.
        logger.debug(String.format("flutter size %dx%d, %dx%d", wSize, hSize, wMode, hMode));

        super.onMeasure(View.MeasureSpec.makeMeasureSpec(wSize, wMode), View.MeasureSpec.makeMeasureSpec(hSize, hMode));
    }
}
