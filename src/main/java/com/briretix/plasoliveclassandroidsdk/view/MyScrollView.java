/*
 * ScrollView subclass with the three usual constructors; its onTouchEvent hands each event
 * straight to ScrollView, so scrolling behaves exactly as in the base class.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    float actionX;
    float actionY;
    float translationX;
    float translationY;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
