/*
 * A vertical, horizontally centered holder for a medal image with an optional line of text beneath
 * it, built from an inflated layout. Callers swap the image, set or hide the text, and change its
 * color.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briretix.plasoliveclassandroidsdk.R;

/**
 * 奖杯动画的内容: 奖杯图片和其下可选的提示文字. 由 MedalAnimationUtilForTeacher/ForListener 加入界面并播放动画.
 */
public class MedalAnimationLayout extends LinearLayout {
    private final ImageView ivMedal;
    private final TextView tvTip;

    public MedalAnimationLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflates the layout directly into this view, so the image and the text are its own
        // children and can be found by id right away.
        inflate(context, R.layout.layout_medal_animation, this);
        ivMedal = findViewById(R.id.iv_medal_animation);
        tvTip = findViewById(R.id.tv_medal_animation_tip);
    }

    /** 显示/隐藏提示文字 */
    public void showTvtip(boolean show, String tip) {
        // The text is updated even when it is hidden.
        tvTip.setText(tip);
        tvTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 换掉奖杯图片 (如答错时的图片) */
    public void changeImageResource(int resId) {
        ivMedal.setImageResource(resId);
    }

    /** 提示文字颜色, 如 "#03c777" */
    public void setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without the leading '#'.
        tvTip.setTextColor(Color.parseColor(color));
    }
}
