/*
 * Row view for one user in the listener list. It shows an avatar built from the name by
 * Res.createTextImage, the name, a device icon, a star count, and either a stage indicator or a
 * raised-hand indicator. It supplies its own layout through viewLayoutId and redraws everything
 * from the current user in updateView, using views inherited from UserView as well. Offline users
 * get a greyed avatar and no device icon, stars or indicators.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.briretix.Globals;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;

public class ListenerUserView extends UserView {
    @BindView(R.id.ivPlatformState)
    ImageView ivPlatformState;
    @BindView(R.id.ivHandsup)
    ImageView ivHandsup;
    @BindView(R.id.tvMedal)
    TextView tvMedal;

    public ListenerUserView(Context context) {
        this(context, null);
    }

    public ListenerUserView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListenerUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int viewLayoutId() {
        // This layout must contain ivPlatformState, ivHandsup and tvMedal, because the binding
        // looks them up as required views.
        return R.layout.view_listener_user;
    }

    @Override
    protected void updateView() {
        // With no user set, the view keeps whatever it showed before.
        if (user != null) {
            boolean isOnline = user.isOnline();
            boolean handsUp = user.handsUp;
            boolean isPlatformOn = user.isPlatformOn();
            if (isOnline) {
                ivHead.setImageBitmap(Res.createTextImage(user.getName()));
            } else {
                ivHead.setImageBitmap(Res.grey(Res.createTextImage(user.getName())));
            }

            // Stars show only for online users. The global isShowStar switch is checked
            // afterwards, so it can hide them for everyone.
            tvMedal.setVisibility(isOnline ? VISIBLE : GONE);
            if (!Globals.INSTANCE.getEnvFactory().isShowStar()) {
                tvMedal.setVisibility(GONE);
            }
            tvName.setText(user.getName());
            ivDevice.setVisibility(isOnline ? VISIBLE : GONE);
            // The star text is set even when the view is hidden, so it is current if the view is
            // shown later.
            tvMedal.setText(String.valueOf(user.score));
            ivDevice.setImageResource(Res.getDevice(user.getDevice()));
            if (!isOnline) {
                ivPlatformState.setVisibility(GONE);
                ivHandsup.setVisibility(GONE);
            } else {
                // Being on the platform wins over a raised hand. For example, an online user who
                // is on the platform and has a hand up shows only the selected platform icon. An
                // online user with neither shows the platform icon unselected.
                if (isPlatformOn) {
                    ivPlatformState.setVisibility(VISIBLE);
                    ivHandsup.setVisibility(GONE);
                    ivPlatformState.setSelected(true);
                } else if (handsUp) {
                    ivPlatformState.setVisibility(GONE);
                    ivHandsup.setVisibility(VISIBLE);
                    ivHandsup.setSelected(true);
                } else {
                    ivPlatformState.setVisibility(VISIBLE);
                    ivHandsup.setVisibility(GONE);
                    ivPlatformState.setSelected(false);
                }
            }

        }


    }
}
