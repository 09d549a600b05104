/*
 * A draggable countdown view that shows minutes and seconds as digit pairs and raises an alarm
 * when it runs out. setTime stores a count of seconds and starts a one-second chain of handler
 * message 0. Each tick draws the current value and decrements it; after zero it plays an asset
 * sound and blinks the digits, and message 1 then switches them to the second time color.
 * Integer.MAX_VALUE works as a stop value: setTime sends no tick for it, and the handler ignores
 * any message that arrives while time holds it. Touch drags the view, and onMeasure supplies the
 * sizes that keep the drag inside the parent.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;

public class UpimeTimer extends LinearLayout implements View.OnClickListener {
    Context context;
    Handler handler;
    View view;
    int time;
    TextView tv_min;
    TextView tv_sec;
    TextView tv_title;
    View ll_content;
    int[] titleColor = {Color.parseColor("#666666"), Color.WHITE};
    int[] timeColor = {Color.rgb(0x03, 0xc7, 0x77), Color.rgb(0xff, 0x95, 0x6f)};
    int mode = 0;
    MediaPlayer player = null;

    public UpimeTimer(Context context) {
        super(context);
        init(context);
    }

    public UpimeTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigButton);
        setAttrs(a);
        init(context);
    }

    public UpimeTimer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigButton, defStyle, 0);
        setAttrs(a);
        init(context);
    }

    /**
     * mode indexes the two-entry titleColor array and picks one of two drawable pairs, so only 0
     * and 1 are valid. tv_title and ll_content are already set, because every constructor runs
     * init.
     */
    public void setMode(int mode) {
        this.mode = mode;
        tv_title.setBackgroundResource(mode == 0 ? R.drawable.bg_upime_timer : R.drawable.bg_upime_timer2);
        ll_content.setBackgroundResource(mode == 0 ? R.drawable.bg_upime_timer_content : R.drawable.bg_upime_timer_content2);
        tv_title.setTextColor(titleColor[mode]);
    }

    /**
     * Any positive time restores the running color after an earlier finish. Zero keeps the current
     * color but still starts a tick, which shows 00:00, drops time to -1 and plays the alarm at
     * once. Pending what-0 messages are cleared first, so calling this mid-count leaves a single
     * one-second chain running.
     */
    public void setTime(int time) {
        this.time = time;
        if (time > 0) {
            tv_min.setTextColor(timeColor[0]);
            tv_sec.setTextColor(timeColor[0]);
        }
        if (time != Integer.MAX_VALUE) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    private void init(Context context) {
        this.context = context;
        // x and y are the pixel values of 65dp and 15dp. onTouchEvent subtracts them when it
        // clamps the drag.
        x = Res.dp2px(context, 65);
        y = Res.dp2px(context, 15);
        view = View.inflate(context, R.layout.view_upime_timer, null);
        addView(view, -1, -1);
        tv_min = (TextView) view.findViewById(R.id.tv_min);
        tv_sec = (TextView) view.findViewById(R.id.tv_sec);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        ll_content = view.findViewById(R.id.ll_content);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (time == Integer.MAX_VALUE) return;
                if (msg.what == 1) {
                    tv_min.setTextColor(timeColor[1]);
                    tv_sec.setTextColor(timeColor[1]);
                    return;
                }
                // The value is drawn before it is decremented, so setTime(3) shows 3, 2, 1, 0 over
                // four ticks. On the tick that shows 0, time becomes -1 and is clamped back to 0.
                // The alarm then starts instead of another tick being scheduled.
                formatTime();
                time--;
                if (time < 0) {
                    time = 0;
                    play();
                } else {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        };

        time = 0;
        // Shows 00:00 until setTime is called; no tick is queued here.
        formatTime();
    }

    private void play() {
        player = new MediaPlayer();
        AssetManager am = getResources().getAssets();
        // The blink starts only if opening and preparing the asset succeed. Any exception jumps to
        // the catch, which skips both the animation and the later color change.
        try {
            AssetFileDescriptor afd = am.openFd("timer.mp3");
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepare();

            // 使时间闪烁起来
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setInterpolator(new LinearInterpolator());
            // Four reversed repeats give five half-second fades, about 2.5 s in all.
            // onAnimationEnd then queues message 1 for another 500 ms.
            aa.setRepeatCount(4);
            aa.setRepeatMode(Animation.REVERSE);
            aa.setDuration(500);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 最后将颜色设置为红色
                    handler.sendEmptyMessageDelayed(1, 500);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            findViewById(R.id.ll_time).startAnimation(aa);
        } catch (Exception e) {
            Log.e("xx", e.getMessage());
            e.printStackTrace();
        }
    }

    private void formatTime() {
        // Each field shows a tens digit and a units digit separated by two spaces. For time 125,
        // 125/60 = 2 gives "0  2" minutes, and 125%60 = 5 gives "0  5" seconds.
        tv_min.setText(String.format("%s  %s", time / 60 / 10, time / 60 % 10));
        tv_sec.setText(String.format("%s  %s", time % 60 / 10, time % 60 % 10));
    }

    int width, height, parentWidth, parentHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These sizes are cached for the drag clamping in onTouchEvent. The parent's values are
        // its laid-out size at this measure pass.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            parentWidth = vg.getWidth();
            parentHeight = vg.getHeight();
        }
    }

    private float x, y, actionX, actionY, translationX, translationY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionX = event.getRawX();
                actionY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Translation adds the raw-screen movement since the previous event, then is
                // clamped. With parentWidth 1080, width 300 and x 195 px, translationX stays
                // between -195 and 585.
                translationX += event.getRawX() - actionX;
                translationY += event.getRawY() - actionY;
                if (translationX < 0 - x)
                    translationX = 0 - x;
                if (translationX > parentWidth - width - x)
                    translationX = parentWidth - width - x;
                if (translationY < 0 - y)
                    translationY = 0 - y;
                if (translationY > parentHeight - height - y)
                    translationY = parentHeight - height - y;
                setTranslationX(translationX);
                setTranslationY(translationY);
                actionX = event.getRawX();
                actionY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                break;

        }
        // Returns true for every action, so this view keeps the whole gesture.
        return true;
    }

    private void setAttrs(TypedArray a) {

    }

    @Override
    public void onClick(View v) {

    }
}
