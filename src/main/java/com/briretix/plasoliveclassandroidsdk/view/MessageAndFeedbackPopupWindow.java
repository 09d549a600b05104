/*
 * A popup with two tabs that switches between a MessageView and a FeedbackView inside one inflated
 * layout. The tab TextViews share one click handler. It colours the chosen tab, hides the other
 * panel if it is visible, and shows the chosen one. The message tab is active after construction,
 * and the width depends on isPad.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.v2.BasePopupWindow;

public class MessageAndFeedbackPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private MessageView messageView;
    private FeedbackView feedbackView;

    private TextView tv_message;
    private TextView tv_feedback;
    private BubbleLayout bubbleLayout;
    private boolean isPad = true;

    Context context;
    View popupView;

    public MessageAndFeedbackPopupWindow(Context context, boolean isPad) {
        // Must be assigned before setWidth below, because getMessageWidth reads this field.
        this.isPad = isPad;
        this.context = context;
        popupView = LinearLayout.inflate(context, R.layout.layout_message, null);
        setContentView(popupView);
        setBackgroundDrawable(null);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(getMessageWidth());
        setFocusable(true);
        // Focusable together with outside-touchable means a touch outside the popup dismisses it.
        setOutsideTouchable(true);
        init();
    }

    private void init() {
        tv_message = popupView.findViewById(R.id.tab_message);
        tv_feedback = popupView.findViewById(R.id.tab_feedback);
        tv_message.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        messageView = popupView.findViewById(R.id.message);
        feedbackView = popupView.findViewById(R.id.feedback);
        bubbleLayout = popupView.findViewById(R.id.bubbleLayout);
        initMessage();
    }


    /**
     * 气泡开始出现的View
     */
    public void show(View targetView) {
        // Anchors below the target's parent rather than the target itself, with no offset, aligned
        // to the anchor's right edge.
        showAsDropDown(((View) targetView.getParent()), 0, 0, Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        // Two separate checks. An id that matches neither tab leaves the panels unchanged.
        int id = v.getId();
        if (R.id.tab_message == id) {
            initMessage();
        }
        if (R.id.tab_feedback == id) {
            initFeedback();
        }
    }

    public void isTeacher(boolean isTeacher) {
    }

    public void isPad(boolean isPad) {
    }

    private void initMessage() {
        // The active tab uses the title colour and the inactive one a fixed grey. The other panel
        // is hidden before this one is shown.
        tv_message.setTextColor(context.getResources().getColor(R.color.text_color_title));
        tv_feedback.setTextColor(Color.rgb(189, 194, 198));
        hideFeedback();
        messageView.setVisibility(View.VISIBLE);
    }


    private void initFeedback() {
        tv_feedback.setTextColor(context.getResources().getColor(R.color.text_color_title));
        tv_message.setTextColor(Color.rgb(189, 194, 198));
        hideMessage();
        feedbackView.setVisibility(View.VISIBLE);
    }


    private void hideMessage() {
        // Null-guarded, and it only hides a panel that is currently visible.
        if (messageView != null && messageView.getVisibility() == View.VISIBLE) {
            messageView.setVisibility(View.GONE);
        }
    }

    private void hideFeedback() {
        if (feedbackView != null && feedbackView.getVisibility() == View.VISIBLE) {
            feedbackView.setVisibility(View.GONE);
        }
    }

    /**
     * Pads get a fixed 450 dp. Phones get the screen width minus 70 dp, so a 360 dp wide screen
     * yields 290 dp.
     */
    private int getMessageWidth() {
        if (isPad) {
            return Res.dp2px(context, 450);
        } else {
            return Res.getScreenWidth(context) - Res.dp2px(context, 70);
        }
    }
}
