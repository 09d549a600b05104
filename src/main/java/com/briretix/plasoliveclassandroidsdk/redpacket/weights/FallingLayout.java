/*
 * Runs a red-packet rain: addFallingBody queues a count, and a main-thread runnable adds one
 * packet view every INTERVAL ms. Each packet falls linearly from just above the top to below the
 * bottom and is removed when its fall ends. A tapped packet stays in place, invisible, and is
 * handed to the listener. clean, or detaching from the window, stops pending drops and clears
 * every packet.
 */
package com.briretix.plasoliveclassandroidsdk.redpacket.weights;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briretix.plasoliveclassandroidsdk.util.Res;

import java.util.Random;

/**
 * 红包雨：红包从顶部上方随机位置依次落到底部下方，点中的红包通知监听并消失
 */
public class FallingLayout extends RelativeLayout {

    // 两个红包出现的间隔
    private static final int INTERVAL = 150;
    // 下落时长范围
    private static final int MIN_DURATION = 2500;
    private static final int MAX_DURATION = 4000;

    // 红包雨期间在本布局上的点击次数（点中和没点中都算）
    public int clickCount = 0;

    private OnFallingBodyClickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    /**
     * Number of packets still to drop; addFallingBody adds to it and clean resets it to zero.
     */
    private int leftCount;
    private int bodyWidth;
    private int bodyHeight;

    private final Runnable dropRunnable = new Runnable() {
        @Override
        public void run() {
            if (leftCount <= 0) return;
            // 还没有布局好时稍后再落
            if (getWidth() > 0 && getHeight() > 0) {
                dropOne();
                leftCount--;
            }
            // While the layout has no size the count is not decremented, so the runnable keeps
            // re-posting itself every INTERVAL ms until a packet can be dropped.
            if (leftCount > 0) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public FallingLayout(Context context) {
        this(context, null);
    }

    public FallingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bodyWidth = Res.dp2px(context, 44);
        bodyHeight = Res.dp2px(context, 56);
    }

    public void setListener(OnFallingBodyClickListener listener) {
        this.listener = listener;
    }

    /**
     * 依次落下 count 个红包
     */
    public void addFallingBody(int count) {
        leftCount += count;
        // Removing before posting keeps a single drop chain: calling addFallingBody(5) while 3 are
        // left gives leftCount 8, dropped by one runnable rather than two interleaved ones.
        handler.removeCallbacks(dropRunnable);
        handler.post(dropRunnable);
    }

    /**
     * 停止红包雨，清除所有红包
     */
    public void clean() {
        leftCount = 0;
        handler.removeCallbacks(dropRunnable);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
        }
        removeAllViews();
    }

    private void dropOne() {
        final FallingBodyView body = new FallingBodyView(getContext());
        body.setScaleType(ImageView.ScaleType.FIT_XY);
        body.setImageDrawable(createPacketDrawable());
        LayoutParams params = new LayoutParams(bodyWidth, bodyHeight);
        // The left margin is random in [0, width - bodyWidth), so the packet stays inside the
        // layout; Math.max(1, …) keeps nextInt's bound positive when the layout is narrower than a
        // packet.
        params.leftMargin = random.nextInt(Math.max(1, getWidth() - bodyWidth));
        // Starts one packet height above the top edge, so the packet enters from out of view.
        body.setTranslationY(-bodyHeight);
        body.setOnClickListener(v -> {
            if (listener == null) return;
            // 停在点中的位置并隐藏，位置留给打开红包的动画用，clean() 时移除
            body.animate().cancel();
            body.setVisibility(View.INVISIBLE);
            body.setClickable(false);
            listener.onFallingBodyClick(body);
        });
        addView(body, params);

        // Duration is MIN_DURATION plus [0, 1500), which gives 2500 to 3999 ms.
        int duration = MIN_DURATION + random.nextInt(MAX_DURATION - MIN_DURATION);
        // Ending at translationY equal to the height puts the packet's top at the bottom edge,
        // fully out of view. The end action runs only for a fall that was not cancelled, so
        // clicked packets stay until clean.
        body.animate()
                .translationY(getHeight())
                .setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(() -> removeView(body));
    }

    private Drawable createPacketDrawable() {
        GradientDrawable packet = new GradientDrawable();
        packet.setShape(GradientDrawable.RECTANGLE);
        packet.setCornerRadius(Res.dp2px(getContext(), 6));
        packet.setColor(Color.parseColor("#F25643"));
        packet.setStroke(Res.dp2px(getContext(), 2), Color.parseColor("#D93A2B"));

        GradientDrawable seal = new GradientDrawable();
        seal.setShape(GradientDrawable.OVAL);
        seal.setColor(Color.parseColor("#FFD86B"));

        LayerDrawable drawable = new LayerDrawable(new Drawable[]{packet, seal});
        // Centres the 16dp seal: with a 44dp by 56dp packet, the insets are 14dp horizontally and
        // 20dp vertically.
        int insetX = (bodyWidth - Res.dp2px(getContext(), 16)) / 2;
        int insetY = (bodyHeight - Res.dp2px(getContext(), 16)) / 2;
        drawable.setLayerInset(1, insetX, insetY, insetX, insetY);
        return drawable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Counting here, before the event reaches any packet, includes touches that a packet
        // consumes; only ACTION_DOWN counts, so one tap adds one.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            clickCount++;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops posted drops on detach, so the handler does not keep adding views to a detached
        // layout.
        clean();
    }

    public interface OnFallingBodyClickListener {
        void onFallingBodyClick(FallingBodyView view);
    }
}
