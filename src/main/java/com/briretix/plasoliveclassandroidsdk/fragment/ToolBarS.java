/*
 * Keeps the user's star count in tvStar and plays medal or quiz-answer animations over the host
 * activity. onActivityCreated wires four feeds, each on the main thread. Toolbar power messages
 * from MessageCenter call setEnable. Three SubjectManager streams (profile, score info, red-packet
 * score) update the count or start animations, and each is disposed on ON_DESTROY. Score events
 * are filtered by the current user and the group setting, then passed to medalAnimation or to the
 * quiz answer animations, whose completion callbacks write the final score. The layout also
 * switches the setting and exit buttons between pad and phone.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.OnClick;

import cn.briretix.Globals;
import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.bridge.msg.CtrlMessageKey;
import cn.briretix.bridge.msg.Message;
import cn.briretix.bridge.msg.MessageCenter;
import cn.briretix.bridge.msg.MessageCenterKt;
import cn.briretix.bridge.msg.MessageObserver;
import cn.briretix.bridge.msg.ToolBarPowerMessage;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.ScoreInfo;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.R2;
import com.briretix.plasoliveclassandroidsdk.upimefActivity;
import com.briretix.plasoliveclassandroidsdk.util.CommUtil;
import com.briretix.plasoliveclassandroidsdk.util.MedalAnimationUtilForListener;
import com.briretix.plasoliveclassandroidsdk.view.v2.ListenerSetPhone;
import com.briretix.plasoliveclassandroidsdk.view.v2.MedalAnimationLayout;
import com.briretix.plasoliveclassandroidsdk.view.v2.ToolButton;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

public class ToolBarS extends ToolBar {

    /**
     * Text colour for the tip in the wrong-answer quiz animation.
     */
    private static final String GREEN_COLOR = "#03c777";

    @BindView(R2.id.tb_star)
    ToolButton tbStar;

    @BindView(R2.id.tv_star)
    TextView tvStar;


    /**
     * Held only while the popup is showing; its dismiss listener sets it back to null.
     */
    private ListenerSetPhone listenerSetPhone;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MessageCenter.INSTANCE.subscribe(this, new MessageObserver() {
            @Override
            public boolean onMessage(@NotNull Message message, @NotNull MethodChannel.Result result) {
                // The instanceof check guards the cast. The observer returns false for every
                // message, handled or not.
                if (message instanceof ToolBarPowerMessage) {
                    setEnable(((ToolBarPowerMessage) message).isToolbarEnable());
                }
                return false;
            }
        }, new CtrlMessageKey(MessageCenterKt.CMD_TOOLBAR_POWER, ToolBarPowerMessage.class));

        // 接收个人资料更新事件
        SubjectManager.getInstance().subjectMe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> tvStar.setText(String.valueOf(user.score)));

        // 监听奖杯变更事件
        SubjectManager.getInstance().subjectScoreInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(scoreInfo -> {
                    // hasMe records whether any quiz item matches the current login name. If it is
                    // still false after the loop, the wrong-answer animation plays instead. Each
                    // matching item starts its own correct-answer animation.
                    boolean hasMe = false;
                    User myUser = DataManager.getInstance().getMe();
                    // Quiz特殊处理
                    if (scoreInfo.isQuiz()){
                        for (ScoreInfo.ScoreItem scoreItem : scoreInfo.scoreItemList) {
                            if (TextUtils.equals(scoreItem.id, myUser.getLoginName())) {
                                hasMe = true;
                                // 播放个人动画
                                int[] location = new int[2];
                                // The star button's window position, with its measured width and
                                // height, is where the correct-answer animation lands. Its
                                // completion callback then shows myUser.score.
                                tbStar.getLocationInWindow(location);

                                MedalAnimationLayout animationLayout = new MedalAnimationLayout(getContext());
                                animationLayout.showTvtip(true, getString(R.string.general_answer_right_tip));
                                MedalAnimationUtilForListener.getInstance(((upimefActivity) getActivity()), ((upimefActivity) getActivity()).viewMain)
                                        .correctAnswer(mContext, animationLayout, () -> tvStar.setText(String.valueOf(myUser.score)), location[0], location[1], tbStar.getMeasuredWidth(), tbStar.getMeasuredHeight());
                            }
                        }
                        if (!hasMe) {
                            MedalAnimationLayout animationLayout = new MedalAnimationLayout(getContext());
                            animationLayout.changeImageResource(R.drawable.image_answer_wrong);
                            animationLayout.setTextColor(GREEN_COLOR);
                            animationLayout.showTvtip(true, getString(R.string.general_answer_wrong_tip));

                            MedalAnimationUtilForListener.getInstance(((upimefActivity) getActivity()), ((upimefActivity) getActivity()).viewMain)
                                    .errorAnswer(mContext, animationLayout, () -> {
                                    });
                        }
                    }else {
                        // 检查是否有自己
                        for (ScoreInfo.ScoreItem scoreItem : scoreInfo.scoreItemList) {
                            // Personal items carry a login name in id. All other items are treated
                            // as groups, and their id is compared with groupId.
                            if (scoreItem.isPersonal()) {
                                User user = DataManager.getInstance().getUserByLoginName(scoreItem.id);
                                boolean isMe = TextUtils.equals(scoreItem.id, myUser.getLoginName());
                                // Items whose login name is unknown to DataManager are skipped and
                                // play no animation.
                                if (user != null) {
                                    // 分组情况下学生只显示自己和同组，不显示其他组的奖杯
                                    GroupSetting groupSetting = DataManager.getInstance().getGroupSetting();
                                    // Example: with split groups and my groupId A, a personal item
                                    // for a user in group B plays nothing. For a user in group A
                                    // the medal animation plays, and isMe decides whether it flies
                                    // to the star button.
                                    if (groupSetting != null && groupSetting.isSplit()) {
                                        if (TextUtils.equals(myUser.groupId, user.groupId)) {
                                            medalAnimation(isMe, user.score, user.getName());
                                        }
                                    } else {
                                        medalAnimation(isMe, user.score, user.getName());
                                    }
                                }
                            } else {
                                // 分组情况下学生只显示自己和同组，不显示其他组的奖杯
                                GroupSetting groupSetting = DataManager.getInstance().getGroupSetting();
                                // With split groups, only a group item for my own group is
                                // announced, and it is shown as a medal for me with my current
                                // score. When groupSetting is null, group items play nothing.
                                if (groupSetting != null && groupSetting.isSplit()) {
                                    if (TextUtils.equals(myUser.groupId, scoreItem.id)) {
                                        medalAnimation(true, myUser.score, myUser.getName());
                                    }
                                } else if (groupSetting != null && !groupSetting.isSplit()) {
                                    if (TextUtils.equals(myUser.groupId, scoreItem.id)) {
                                        medalAnimation(true, myUser.score, myUser.getName());
                                    } else {
                                        // Other groups get the others animation labelled with the
                                        // group's name. The 0 score is never shown, because
                                        // medalAnimation uses the score only when isMe is true.
                                        medalAnimation(false, 0, groupSetting.findGroupById(scoreItem.id).getGroupName());
                                    }
                                }
                            }
                        }
                    }
                });

        // 红包雨飞入
        SubjectManager.getInstance().subjectRedpacketScore()
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(score -> {
                    // Red-packet scores are written straight to the count, with no animation.
                    tvStar.setText(String.valueOf(score));
                });

        // Sets the initial count in case the profile stream has not emitted yet. This is skipped
        // when there is no current user.
        User user = DataManager.getInstance().getMe();
        if (user != null) {
            tvStar.setText(String.valueOf(user.score));
        }

        boolean isPad = CommUtil.isPad(getContext());
        // On pad, INVISIBLE hides the setting button but keeps its space in the row, and the exit
        // button shows. On phone, the exit button is GONE.
        tb_setting.setVisibility(isPad ? View.INVISIBLE : View.VISIBLE);
        tb_out.setVisibility(isPad ? View.VISIBLE : View.GONE);

        //Pad情况下把工具按钮调整
        mTbShape.setVisibility(isPad ? View.VISIBLE : View.GONE);
        // The focus tool is hidden on both pad and phone.
        mTbFocus.setVisibility(View.GONE);

    }

    @Override
    protected int[] getCheckColorIndex() {
        return new int[]{2, 2};
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the environment turns stars off, both the button and its count are hidden. The
        // subscriptions made in onActivityCreated still write to tvStar.
        if (!Globals.INSTANCE.getEnvFactory().isShowStar()){
            tbStar.setVisibility(View.GONE);
            tvStar.setVisibility(View.GONE);
        }
    }

    @OnClick(R2.id.tb_setting)
    void onSettingClick() {
        // A new popup is built on each click and anchored to tb_setting.
        listenerSetPhone = new ListenerSetPhone(getContext());
        listenerSetPhone.show(tb_setting);
        listenerSetPhone.setOnDismissListener(() -> listenerSetPhone = null);
    }


    @OnClick(R2.id.tb_out)
    void out() {
        // Leaving is passed to clickListener, with tb_out as the clicked view. Nothing happens
        // when no listener is set.
        if (clickListener != null) {
            clickListener.onClick(tb_out);
        }
    }


    @Override
    public void exit() {
        // Confirm dialog for leaving: confirming dismisses it and finishes the host activity. Back
        // cancels it, but a touch outside does not.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialogNoBg);
        View view = View.inflate(mContext, R.layout.dialog_liveclass_out_layout, null);
        Button buttonConfirm = (Button) view.findViewById(R.id.button_confirm_liveclass);
        Button buttonCancel = (Button) view.findViewById(R.id.button_cancle_liveclass);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        buttonConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            getActivity().finish();
        });
        buttonCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 奖杯动画
     */
    private void medalAnimation(boolean isMe, int parseScore, String parseName) {
        // The tip names the winner: the localized "you" string for the current user, otherwise
        // parseName.
        String tip = getString(R.string.general_congratulations_on_your_medal, isMe ? getString(R.string.you) : parseName);
        // Only the current user's medal flies to the star button and sets tvStar to parseScore
        // when done. Others get medalOthersAnimation with an empty callback, so the count stays
        // unchanged.
        if (isMe) {
            int[] location = new int[2];
            tbStar.getLocationInWindow(location);

            MedalAnimationLayout animationLayout = new MedalAnimationLayout(getContext());
            animationLayout.showTvtip(true, tip);
            MedalAnimationUtilForListener.getInstance(((upimefActivity) getActivity()), ((upimefActivity) getActivity()).viewMain)
                    .medalMeAnimation(mContext, animationLayout, () -> tvStar.setText(String.valueOf(parseScore)), location[0], location[1], tbStar.getMeasuredWidth(), tbStar.getMeasuredHeight());
        } else {
            MedalAnimationLayout animationLayout = new MedalAnimationLayout(getContext());
            animationLayout.showTvtip(true, tip);
            MedalAnimationUtilForListener.getInstance(((upimefActivity) getActivity()), ((upimefActivity) getActivity()).viewMain)
                    .medalOthersAnimation(mContext, animationLayout, () -> {
                    });
        }
    }
}
