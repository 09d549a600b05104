/*
 * Shows a small top-aligned notice with two uses. showShort displays a message with both buttons
 * hidden. showSchule runs a countdown from 60 seconds, refreshing the tip each second, and offers
 * confirm and cancel. Every show schedules a dismiss two seconds later through MyHandler, which
 * showSchule cancels right away so the countdown can finish. Confirm sends a ClassDelayRequest,
 * and either button closes the notice.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briretix.server.req.control.ClassDelayRequest;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.v2.BaseDialog;

import java.lang.ref.WeakReference;

/**
 * 老师延时的通知弹框
 */
public class TeacherTimeOutDialog extends BaseDialog implements View.OnClickListener {

    private View view;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the dialog.
     */
    private final Handler handler;
    private static final int TIME_DURATION_DEFAULT = 60;//默认的延课时间   秒
    /**
     * Seconds left in the countdown; reset to 60 on each showSchule.
     */
    private int mDuration = TIME_DURATION_DEFAULT;

    private static final int MSG_DISMISS = 100;

    // tips
    private TextView mTvTip;
    private ImageView mIvCancal;
    private TextView mTvConfirm;


    public TeacherTimeOutDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        handler = new MyHandler(this);

        view = LayoutInflater.from(context).inflate(R.layout.layout_tip_msg, null);
        view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_scan));
        setContentView(view);
        mTvTip = (TextView) view.findViewById(R.id.tv_tip);
        mIvCancal = (ImageView) view.findViewById(R.id.iv_cancel);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_confirm);


        mIvCancal.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    /**
     * mDuration 转化为 分：秒
     */
    private String durationFormat(int duration) {
        // Example: 125 gives "02:05" and 600 gives "10:00"; minutes of 100 or more print all their
        // digits.
        int minute = duration / 60;
        int second = duration % 60;
        StringBuilder timeFormat = new StringBuilder();
        if (minute < 10) {
            timeFormat.append("0");
            timeFormat.append(minute);
        } else {
            timeFormat.append(minute);
        }
        timeFormat.append(":");
        if (second < 10) {
            timeFormat.append("0");
            timeFormat.append(second);
        } else {
            timeFormat.append(second);
        }
        return timeFormat.toString();
    }

    /**
     * 延时面板
     */
    public void showShort(CharSequence msg) {
        // An empty or null message shows nothing; otherwise the notice closes by itself after two
        // seconds.
        if (TextUtils.isEmpty(msg)) return;
        mTvConfirm.setVisibility(View.GONE);
        mIvCancal.setVisibility(View.GONE);
        mTvTip.setText(msg);
        show();
    }


    /**
     * 提醒面板
     */
    public void showSchule() {
        // show() must run first: it schedules the two-second dismiss, which the lines below cancel
        // so that only the countdown closes the dialog.
        show();
        mDuration = TIME_DURATION_DEFAULT;
        mTvTip.setVisibility(View.VISIBLE);
        mTvConfirm.setVisibility(View.VISIBLE);
        mIvCancal.setVisibility(View.VISIBLE);
        handler.removeMessages(MSG_DISMISS);
        handler.post(runnable);
    }

    @Override
    public void show() {
        super.show();
        handler.removeMessages(MSG_DISMISS);
        // Each call replaces the pending dismiss, restarting the two-second timer rather than
        // adding a second one.
        handler.sendEmptyMessageDelayed(MSG_DISMISS, 2000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setGravity(Gravity.TOP);
    }

    /**
     * Trace: the first tick shows "01:00", counts down to 59 and reposts after 1000 ms. The tick
     * that shows "00:01" drops mDuration to 0 and dismisses, about 59 seconds after the first
     * tick.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String strTip = getContext().getResources().getString(R.string.upime_class_delay_tip);
            String timeRemain = durationFormat(mDuration);
            // Html.fromHtml renders the tip and the remaining time in two font colors.
            mTvTip.setText(Html.fromHtml(String.format("<font color=\"#A78989\">%s</font> <font color=\"#FF956F\">%s</font>", strTip, timeRemain)));
            mDuration--;

            if (mDuration > 0) {
                handler.postDelayed(runnable, 1000);
            } else {
                dismiss();
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown from reposting once the dialog leaves the window.
        handler.removeCallbacks(runnable);
    }

    private Context context;

    /**
     * Holds the dialog weakly, so a queued MSG_DISMISS does not keep it alive; if the dialog was
     * collected, the message is dropped.
     */
    private static class MyHandler extends Handler {

        private WeakReference<TeacherTimeOutDialog> instance;

        MyHandler(TeacherTimeOutDialog dialog) {
            instance = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS:
                    TeacherTimeOutDialog dialog = instance.get();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only confirm sends the delay request; cancel just closes.
        if (view.getId() == R.id.tv_confirm) {
            ClassDelayRequest request = new ClassDelayRequest();
            request.send();
        }
        dismiss();
    }
}
