/*
 * Abstract row view for one user. A subclass supplies the layout id and updateView, and the
 * constructor inflates that layout into this view and binds its children. bind stores the user and
 * redraws. While the view is attached, group-info and score-info emissions redraw it, and volume
 * statistics show or hide a volume indicator for this user. Every subscription is scoped to the
 * view's attachment.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import autodispose2.AutoDispose;
import autodispose2.android.ViewScopeProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.util.FindUserUtil;
import com.briretix.plasoliveclassandroidsdk.view.VoiceVolumeView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Set;

public abstract class UserView extends LinearLayout {
    @BindView(2294)
    protected VoiceVolumeView ivVolume;

    @BindView(2279)
    protected ImageView ivHead;

    @BindView(2757)
    protected TextView tvName;

    @BindView(2274)
    protected ImageView ivDevice;

    /**
     * Null until bind is called. In that state the volume indicator stays hidden.
     */
    protected User user;

    public UserView(Context context) {
        this(context, null);
    }

    public UserView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // viewLayoutId runs inside the superclass constructor, before any subclass field
        // initializers, so implementations must not depend on subclass instance fields.
        View view = inflate(context, viewLayoutId(), this);
        ButterKnife.bind(this, view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        SubjectManager.getInstance()
                .subjectGroupInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(groupSetting -> updateView());

        SubjectManager.getInstance()
                .subjectScoreInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(scoreInfo -> updateView());

        // Each volume map is matched against this row's user. A map key is converted to a uid
        // through FindUserUtil.getId before the comparison.
        AVManager
                .getInstance()
                .subscribeVolumeStats(ViewScopeProvider.from(this), soundLevelMap -> {
                    if (user == null) {
                        ivVolume.setVisibility(View.GONE);
                        return;
                    }
                    String userId = user.getUid();
                    Set<String> set = soundLevelMap.keySet();
                    // The indicator is hidden first, so a user missing from the map shows nothing.
                    ivVolume.setVisibility(View.GONE);
                    for (String key : set) {
                        String uid = FindUserUtil.getId(key);
                        int soundLevel = soundLevelMap.get(key);
                        if (!(userId != null && userId.equals(uid))) {
                            continue;
                        } else {
                            // A level of at least 5 shows the indicator. The bar count is level/20
                            // plus 1 below 100, so 5 gives 1, 45 gives 3 and 99 gives 5, while 100
                            // gives 5 and 120 gives 6.
                            ivVolume.setVisibility(soundLevel >= 5 ? View.VISIBLE : View.GONE);
                            if (soundLevel >= 5) {
                                ivVolume.setRect(soundLevel / 20 + (soundLevel >= 100 ? 0 : 1));
                            }
                        }
                    }
                });
    }

    /**
     * Final, so subclasses cannot bypass storing the user before updateView runs.
     */
    final void bind(User user) {
        this.user = user;
        updateView();
    }

    protected abstract void updateView();

    protected abstract int viewLayoutId();
}
