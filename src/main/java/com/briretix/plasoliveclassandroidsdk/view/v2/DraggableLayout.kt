/*
 * Lets a frame layout be dragged by touch inside its parent. The intercept step watches each
 * gesture and takes it over when a second finger goes down or the first moves past the slop. After
 * that, onTouchEvent shifts x and y by the raw-screen movement, bounded by the parent size cached
 * during measure.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class DraggableLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var draggable = false
    /**
     * Twice the platform slop, so small jitter during a tap is not taken for a drag. A scaled slop
     * of 8 px gives a 16 px threshold.
     */
    private val touchSlop: Float
    private var downX = 0f
    private var downY = 0f
    private var actionX = 0f
    private var actionY = 0f
    /**
     * Parent size read in onMeasure, used as the far bound when clamping x and y.
     */
    private var parentWidth = 0f
    private var parentHeight = 0f
    private var lastDownEventTime = TIME_INVALID

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat() * 2
        isClickable = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        parent.let {
            if (it is ViewGroup) {
                parentWidth = it.width.toFloat()
                parentHeight = it.height.toFloat()
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        println("$ev")
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // The raw start point is also kept here because, when a child consumes the down,
                // onTouchEvent never sees it.
                actionX = ev.rawX
                actionY = ev.rawY
                lastDownEventTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                draggable = true
                lastDownEventTime = TIME_INVALID
            }
            MotionEvent.ACTION_MOVE -> {
                val canDrag = canDrag(ev.x, ev.y)
                if (canDrag && !draggable) {
                    draggable = true
                }
            }
            MotionEvent.ACTION_UP -> {
                lastDownEventTime = TIME_INVALID
            }
        }
        // Returning true moves the rest of the gesture from the child, which gets a cancel, to
        // onTouchEvent.
        return if (!draggable) super.onInterceptTouchEvent(ev) else true
    }

    // Dragging starts once the pointer has moved farther than touchSlop from the down position
    private fun canDrag(x: Float, y: Float): Boolean {
        // A move of (10, 12) px gives about 15.6, under a 16 px threshold.
        val distance =
                sqrt(((x - downX) * (x - downX) + (y - downY) * (y - downY)).toDouble()).toFloat()
        return distance > touchSlop
    }

    private fun canDrag(): Boolean {
        return lastDownEventTime != TIME_INVALID && (System.currentTimeMillis() - lastDownEventTime >= DRAG_TIMEOUT)
    }

    companion object {
        private const val TIME_INVALID = -1L
        private const val DRAG_TIMEOUT = 500L
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                draggable = false
            }
            MotionEvent.ACTION_DOWN -> {
                actionX = event.rawX
                actionY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Raw coordinates are used because local ones shift as the view moves. With parent
                // width 1000, view width 200, x 750 and delta +100, x becomes 850, clamped to 800.
                x = min(
                        max(
                        x + event.rawX - actionX, 0f
                ), parentWidth - width.toFloat()
                )
                y = min(
                        max(
                        y + event.rawY - actionY, 0f
                ), parentHeight - height.toFloat()
                )
                actionX = event.rawX
                actionY = event.rawY
            }
        }

        return draggable
    }
}
