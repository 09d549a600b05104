/*
 * Plays trophy and answer-feedback animations on a view added to a ConstraintLayout parent. Each
 * public method chains popToCenter with either flyTo or fadeOut. The pop's end listener posts the
 * second step after 500 ms on the handler. The second step's EndListener hides the view, removes
 * it from parent 100 ms later and runs the callback. Positions are absolute translations from the
 * view's layout origin, so each step recomputes the centre from the measured size and the screen
 * size.
 */
package com.briretix.plasoliveclassandroidsdk.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.briretix.plasoliveclassandroidsdk.upimefActivity;
import com.briretix.plasoliveclassandroidsdk.view.v2.MedalAnimationLayout;

/**
 * 学生端的奖杯/答题动画: 动画 View 加在 parent 左上角, 用位移动画弹到屏幕中央,
 * 再飞入星星按钮 (自己得奖, 答对) 或淡出 (别人得奖, 答错), 结束后移除并回调.
 */
public class MedalAnimationUtilForListener {
    /**
     * Cached by getInstance and replaced whenever a different activity or parent is passed in.
     */
    private static MedalAnimationUtilForListener instance;
    private ConstraintLayout parent;
    private upimefActivity activity;
    /**
     * Bound to the looper of the thread that creates the instance; the delayed next steps and the
     * removals run there.
     */
    private Handler handler = new Handler();

    public MedalAnimationUtilForListener(upimefActivity activity, ConstraintLayout parent) {
        this.parent = parent;
        this.activity = activity;
    }

    public static MedalAnimationUtilForListener getInstance(upimefActivity activity, ConstraintLayout parent) {
        if (instance == null || instance.activity != activity || instance.parent != parent) {
            instance = new MedalAnimationUtilForListener(activity, parent);
        }
        return instance;
    }

    /** 答对: 弹到中央显示提示, 再飞入星星按钮 (x, y 为其在窗口中的位置, w, h 为其大小), 然后回调 */
    public void correctAnswer(Context context, MedalAnimationLayout view, Runnable callback, int x, int y, int w, int h) {
        popToCenter(context, view, () -> flyTo(context, view, callback, x, y, w, h));
    }

    /** 答错: 弹到中央显示提示, 再淡出, 然后回调 */
    public void errorAnswer(Context context, MedalAnimationLayout view, Runnable callback) {
        popToCenter(context, view, () -> fadeOut(context, view, callback));
    }

    /** 自己得奖杯: 弹到中央显示提示, 再飞入星星按钮, 然后回调 (更新奖杯数) */
    public void medalMeAnimation(Context context, MedalAnimationLayout view, Runnable callback, int x, int y, int w, int h) {
        // Same animation chain as correctAnswer.
        popToCenter(context, view, () -> flyTo(context, view, callback, x, y, w, h));
    }

    /** 别人 (或别组) 得奖杯: 弹到中央显示提示, 再淡出, 然后回调 */
    public void medalOthersAnimation(Context context, MedalAnimationLayout view, Runnable callback) {
        // Same animation chain as errorAnswer.
        popToCenter(context, view, () -> fadeOut(context, view, callback));
    }

    //从底部弹到屏幕中央并放大
    private void popToCenter(Context context, MedalAnimationLayout view, Runnable next) {
        // The translations below are offsets from the view's laid-out position, which the centring
        // math treats as the parent's top-left corner.
        parent.addView(view);
        // Measured by hand because the view was just added and has not been laid out, so getWidth
        // would still return 0.
        measure(view);
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        int screenWidth = Res.getScreenWidth(context);
        int screenHeight = Res.getScreenHeight(context);

        AnimationSet animationSet = new AnimationSet(true);
        // Example: on a 1080×1920 screen with a 200×100 view, x stays at 440 while y runs from
        // 1920, below the screen, to 910.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                screenWidth / 2 - measuredWidth / 2, screenWidth / 2 - measuredWidth / 2,
                screenHeight, screenHeight / 2 - measuredHeight / 2);
        // Grows from 0 to full size around the view's own centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                Animation.ABSOLUTE, measuredWidth / 2, Animation.ABSOLUTE, measuredHeight / 2);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(1500);
        // fillAfter keeps the view at the centre during the 500 ms pause.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted rather than run directly, so the next step begins 500 ms after the pop
                // ends.
                handler.postDelayed(next, 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.setVisibility(View.VISIBLE);
        view.startAnimation(animationSet);
    }

    //从中央旋转缩小飞入目标位置
    private void flyTo(Context context, MedalAnimationLayout view, Runnable callback, int x, int y, int w, int h) {
        measure(view);
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        int screenWidth = Res.getScreenWidth(context);
        int screenHeight = Res.getScreenHeight(context);

        AnimationSet animationSet = new AnimationSet(true);
        // Moves the view's centre onto the target's centre. With the example above and a 100×100
        // target at (900, 50), x goes from 440 to 850 and y from 910 to 50.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                screenWidth / 2 - measuredWidth / 2, x + w / 2 - measuredWidth / 2,
                screenHeight / 2 - measuredHeight / 2, y + h / 2 - measuredHeight / 2);
        // Two full turns while shrinking to one fifth of the size, both around the view's centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.2f, 1, 0.2f,
                Animation.ABSOLUTE, measuredWidth / 2, Animation.ABSOLUTE, measuredHeight / 2);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 720,
                Animation.ABSOLUTE, measuredWidth / 2, Animation.ABSOLUTE, measuredHeight / 2);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(1000);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new EndListener(view, callback) {
            @Override
            public void onAnimationStart(Animation animation) {
                // The tip text is cleared as the flight starts.
                view.showTvtip(false, "");
            }
        });
        view.startAnimation(animationSet);
    }

    //在中央淡出
    private void fadeOut(Context context, MedalAnimationLayout view, Runnable callback) {
        measure(view);
        int left = Res.getScreenWidth(context) / 2 - view.getMeasuredWidth() / 2;
        int top = Res.getScreenHeight(context) / 2 - view.getMeasuredHeight() / 2;

        AnimationSet animationSet = new AnimationSet(true);
        // Starting a new animation replaces the previous one's fillAfter position, so a
        // translation that does not move holds the view at the centre while it fades.
        animationSet.addAnimation(new TranslateAnimation(left, left, top, top));
        animationSet.addAnimation(new AlphaAnimation(1, 0));
        animationSet.setDuration(1000);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new EndListener(view, callback));
        view.startAnimation(animationSet);
    }

    private static void measure(View view) {
        // (1 << 30) - 1 is the largest size a MeasureSpec can hold, so AT_MOST with it gives the
        // view its wrap-content size.
        view.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
    }

    /** 动画结束: 隐藏并移除 View, 然后回调 */
    private class EndListener implements Animation.AnimationListener {
        private final MedalAnimationLayout view;
        private final Runnable callback;
        private boolean ended;

        EndListener(MedalAnimationLayout view, Runnable callback) {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // clearAnimation() 会再次回调 onAnimationEnd
            if (ended) {
                return;
            }
            ended = true;
            // Clearing the animation drops the fillAfter transform before the view is hidden.
            view.clearAnimation();
            view.setVisibility(View.GONE);
            removeView(parent, view);
            if (callback != null) {
                callback.run();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private void removeView(ConstraintLayout parent, MedalAnimationLayout view) {
        // Removal is posted 100 ms later instead of being done inside the animation callback; the
        // view is already GONE in the meantime.
        handler.postDelayed(() -> parent.removeView(view), 100);
    }
}
