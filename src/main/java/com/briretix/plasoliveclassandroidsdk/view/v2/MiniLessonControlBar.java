/*
 * A collapsible control bar. A toggle handle shows or hides a row of action buttons, and each
 * action click is forwarded to a Callback. The bar keeps its own microphone-muted flag, flips it
 * on each mic click and colors the mic label to match. A single Runnable carries delayed show/hide
 * requests, so a newer request or a handle click cancels the older one, and detaching the view
 * drops any pending request.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briretix.plasoliveclassandroidsdk.R;

/**
 * 微课录制的控制条 (白板顶部): 一排按钮 (预览, 麦克风开关, 存草稿, 完成), 其下的把手收起/展开这排按钮.
 */
public class MiniLessonControlBar extends LinearLayout implements View.OnClickListener {
    private static final int COLOR_MIC_ON = Color.WHITE;
    /**
     * Text color of the mic label while muted. COLOR_MIC_ON is used when the mic is unmuted.
     */
    private static final int COLOR_MIC_MUTED = Color.parseColor("#FF4D4F");

    /**
     * The row of action buttons. Its visibility is the bar's expanded or collapsed state.
     */
    private final View llActions;
    private final TextView tvPreview;
    private final TextView tvMic;
    private final TextView tvDraft;
    private final TextView tvFinish;

    private Callback callback;
    /**
     * Starts false (unmuted) and changes only through mic clicks made while a callback is set.
     */
    private boolean micMuted;
    /**
     * Reads pendingShow when it runs rather than when it is posted, so the value stored by the
     * latest expendDelay call wins.
     */
    private final Runnable pendingExpend = new Runnable() {
        @Override
        public void run() {
            expend(pendingShow);
        }
    };
    private boolean pendingShow;

    public interface Callback {
        void onPreview();

        /** @param on true: 麦克风静音 */
        void onMuteMic(boolean on);

        void onDraft();

        void onFinish();
    }

    public MiniLessonControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(R.drawable.cls4_panel_bg);
        // Converts 8dp to pixels for the side padding. Top and bottom padding are zero.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        inflate(context, R.layout.layout_mini_lesson_control_bar, this);

        llActions = findViewById(R.id.ll_lesson_bar_actions);
        tvPreview = findViewById(R.id.tv_lesson_preview);
        tvMic = findViewById(R.id.tv_lesson_mic);
        tvDraft = findViewById(R.id.tv_lesson_draft);
        tvFinish = findViewById(R.id.tv_lesson_finish);
        findViewById(R.id.tv_lesson_bar_toggle).setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        tvMic.setOnClickListener(this);
        tvDraft.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** 是否可以存草稿 (不可以时不显示草稿按钮) */
    public void enableDraft(boolean enable) {
        tvDraft.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** 预览按钮可用/变灰 */
    public void enablePreview(boolean enable) {
        tvPreview.setEnabled(enable);
        tvPreview.setAlpha(enable ? 1f : 0.4f);
    }

    /** ms 毫秒后展开 (show) 或收起控制条 */
    public void expendDelay(boolean show, int ms) {
        // Removing the earlier post first means only one delayed request is ever queued.
        removeCallbacks(pendingExpend);
        pendingShow = show;
        postDelayed(pendingExpend, ms);
    }

    private void expend(boolean show) {
        llActions.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_lesson_bar_toggle) {
            // A handle click cancels any pending delayed request, so that request cannot undo the
            // user's choice a moment later.
            removeCallbacks(pendingExpend);
            expend(llActions.getVisibility() != View.VISIBLE);
            return;
        }
        // Without a callback, action clicks are ignored entirely, and the mic flag and color do
        // not change either.
        if (callback == null) {
            return;
        }
        if (id == R.id.tv_lesson_preview) {
            callback.onPreview();
        } else if (id == R.id.tv_lesson_mic) {
            // The flag flips before the callback runs, so onMuteMic receives the new state: true
            // means muted.
            micMuted = !micMuted;
            tvMic.setTextColor(micMuted ? COLOR_MIC_MUTED : COLOR_MIC_ON);
            callback.onMuteMic(micMuted);
        } else if (id == R.id.tv_lesson_draft) {
            callback.onDraft();
        } else if (id == R.id.tv_lesson_finish) {
            callback.onFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending request so it does not run against a view that has left the window.
        removeCallbacks(pendingExpend);
        super.onDetachedFromWindow();
    }
}
