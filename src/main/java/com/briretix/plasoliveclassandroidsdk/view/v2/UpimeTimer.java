/*
 * A draggable countdown panel with two faces: a picker face where four wheels choose the digits of
 * minutes and seconds, and a countdown face showing the remaining time. Start and close only send
 * a TimerRequest carrying the chosen seconds or 0 (close also drops pending ticks); the countdown
 * itself begins only when startTime is called. A Handler drives it: message 0 redraws and
 * decrements once a second, and when the count runs out an alarm sound and blink run, after which
 * message 1 switches to the finished colors and may offer restart.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.briretix.server.req.control.TimerRequest;

import com.briretix.plasoliveclassandroidsdk.R;

import java.util.ArrayList;

public class UpimeTimer extends LinearLayout {
    Handler handler;
    @BindView(2312)
    ImageView ivClose;
    @BindView(2856)
    TextView tv_title;
    @BindView(2816)
    TextView tv_min;
    @BindView(2832)
    TextView tv_sec;
    @BindView(2169)
    View cl_content;
    @BindView(2387)
    View ll_content;
    @BindView(2767)
    TextView tvStart;
    @BindView(2763)
    TextView tvRestart;
    @BindView(2898)
    WheelPicker wheelMinuteTen;
    @BindView(2897)
    WheelPicker wheelMinuteSingle;
    @BindView(2900)
    WheelPicker wheelSecondTen;
    @BindView(2899)
    WheelPicker wheelSecondSingle;
    Unbinder unbinder;
    /**
     * titleColor is indexed by bgMode; timeColor[0] is the running color and timeColor[1] the
     * finished color.
     */
    int[] titleColor = new int[]{Color.parseColor("#666666"), Color.WHITE};
    int[] timeColor = new int[]{Color.rgb(3, 199, 119), Color.rgb(255, 149, 111)};
    //明亮模式
    int bgMode = 0;
    Context context;
    /**
     * Remaining seconds; Integer.MAX_VALUE means show the countdown face without ticking.
     */
    int time;

    public UpimeTimer(Context context) {
        super(context);
        init(context);
    }

    public UpimeTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttrs(context.obtainStyledAttributes(attrs, R.styleable.NavigButton, 0, 0));
        init(context);
    }

    public UpimeTimer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttrs(context.obtainStyledAttributes(attrs, R.styleable.NavigButton, defStyle, 0));
        init(context);
    }

    public void setBgMode(int bgMode) {
        this.bgMode = bgMode;
        // bgMode also indexes titleColor, so only 0 and 1 are valid; 0 selects the first drawable
        // set.
        tv_title.setBackgroundResource(bgMode == 0 ? R.drawable.bg_upime_timer : R.drawable.bg_upime_timer2);
        ll_content.setBackgroundResource(bgMode == 0 ? R.drawable.bg_upime_timer_content : R.drawable.bg_upime_timer_content2);
        tv_title.setTextColor(titleColor[bgMode]);

    }

    public void startTime(int time) {
        ll_content.setVisibility(VISIBLE);
        cl_content.setVisibility(GONE);
        this.time = time;
        // Colors reset to the running color only for a positive time; with 0 the previous colors
        // stay.
        if (time > 0) {
            tv_min.setTextColor(timeColor[0]);
            tv_sec.setTextColor(timeColor[0]);
        }
        // Clearing every queued message stops an earlier countdown from ticking alongside the new
        // one.
        handler.removeCallbacksAndMessages(null);
        if (time != Integer.MAX_VALUE) {
            handler.sendEmptyMessage(0);
        }

    }

    @Override
    protected void finalize() throws Throwable {
        unbinder.unbind();
        super.finalize();
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_upime_timer_v2, this, true);
        unbinder = ButterKnife.bind(this);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Guard for messages already queued when time became Integer.MAX_VALUE.
                if (time == Integer.MAX_VALUE) {
                    return;
                }
                // Message 1 arrives only from the end of the alarm animation in play.
                if (msg.what == 1) {
                    tv_min.setTextColor(timeColor[1]);
                    tv_sec.setTextColor(timeColor[1]);
                    if (hasControlPermission) {
                        tvRestart.setVisibility(VISIBLE);
                    }
                    setBackGround();
                } else {
                    tvRestart.setVisibility(GONE);
                    // Draw first, then decrement: startTime(2) shows 2, 1 and 0 a second apart,
                    // then time drops to -1, is clamped to 0 and the alarm plays.
                    formatTime();
                    time--;
                    if (time < 0) {
                        time = 0;
                        play();
                    } else {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
        };
        // Starts with all digits at zero; initData needs the wheels, so it runs after
        // ButterKnife.bind.
        time = 0;
        formatTime();
        initData();
    }

    @OnClick({2312, 2767, 2763})
    public void onClick(View view) {
        if (view.getId() == R.id.tvRestart) {
            // Restart is purely local: it returns to the picker with all wheels at 0, and
            // setBackGround then disables start.
            cl_content.setVisibility(VISIBLE);
            ll_content.setVisibility(GONE);
            tvRestart.setVisibility(GONE);
            minuteTenPositon = 0;
            minuteSinglePositon = 0;
            secondTenPositon = 0;
            secondSinglePositon = 0;
            wheelMinuteTen.setSelectedItemPosition(minuteTenPositon);
            wheelMinuteSingle.setSelectedItemPosition(minuteSinglePositon);
            wheelSecondTen.setSelectedItemPosition(secondTenPositon);
            wheelSecondSingle.setSelectedItemPosition(secondSinglePositon);
            setBackGround();
        } else {
            TimerRequest timerMsg = new TimerRequest();
            if (view.getId() == R.id.iv_close) {
                // Close sends 0 and drops only pending tick messages; a queued message 1 still
                // runs.
                timerMsg.time = 0;
                handler.removeMessages(0);
            } else if (view.getId() == R.id.tvStart) {
                timerMsg.time = getTime();
            }
            timerMsg.send();
        }
    }

    MediaPlayer player = null;

    private void play() {
        player = new MediaPlayer();
        AssetManager assetManager = getResources().getAssets();
        try {
            AssetFileDescriptor fd = assetManager.openFd("timer.mp3");
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setOnPreparedListener(mp -> {
                mp.start();
            });
            player.prepare();
            // Fades 1 to 0 over 500 ms, reversing for 4 repeats, so 5 passes take 2500 ms; message
            // 1 follows 500 ms later, about 3 s after the alarm starts. If the asset cannot be
            // opened, the animation and message 1 are both skipped.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setRepeatCount(4);  //设置动画循环次数
            alphaAnimation.setRepeatMode(Animation.REVERSE); //设置反向执行动画
            alphaAnimation.setDuration(500);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.sendEmptyMessageDelayed(1, 500);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            findViewById(R.id.ll_time).startAnimation(alphaAnimation);
        } catch (Exception e) {
            Log.e("xx", e.getMessage());
            e.printStackTrace();
        }
    }

    private void formatTime() {
        // Each field shows two digits, e.g. time=125 gives minutes 125/60=2 as "0   2" and seconds
        // 125%60=5 as "0   5".
        tv_min.setText(String.format("%s   %s", time / 60 / 10, time / 60 % 10));
        tv_sec.setText(String.format("%s   %s", time % 60 / 10, time % 60 % 10));
    }

    private void setAttrs(TypedArray attrs) {

    }

    private float translationX, translationY, actionX, actionY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionX = event.getRawX();
                actionY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds each raw-coordinate delta to the running translation, so the panel follows
                // the finger; the totals start at 0 and persist between drags.
                translationX += event.getRawX() - actionX;
                translationY += event.getRawY() - actionY;
                setTranslationX(translationX);
                setTranslationY(translationY);
                actionX = event.getRawX();
                actionY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:

                break;
        }
        // Returning true for every action, ACTION_DOWN included, is what keeps the MOVE events
        // coming.
        return true;
    }

    private boolean hasControlPermission=true;
    public void hideCloseImage() {
        // Clearing this also stops the restart button from appearing when a countdown finishes.
        hasControlPermission=false;
        ivClose.setVisibility(GONE);
    }

    private ArrayList<Integer> dataArrayTen = new ArrayList<>();
    private ArrayList<Integer> dataArraySingle = new ArrayList<>();

    private void initData() {
        // Tens hold 0 to 5 and singles 0 to 9, so a wheel index equals its digit; initData runs
        // only from init, since each call appends more entries.
        for (int i = 0; i <= 9; i++) {
            if (i <= 5) {
                dataArrayTen.add(i);
            }
            dataArraySingle.add(i);
        }
        initWheel();
        setBackGround();
    }

    private void initWheel() {
        wheelMinuteTen.setData(dataArrayTen);
        wheelMinuteSingle.setData(dataArraySingle);
        wheelSecondTen.setData(dataArrayTen);
        wheelSecondSingle.setData(dataArraySingle);

        wheelMinuteTen.setOnItemSelectedListener((picker, data, position) -> {
            minuteTenPositon = position;
            setBackGround();
        });
        wheelMinuteSingle.setOnItemSelectedListener((picker, data, position) -> {
            minuteSinglePositon = position;
            setBackGround();
        });
        wheelSecondTen.setOnItemSelectedListener((picker, data, position) -> {
            secondTenPositon = position;
            setBackGround();
        });
        wheelSecondSingle.setOnItemSelectedListener((picker, data, position) -> {
            secondSinglePositon = position;
            setBackGround();
        });
    }

    private int minuteTenPositon, minuteSinglePositon, secondTenPositon, secondSinglePositon;

    private void setBackGround() {
        // Start is not clickable while every wheel is at 0, so a zero duration cannot be sent from
        // here.
        if (minuteTenPositon == 0 && minuteSinglePositon == 0 && secondTenPositon == 0 && secondSinglePositon == 0) {
            tvStart.setBackgroundResource(R.drawable.timer_bg_d3d3d3);
            tvStart.setClickable(false);
        } else {
            tvStart.setBackgroundResource(R.drawable.timer_bg_03c777);
            tvStart.setClickable(true);
        }
    }

    private int getTime() {
        // Positions map to digits, e.g. positions 1,2,3,0 give (1*10+2)*60+3*10+0=750 seconds; the
        // largest is 59:59, 3599.
        return (dataArrayTen.get(minuteTenPositon) * 10 + dataArraySingle.get(minuteSinglePositon)) * 60 + dataArrayTen.get(secondTenPositon) * 10 + dataArraySingle.get(secondSinglePositon);
    }
}
