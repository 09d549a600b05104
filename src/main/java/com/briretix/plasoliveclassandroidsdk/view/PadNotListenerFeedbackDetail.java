/*
 * A RelativeLayout that fills itself with the pad_notlistener_feedback_detail layout when built
 * from XML, so it can be placed as a ready-made panel.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.briretix.plasoliveclassandroidsdk.R;

public class PadNotListenerFeedbackDetail extends RelativeLayout {

    View view;
    public PadNotListenerFeedbackDetail(Context context, @Nullable AttributeSet attrs) {

        super(context,attrs);

        // With this as root, the inflated children are attached directly to this layout.
        view = LayoutInflater.from(context).inflate(R.layout.pad_notlistener_feedback_detail,this);

    }
}
