/*
 * Runs the class status bar. It shows capped badges for raised hands and unread messages, a
 * network quality line, and popups or a member list opened from its buttons. It also plays a medal
 * animation when score info arrives. ButterKnife binds the views in onCreateView and unbinds them
 * in onDestroyView. The Rx subscriptions are set up in onActivityCreated: those that touch bound
 * views end with the view lifecycle, while the score and engine streams follow the fragment
 * lifecycle. getStatusBar picks this class or its StatusBarVideo subclass from the global audio
 * flag.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.briretix.Globals;
import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.ScoreInfo;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.group.UserListFragment;
import com.briretix.plasoliveclassandroidsdk.upimefActivity;
import com.briretix.plasoliveclassandroidsdk.util.MedalAnimationUtilForTeacher;
import com.briretix.plasoliveclassandroidsdk.view.MessageAndFeedbackPopupWindow;
import com.briretix.plasoliveclassandroidsdk.view.NetworkStatusPopupWindow;
import com.briretix.plasoliveclassandroidsdk.view.v2.ListenerSetPhone;
import com.briretix.plasoliveclassandroidsdk.view.v2.MedalAnimationLayout;
import com.briretix.plasoliveclassandroidsdk.view.v2.SettingPopupWindow;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.apache.log4j.Logger;

public class StatusBar extends Fragment implements View.OnClickListener {

    /**
     * Set only when the hosting context is a upimefActivity; otherwise it stays null, and isPad
     * stays false.
     */
    public upimefActivity activity;
    /**
     * Set in onCreate to true when there is no current user or the user is a listener. The
     * isListener() method instead returns false when there is no user.
     */
    public boolean isListener = false;
    private MedalAnimationLayout medalAnimationLayout;
    @BindView(R.id.ll_statusbar)
    View llStatusBar;

    @BindView(R.id.rlMessage)
    View rlMessage;

    @BindView(R.id.rlSet)
    View rlSet;

    @BindView(R.id.rlMember)
    View rlMember;

    @BindView(R.id.tvMsgCount)
    TextView tvMsgCount;

    @BindView(R.id.tvHandsUpCount)
    TextView tvHandsUpCount;

    /**
     * Each popup reference is replaced on every click and cleared by its dismiss listener.
     */
    MessageAndFeedbackPopupWindow messageAndFeedbackPopupWindow;
    ListenerSetPhone listenerSetPopupWindow;
    SettingPopupWindow settingPopupWindow;
    NetworkStatusPopupWindow networkStatusPopupWindow;

    View view;
    Unbinder unbinder;

    Context context;
    private boolean isPad;

    Logger logger = Logger.getLogger(StatusBar.class);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();

        if (context instanceof upimefActivity) {
            activity = (upimefActivity) context;
            isPad = activity.isPad();

        }

        User me = DataManager.getInstance().getMe();
        // Treats a missing current user the same as a listener for this field.
        if (me == null || me.isListener()) {
            isListener = true;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_statusbar, container, false);

        unbinder = ButterKnife.bind(this, view);

        // The settings button is hidden on non-pad hosts; when activity is null it stays visible.
        if (activity != null && !activity.isPad()) {
            rlSet.setVisibility(View.GONE);
        }

        return view;
    }
    /**
     * Re-reads the current user on every call, so it reflects role changes after onCreate; it
     * returns false when there is no user.
     */
    public boolean isListener (){
        User me = DataManager.getInstance().getMe();
        if (me == null ){
            return false ;
        }
        return me.isListener();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The subscriptions that write to ButterKnife-bound TextViews end at the view lifecycle's
        // ON_DESTROY, which fires before onDestroyView unbinds those views.
        SubjectManager.getInstance().subjectUsers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(l -> {
                    User me = DataManager.getInstance().getMe();
                    // Only non-listeners get the hands-up badge updated; for a listener it keeps
                    // whatever state it had.
                    if (me != null && !me.isListener()) {
                        int count = DataManager.getInstance().getHandsUpCount();
                        // Caps the display: 150 shows "99+", 5 shows "5", and 0 or less hides the
                        // badge.
                        if (count > 99) {
                            tvHandsUpCount.setVisibility(View.VISIBLE);
                            tvHandsUpCount.setText("99+");
                        }else if (count > 0){
                            tvHandsUpCount.setVisibility(View.VISIBLE);
                            tvHandsUpCount.setText(String.valueOf(count));
                        }else {
                            tvHandsUpCount.setVisibility(View.GONE);
                        }
                    }


                });
        // Both message and conversation changes can alter the unread total, so both refresh the
        // same badge.
        SubjectManager.getInstance().subjectMessages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(m -> {
                    this.updateMessageUnreadCountBadge();
                });

        SubjectManager.getInstance().subjectConversations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(m -> {
                    updateMessageUnreadCountBadge();
                });

        // 奖章动画
        SubjectManager.getInstance().subjectScoreInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(scoreInfo -> {
                    // Tied to the fragment's own lifecycle rather than the view's.
                    boolean isQuiz = scoreInfo.isQuiz();
                    // No animation plays for a listener or for quiz-generated scores.
                    if (DataManager.getInstance().getMe().isListener() || isQuiz) return;
                    // When the first score item is a group, a single animation names the group
                    // found by that item's id; the remaining items are not read.
                    if (scoreInfo.scoreItemList.get(0).isGroup()) {
                        GroupSetting groupSetting = DataManager.getInstance().getGroupSetting();
                        if (groupSetting != null) {
                            String groupName = groupSetting.findGroupById(scoreInfo.scoreItemList.get(0).id).getGroupName();
                            String value = getString(R.string.general_congratulations_on_your_medal, groupName);
                            showAnimation(value);
                        }
                    } else {
                        // For user scores, one animation starts per item whose login name resolves
                        // to a known user; unknown ids are skipped.
                        for (ScoreInfo.ScoreItem scoreItem : scoreInfo.scoreItemList) {
                            User scoreUser = DataManager.getInstance().getUserByLoginName(scoreItem.id);
                            if (scoreUser != null) {
                                // When the score belongs to the current user, the text uses the
                                // "you" string instead of the user's name.
                                boolean isMe = TextUtils.equals(scoreItem.id, DataManager.getInstance().getMe().getLoginName());
                                String name = isMe ? getString(R.string.you) : scoreUser.getName();
                                String value = getString(R.string.general_congratulations_on_your_medal, name);
                                showAnimation(value);
                            }
                        }
                    }
                });

        // Each true emission from the engine stream calls showDelay again. The direct call below
        // starts a subscription immediately as well.
        AVManager.getInstance().getEngineNotNull().subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(isAlready -> {
                    if (isAlready){
                        showDelay();
                    }
                  });

        showDelay();
    }



    /**
     * Uses the same cap as the hands-up badge: more than 99 shows "99+", 1 to 99 shows the number,
     * and anything else hides the badge.
     */
    protected void updateMessageUnreadCountBadge() {
        int count = DataManager.getInstance().getUnreadMessageCount();
        if (count > 99) {
            tvMsgCount.setVisibility(View.VISIBLE);
            tvMsgCount.setText("99+");
        } else if (count > 0) {
            tvMsgCount.setVisibility(View.VISIBLE);
            tvMsgCount.setText(String.valueOf(count));
        } else {
            tvMsgCount.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings made in onCreateView before the superclass tears down
        // the view.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    @OnClick({R.id.llNetwork, R.id.rlMessage, R.id.rlSet, R.id.rlMember })
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.llNetwork == id) {
            networkStatusPopupWindow = new NetworkStatusPopupWindow();
            // Anchored on the clicked view's parent and shown through the child fragment manager.
            networkStatusPopupWindow.show(getChildFragmentManager(), (View) view.getParent());
        }

        if (R.id.rlMessage == id) {
            messageAndFeedbackPopupWindow = new MessageAndFeedbackPopupWindow(context, isPad);
            messageAndFeedbackPopupWindow.show(view);
            messageAndFeedbackPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    messageAndFeedbackPopupWindow = null;
                }
            });
        }

        if (R.id.rlSet == id) {
            // Calls the live isListener() method rather than the field, so a missing user opens
            // the full settings popup here.
            if (isListener()) {
                listenerSetPopupWindow = new ListenerSetPhone(context);
                listenerSetPopupWindow.show(view);
                listenerSetPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        listenerSetPopupWindow = null;
                    }
                });
            }else {
                settingPopupWindow = new SettingPopupWindow(context);
                settingPopupWindow.show(view);
                settingPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        settingPopupWindow = null;
                    }
                });
            }
        }



        if (R.id.rlMember == id) {
            // Opens the member list as a child dialog anchored on rlMember, with the pad flag
            // passed along.
            UserListFragment.newInstance(rlMember, isPad).show(getChildFragmentManager(), "UserListFragment");
        }
    }


    /**
     * Returns StatusBarVideo unless the global audio flag is set; both results are StatusBar
     * instances.
     */
    public static StatusBar getStatusBar(){
       if(Globals.INSTANCE.isAudio()){
           return new StatusBar();
       }else{
           return new StatusBarVideo();
       }
    }

    @BindView(R.id.tv_quality_detail)
    TextView tv_quality_detail;

    /**
     * Each call registers a network-stats subscription that ends at this fragment's ON_DESTROY.
     */
    public void showDelay(){
        AVManager.getInstance().subscribeNetworkStats(AndroidLifecycleScopeProvider.from(this,Lifecycle.Event.ON_DESTROY),statsList -> {
            // Updates are dropped once the activity is gone or finishing.
            if (getActivity()==null || getActivity().isFinishing()) return;
            // Formats the element at index 1 of the stats list into the network quality string.
            tv_quality_detail.setText(getString(R.string.network_quality_detail, statsList.get(1)));
        });
    }

    /**
     * The host activity must be a upimefActivity, since it is cast to reach viewMain. A new layout
     * is created for each call, starts hidden, and is passed with rlMember and the text to the
     * animation helper.
     */
    public void showAnimation( String value) {

        //默认先隐藏，要显示的时候再设置显示
        MedalAnimationLayout animationLayout = new MedalAnimationLayout(getContext());
        animationLayout.setVisibility(View.GONE);
        MedalAnimationUtilForTeacher
                .getInstance((upimefActivity) getActivity(), ((upimefActivity) getActivity()).viewMain)
                .start(getContext(), animationLayout, rlMember, value);
    }
}
