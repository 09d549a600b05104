/*
 * Makes the list take a touch gesture from its children once the finger moves 50 px or more
 * vertically between two consecutive events, in place of RecyclerView's own interception logic.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    int moveY = 0;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept=false;
        int y=(int)ev.getY();// y coordinate of the touch event
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                moveY=0;
                break;
    case MotionEvent.ACTION_MOVE:
        int dis=Math.abs(y-moveY);
        if(dis>=50){
            isIntercept=true;
        }
        case MotionEvent.ACTION_UP:
            break;
    }
        // Each event's y becomes the reference for the next, so a down at 300 followed by a move
        // to 360 gives 60 and intercepts.
        moveY=y;
        return isIntercept;
    }
}
