/*
 * Custom view for an opened red packet. The constructor inflates its layout into the view itself
 * and binds the child views. showResult then switches the picture and shows either the score line
 * or the go-on text.
 */
package com.briretix.plasoliveclassandroidsdk.redpacket;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briretix.plasoliveclassandroidsdk.R;

public class OpenPacketView extends RelativeLayout {

    Context context;
    View view;

    @BindView(2248)
    ImageView image;
    @BindView(2741)
    TextView tvGoOn;
    @BindView(2549)
    RelativeLayout rlGetScore;
    @BindView(2740)
    TextView tvGetScore;

    public OpenPacketView(Context context) {
        super(context);
        this.context = context;
        view = LayoutInflater.from(context).inflate(
                R.layout.layout_open_packet, this);
        ButterKnife.bind(this, view);
    }

    public void showResult(int score) {
        boolean hasScore = score > 0;
        image.setImageResource(hasScore ? R.drawable.redpacket_hascore : R.drawable.redpacket_noscore);
        // Example: a score of 5 formats the get_score string with 5 and slides the score block
        // from 30 pixels below its place to 0 in 100 ms; a score of 0 or less shows only tvGoOn.
        if (hasScore) {
            rlGetScore.setVisibility(VISIBLE);
            tvGetScore.setText(String.format(getResources().getString(R.string.get_score), score));
            ObjectAnimator animator = ObjectAnimator.ofFloat(rlGetScore, "translationY", 30, 0);
            animator.setDuration(100);
            animator.start();
        } else {
            tvGoOn.setVisibility(VISIBLE);
        }
    }
}
