/*
 * A 250dp-wide popup with message and feedback tabs, where tapping a tab shows its panel and hides
 * the other. Tab clicks recolor both tab labels and toggle visibility through initMessage or
 * initFeedback. The message panel is found up front, while the feedback panel is looked up on
 * first use. show places the popup near an anchor view and moves the bubble's arrow toward the
 * anchor's center.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;

public class PadNotListenerMF extends PopupWindow implements View.OnClickListener {

    View popupView;
    Context context;
    private PadNotListenerMessage messageView;
    private PadNotListenerFeedbackDetail feedbackView;

    private TextView tv_message,tv_feedback;

    private BubbleLayout bubbleLayout;

    public PadNotListenerMF(Context context) {

        this.context = context;

        // Inflated with no parent; setContentView then makes it the popup's whole content.
        popupView = LinearLayout.inflate(context,R.layout.pad_notlistener_message_feedback,null);
        setContentView(popupView);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(Res.dp2px(context, 250.0F));

        setFocusable(true);
        // Together with focusable, taps outside the popup dismiss it.
        setOutsideTouchable(true);

        init();
    }

    private void init() {
        tv_message = popupView.findViewById(R.id.tab_message);
        tv_feedback = popupView.findViewById(R.id.tab_feedback);

        tv_message.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);

        messageView = popupView.findViewById(R.id.message);

        bubbleLayout = popupView.findViewById(R.id.bubbleLayout);
    }


    public void show(View viewShow) {

        int location[] = new int[2];
        viewShow.getLocationInWindow(location);

        // 箭头位置偏移
        int position = location[0] + viewShow.getWidth() / 2 - Res.getScreenWidth(context);
        position = getWidth() / 2  + position;
        bubbleLayout.setTriangleOffset(position);

        // The x value centers the popup on the anchor's left edge, and y is a fixed 60px from the
        // top.
        showAtLocation(viewShow, Gravity.NO_GRAVITY,
                location[0]-getWidth()/2,
                60);
    }

    public void isPad(final boolean isPad){}

    public void isTeacher(final boolean isTeacher){}

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // The selected tab gets dark grey (102) and the other gets light grey.
        if (R.id.tab_message == id){
            tv_message.setTextColor(Color.rgb(102,102,102));
            tv_feedback.setTextColor(Color.rgb(189,194,198));
            initMessage();
        }

        if (R.id.tab_feedback == id){
            tv_feedback.setTextColor(Color.rgb(102,102,102));
            tv_message.setTextColor(Color.rgb(189,194,198));
            initFeedback();
        }

    }

    private void initMessage(){
        hideFeedback();
        messageView.setVisibility(View.VISIBLE);
    }

    private void initFeedback(){
        hideMessage();
        // The feedback panel is resolved on the first feedback tap. Until then hideFeedback has
        // nothing to hide.
        if (feedbackView == null){
            feedbackView = popupView.findViewById(R.id.detail);
        }
        feedbackView.setVisibility(View.VISIBLE);
    }

    private void hideMessage(){
        // Hides only a panel that is currently visible.
        if (messageView != null && messageView.getVisibility() == View.VISIBLE){
            messageView.setVisibility(View.GONE);
        }
    }

    private void hideFeedback(){
        if (feedbackView != null && feedbackView.getVisibility() == View.VISIBLE){
            feedbackView.setVisibility(View.GONE);
        }
    }
}
