/*
 * Plays a two-stage medal animation on a teacher screen. start adds the medal layout to the parent
 * ConstraintLayout, flies it up from the bottom edge to the screen centre while growing it from
 * zero, and then shows a tip with the given name. Half a second later, medelStudent spins the
 * medal while shrinking it and moving it onto the centre of a member's view. It then hides the
 * medal and detaches it from the parent after a further 100 ms. Both stages work from the screen
 * size given by Res and the medal's own measured size.
 */
package com.briretix.plasoliveclassandroidsdk.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.briretix.plasoliveclassandroidsdk.upimefActivity;
import com.briretix.plasoliveclassandroidsdk.view.v2.MedalAnimationLayout;

public class MedalAnimationUtilForTeacher {
    private static MedalAnimationUtilForTeacher instance;
    private ConstraintLayout parent;
    private upimefActivity activity;
    private Handler handler = new Handler();

    public MedalAnimationUtilForTeacher(upimefActivity activity,ConstraintLayout parent) {
        this.parent = parent;
        this.activity=activity;
    }

    /**
     * Returns the object in the static field when it is set; otherwise it returns a new object
     * built from the two arguments.
     */
    public static MedalAnimationUtilForTeacher getInstance(upimefActivity activity,ConstraintLayout parent) {
        if (MedalAnimationUtilForTeacher.instance==null) {
            return new MedalAnimationUtilForTeacher(activity,parent);
        }
        return MedalAnimationUtilForTeacher.instance;
    }

    public void start(Context context,MedalAnimationLayout view,View imageMember,String name) {
        // The medal is attached before it is animated. The measure pass below uses a
        // near-unbounded AT_MOST limit, so the wrap size can be read straight away without waiting
        // for a layout pass.
        parent.addView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        int screenWidth = Res.getScreenWidth(context);
        int screenHeight = Res.getScreenHeight(context);

        // Passing true makes both child animations share the set's interpolator. With fill-after
        // set, the medal stays centred at full size when this stage ends, and the second stage
        // starts from that position. For example, on a 1080x1920 screen with a 400x300 medal, the
        // x offset stays at 340 while the y offset moves from 1920 to 810.
        AnimationSet animationSet=new AnimationSet(true);
        //skip to center animation
        TranslateAnimation translateAnimation=new TranslateAnimation(
                screenWidth/2-measuredWidth/2,screenWidth/2-measuredWidth/2,
                screenHeight,screenHeight/2-measuredHeight/2);
        //scale
        ScaleAnimation scaleAnimation=new ScaleAnimation(0,1,0,1,
                Animation.ABSOLUTE,measuredWidth/2, Animation.ABSOLUTE,measuredHeight/2);
        // The scale pivots on the medal's own centre, in absolute pixels, so the medal grows about
        // its middle while the translation moves it.
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(1500);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the first stage ends, the name tip is shown and the second stage is queued
                // 500 ms later on a new Handler.
                view.showTvtip(true,name);
                Handler mhandler = new Handler();
                mhandler.postDelayed(()->{
                    medelStudent(context,view,imageMember);
                },500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.setVisibility(View.VISIBLE);
        view.startAnimation(animationSet);
    }
//弹出结束~弹入开始

    private void medelStudent(Context context, MedalAnimationLayout view,View imageMember){
        // The member view's window position sets the target, so the medal's centre lands on that
        // view's centre. For a member at (100, 1500) sized 80x80 and a 400x300 medal, the end
        // offset is (100+40-200, 1500+40-150) = (-60, 1390).
        int[] loc = new int[2];
        imageMember.getLocationInWindow(loc);

        view.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        int screenWidth = Res.getScreenWidth(context);
        int screenHeight = Res.getScreenHeight(context);
        AnimationSet animationSet=new AnimationSet(true);
        TranslateAnimation translateAnimation=new TranslateAnimation(
                //设置View原始所在的位置的左坐标
                screenWidth/2-measuredWidth/2,
                loc[0]+imageMember.getMeasuredWidth()/2-measuredWidth/2,
                //设置View原始所在的位置的上坐标
                screenHeight/2-measuredHeight/2,
                loc[1]+imageMember.getMeasuredHeight()/2-measuredHeight/2);

        ScaleAnimation scaleAnimation= new ScaleAnimation(1, 0.2f,1,0.2f,
                Animation.ABSOLUTE,measuredWidth/2, Animation.ABSOLUTE,measuredHeight/2);
        // The medal makes two full turns (720 degrees) about the same centre pivot as the shrink
        // to 0.2.
        RotateAnimation rat = new RotateAnimation(0,720, Animation.ABSOLUTE,
                measuredWidth/2, Animation.ABSOLUTE,measuredHeight/2);

        animationSet.addAnimation(rat);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(1000);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The tip is hidden as soon as the fly-away stage begins, so the name text does
                // not travel with the medal.
                view.showTvtip(false,"");
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation drops the fill-after transform before the view is hidden, and
                // detaching is deferred through removeView.
                view.clearAnimation();
                view.setVisibility(View.GONE);
                removeView(parent,view);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animationSet);
    }


    private void removeView(ConstraintLayout parent, MedalAnimationLayout view) {
        try {
            // The detach runs 100 ms later on the activity's UI thread, after the animation
            // callback has returned.
            handler.postDelayed(()->activity.runOnUiThread(()->parent.removeView(view)),100);
        }catch (Exception e){
            e.toString();
        }
    }

}
