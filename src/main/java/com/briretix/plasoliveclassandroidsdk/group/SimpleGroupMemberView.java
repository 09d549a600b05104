/*
 * A compact member tile that inflates its layout into itself and shows the bound user's text
 * avatar (greyed when offline), name and score. bind sets the user and redraws at once.
 * onAttachedToWindow subscribes to the shared user-status and score subjects, and AutoDispose ties
 * both subscriptions to the view, so updates arrive only while it is attached. The medal count is
 * hidden at construction when stars are switched off, and later updates still set its text.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import autodispose2.AutoDispose;
import autodispose2.android.ViewScopeProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.briretix.Globals;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SimpleGroupMemberView extends ConstraintLayout {


    @BindView(2279)
    ImageView ivHead;
    @BindView(2753)
    TextView tvMedalCount;
    @BindView(2757)
    TextView tvName;

    /**
     * The user currently shown. It stays null until bind is called, and both update methods do
     * nothing while it is null.
     */
    private User user;

    public SimpleGroupMemberView(Context context) {
        this(context, null);
    }

    public SimpleGroupMemberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleGroupMemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_simple_group_member, this);
        ButterKnife.bind(this, view);
        // Checked once, in the constructor, so a change to the star setting after construction
        // does not show here.
        if (!Globals.INSTANCE.getEnvFactory().isShowStar()) {
            tvMedalCount.setVisibility(GONE);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SubjectManager.getInstance().subjectUserStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(user -> {
                    // Only events whose user equals the bound one are applied. The incoming
                    // instance then replaces the stored one, so later score updates read its
                    // fields.
                    if (user.equals(this.user)) {
                        this.user = user;
                        updateView();
                    }
                });

        SubjectManager.getInstance().subjectScoreInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(scoreInfo -> {
                    // The score event's payload is ignored. The medal text is read again from the
                    // stored user's score, so it shows whatever that object holds at this moment.
                    updateMedal();
                });
    }

    private void updateMedal() {
        if (user != null){
            tvMedalCount.setText(String.valueOf(user.score));
        }
    }

    /**
     * Can be called before or after attach. The streams only refresh a user that has been bound
     * this way.
     */
    public void bind(User user) {
        this.user = user;
        updateView();
    }

    private void updateView() {
        if (user != null) {
            if (user.isOnline()) {
                ivHead.setImageBitmap(Res.createTextImage(user.getName()));
            } else {
                ivHead.setImageBitmap(Res.grey(Res.createTextImage(user.getName())));
            }
            tvMedalCount.setText(String.valueOf(user.score));
            tvName.setText(user.getName());
        }
    }

}
