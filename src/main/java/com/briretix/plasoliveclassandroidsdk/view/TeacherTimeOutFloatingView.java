/*
 * Shows the same countdown notice as a view laid over the activity content instead of in a dialog
 * window. The constructor inflates the notice and sets its layout to wrap content, centered
 * horizontally. In init it also sets the activity window to hide the system bars in immersive
 * mode. show attaches the inflated view to this layout and this layout to the activity, then
 * schedules a dismiss in two seconds. showSchule cancels that dismiss and runs a 60-second
 * countdown. dismiss stops the countdown and detaches the inflated view, while this layout stays
 * in the activity content.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briretix.server.req.control.ClassDelayRequest;

import com.briretix.plasoliveclassandroidsdk.R;

import java.lang.ref.WeakReference;

/**
 * 老师延时的通知弹框
 */
public class TeacherTimeOutFloatingView extends FrameLayout implements View.OnClickListener {

    /**
     * Inflated with a null root; show adds it to this layout and dismiss removes it.
     */
    private View view;
    private Handler handler;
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


    public TeacherTimeOutFloatingView(Context context, Activity activity, int theme) {
        super(context);
        mContext = context;
        mActivity = activity;
        handler = new MyHandler(this);

        view = LayoutInflater.from(context).inflate(R.layout.layout_tip_msg, null);
        view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_scan));
        mTvTip = (TextView) view.findViewById(R.id.tv_tip);
        mIvCancal = (ImageView) view.findViewById(R.id.iv_cancel);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_confirm);


        mIvCancal.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

        // Used when show adds this layout to the activity content.
        mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        init();
    }

    /**
     * Offsets copied into the window attributes only when non-zero.
     */
    private int x;
    private int y;
    private Context mContext;
    private Activity mActivity;
    private FrameLayout.LayoutParams mLayoutParams;

    private int dialogGravity = Gravity.CENTER;

    private void init() {
        Window window = mActivity.getWindow();
        if (window != null) {
            // These flags and the gravity below change the whole activity window, not just this
            // view.
            window.getDecorView().setSystemUiVisibility(dialogWindowFlagHideSystemUI());
            window.setGravity(dialogGravity);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            if (x != 0) {
                windowParams.x = x;
            }
            if (y != 0) {
                windowParams.y = y;
            }
            window.setAttributes(windowParams);
        }
    }

    /**
     * 隐藏系统UI的标志位
     */
    private int dialogWindowFlagHideSystemUI() {
        return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
    }

    /**
     * mDuration 转化为 分：秒
     */
    private String durationFormat(int duration) {
        // Same formatting as the dialog version: 65 gives "01:05".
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
        // Both buttons are hidden and the message closes by itself after two seconds.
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
        // Only the tip and cancel are made visible here; confirm keeps its current visibility, so
        // it stays hidden after a showShort.
        show();
        mDuration = TIME_DURATION_DEFAULT;
        mTvTip.setVisibility(View.VISIBLE);
        mIvCancal.setVisibility(View.VISIBLE);
        handler.removeMessages(MSG_DISMISS);
        handler.post(runnable);
    }

    public void show() {
        Window window = mActivity.getWindow();
        if (window != null)
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The dismiss message is reset on each call, so only one is pending.
        handler.removeMessages(MSG_DISMISS);
        handler.sendEmptyMessageDelayed(MSG_DISMISS, 2000);

        // Both adds need a view without a parent; ViewGroup throws IllegalStateException
        // otherwise.
        addView(view);
        mActivity.addContentView(this, mLayoutParams);
    }

    protected void onStart() {
        // Sets the gravity of the activity window, not of this view.
        mActivity.getWindow().setGravity(Gravity.TOP);
    }


    /**
     * Same countdown as the dialog version: it shows "01:00" down to "00:01", then dismisses.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String strTip = mContext.getResources().getString(R.string.upime_class_delay_tip);
            String timeRemain = durationFormat(mDuration);
            mTvTip.setText(Html.fromHtml(String.format("<font color=\"#A78989\">%s</font> <font color=\"#FF956F\">%s</font>", strTip, timeRemain)));
            mDuration--;

            if (mDuration > 0) {
                handler.postDelayed(runnable, 1000);
            } else {
                dismiss();
            }
        }
    };

    /**
     * A weak reference, so a queued MSG_DISMISS does not keep the view alive.
     */
    private static class MyHandler extends Handler {

        private WeakReference<TeacherTimeOutFloatingView> instance;

        MyHandler(TeacherTimeOutFloatingView dialog) {
            instance = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS:
                    TeacherTimeOutFloatingView dialog = instance.get();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Confirm sends a ClassDelayRequest; both buttons then dismiss.
        if (view.getId() == R.id.tv_confirm) {
            ClassDelayRequest request = new ClassDelayRequest();
            request.send();
        }
        dismiss();
    }

    public void dismiss() {
        // Removing the runnable first stops the countdown from updating the tip after the view is
        // detached.
        handler.removeCallbacks(runnable);
        removeView(view);
    }
}
