/*
 * A vertical picker that draws items as centered text rows. It converts drags and flings into one
 * pixel value, scrollOffset, where item i is centered when scrollOffset equals i * itemHeight.
 * Touch events move the offset directly or start the Scroller. computeScroll advances the Scroller
 * frame by frame, and snap rounds the offset to the nearest item. onScrollFinished then commits
 * the selected position and notifies the listener only if the position changed. Programmatic
 * changes stop the Scroller and set the offset directly, so they never trigger the listener.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示选中项和上下相邻项，拖动/快速滑动后停在某一项并回调
 */
public class WheelPicker extends View {

    // 可见的项数（选中项居中）
    private static final int VISIBLE_COUNT = 3;

    /**
     * Never null, because setData replaces a null list with an empty one.
     */
    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener listener;
    /**
     * The committed selection. It can lag behind scrollOffset while a drag or fling is in
     * progress.
     */
    private int selectedItemPosition;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    /**
     * Obtained on the first touch and recycled on ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker tracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private int textColor = Color.parseColor("#BDC2C6");
    private int selectedTextColor = Color.parseColor("#333333");

    /**
     * Set in onSizeChanged and 0 before the first layout. Drawing and touch handling bail out
     * while it is 0.
     */
    private int itemHeight;
    // 滚动距离，0 为第一项居中
    private int scrollOffset;
    /**
     * Tracks the y position already applied to scrollOffset. downY is kept separately for the
     * touch-slop test.
     */
    private float lastY;
    private float downY;
    /**
     * True once the touch is treated as a scroll rather than a tap.
     */
    private boolean dragging;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
    }

    public void setData(List<?> data) {
        this.data = data != null ? data : new ArrayList<>();
        if (selectedItemPosition > this.data.size() - 1) {
            // When the list shrinks, the selection moves to the new last item. An empty list gives
            // position 0.
            selectedItemPosition = Math.max(0, this.data.size() - 1);
        }
        scroller.forceFinished(true);
        // Before layout, itemHeight is 0, so this sets the offset to 0. onSizeChanged reapplies
        // the selection once the height is known.
        scrollOffset = selectedItemPosition * itemHeight;
        // Requests a new layout because the measured width depends on the widest item.
        requestLayout();
        invalidate();
    }

    /**
     * 选中某一项（不回调）
     */
    public void setSelectedItemPosition(int position) {
        // An empty list makes the upper bound -1, which Math.max lifts back to 0.
        position = Math.max(0, Math.min(position, data.size() - 1));
        selectedItemPosition = position;
        scroller.forceFinished(true);
        scrollOffset = position * itemHeight;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) (fm.descent - fm.ascent);
        int textWidth = (int) paint.measureText("0");
        for (Object item : data) {
            textWidth = Math.max(textWidth, (int) paint.measureText(String.valueOf(item)));
        }
        // Width is twice the widest item text. Height is two text lines per visible row. For
        // example, a 27px text height gives 27 * 2 * 3 = 162px plus padding.
        int width = textWidth * 2 + getPaddingLeft() + getPaddingRight();
        int height = textHeight * 2 * VISIBLE_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Splits the content height into three rows; for example, 162px with no padding gives rows
        // of 54px. The minimum of 1 protects the later divisions by itemHeight.
        itemHeight = Math.max(1, (h - getPaddingTop() - getPaddingBottom()) / VISIBLE_COUNT);
        scroller.forceFinished(true);
        scrollOffset = selectedItemPosition * itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty() || itemHeight <= 0) return;
        int contentTop = getPaddingTop();
        int contentBottom = getHeight() - getPaddingBottom();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = contentTop + (contentBottom - contentTop) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifts the baseline so each glyph's vertical middle sits on the row center.
        float baselineOffset = -(fm.ascent + fm.descent) / 2f;

        canvas.save();
        canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(), contentBottom);
        // Only rows near the center are drawn, plus one extra on each side for rows that are
        // partly visible mid-scroll. With scrollOffset 130 and itemHeight 54, 130 / 54 = 2, so
        // items 0 through 4 are drawn (capped at the last index).
        int first = Math.max(0, scrollOffset / itemHeight - VISIBLE_COUNT / 2 - 1);
        int last = Math.min(data.size() - 1, scrollOffset / itemHeight + VISIBLE_COUNT / 2 + 1);
        for (int i = first; i <= last; i++) {
            // An item's center moves up as the offset grows. With itemHeight 54 and offset 108,
            // item 2 lands exactly on centerY.
            float itemCenterY = centerY + i * itemHeight - scrollOffset;
            float distance = Math.abs(itemCenterY - centerY) / itemHeight;
            // The selected color applies within half a row of the center, so the highlight
            // switches halfway between items.
            paint.setColor(distance < 0.5f ? selectedTextColor : textColor);
            // 离中间越远越淡
            paint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance * 0.3f)));
            canvas.drawText(String.valueOf(data.get(i)), centerX, itemCenterY + baselineOffset, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty() || itemHeight <= 0) {
            return super.onTouchEvent(event);
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch during a fling stops the wheel where it is and counts as a drag right
                // away, so a lifted finger snaps or flings instead of registering a tap.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    dragging = true;
                } else {
                    dragging = false;
                }
                lastY = downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement must exceed the system touch slop before a tap becomes a drag.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    int dy = (int) (event.getY() - lastY);
                    scrollOffset = clamp(scrollOffset - dy);
                    // lastY advances by the integer dy rather than jumping to the event position,
                    // so fractional finger movement carries over to the next event instead of
                    // being lost.
                    lastY += dy;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity is measured in pixels per second, capped at the system maximum.
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) tracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // The velocity is negated because moving the finger up (negative velocity)
                        // must increase the offset. The fling is bounded to the range 0 to
                        // maxOffset.
                        scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, maxOffset());
                        // 停在某一项上
                        scroller.setFinalY(clamp(Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight));
                    } else {
                        snap();
                    }
                } else {
                    // For a tap, the offset is normally already aligned, so snap commits straight
                    // away, and the click then goes through performClick.
                    snap();
                    performClick();
                }
                invalidate();
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                snap();
                invalidate();
                releaseTracker();
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void computeScroll() {
        // Runs on each draw. computeScrollOffset returns false once the Scroller has been
        // force-finished, so a scroll cancelled by setData or setSelectedItemPosition never
        // reaches onScrollFinished.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            if (scroller.isFinished()) {
                onScrollFinished();
            }
            postInvalidateOnAnimation();
        }
    }

    private void snap() {
        // Rounds to the nearest item. With itemHeight 54, an offset of 80 gives 80 / 54 ≈ 1.48, so
        // the target is 54, reached by scrolling -26px over 200ms.
        int target = clamp(Math.round(scrollOffset / (float) itemHeight) * itemHeight);
        if (target != scrollOffset) {
            scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 200);
        } else {
            // When the offset is already aligned, no animation runs, so the selection is committed
            // here directly.
            onScrollFinished();
        }
    }

    private void onScrollFinished() {
        // Recomputes the index from the final offset and clamps it to the list, then snaps the
        // offset exactly onto that row.
        int position = Math.max(0, Math.min(data.size() - 1, Math.round(scrollOffset / (float) itemHeight)));
        scrollOffset = position * itemHeight;
        // The listener fires only when the committed position actually changes.
        if (position != selectedItemPosition) {
            selectedItemPosition = position;
            if (listener != null) {
                listener.onItemSelected(this, data.get(position), position);
            }
        }
    }

    private int maxOffset() {
        // An empty or single-item list gives 0, which pins the offset at the top.
        return Math.max(0, (data.size() - 1) * itemHeight);
    }

    private int clamp(int offset) {
        return Math.max(0, Math.min(maxOffset(), offset));
    }

    private void releaseTracker() {
        if (tracker != null) {
            tracker.recycle();
            tracker = null;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
