/*
 * Tells an optional listener each time a touch gesture starts anywhere inside the frame, without
 * consuming or changing the event.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TouchableLayout extends FrameLayout {
    public interface OnLayoutTouchListener {
        void onLayoutTouch();
    }

    /**
     * When null, touches pass through with no notification.
     */
    private OnLayoutTouchListener mOnLayoutTouchListener;

    public void setOnLayoutTouchListener(OnLayoutTouchListener onLayoutTouchListener) {
        mOnLayoutTouchListener = onLayoutTouchListener;
    }

    public TouchableLayout(@NonNull Context context) {
        this(context, null);
    }

    public TouchableLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchableLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The callback runs on ACTION_DOWN before children see the event, so it fires even when a
        // child later handles the touch; the normal dispatch result is returned unchanged.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mOnLayoutTouchListener != null) {
                    mOnLayoutTouchListener.onLayoutTouch();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);

    }
}
