/*
 * Drop-down dialog that lists speakers in one child container and one of four listener lists in
 * another, with controls for turning a "shift" on or off and setting its interval. newInstance
 * stores isPad and the anchor's bottom edge in the arguments, and resetLayout turns those into the
 * window's position and size. onActivityCreated fills the speaker container, draws once, then
 * subscribes to user, group-info and GroupHelper navigation streams for the fragment's lifecycle.
 * Each stream emission either redraws the count or swaps the listener child fragment. The interval
 * text is committed only when the field loses focus.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;

import cn.briretix.Globals;
import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.data.Group;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.fragment.BaseDialogFragment;
import com.briretix.plasoliveclassandroidsdk.util.Res;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class UserListFragment extends BaseDialogFragment {
    public final static String TAG = "UserListFragment";

    @BindView(2641)
    Spinner spShiftSwitch;
    @BindView(2640)
    AutoCompleteTextView spInterval;

    /**
     * Both adapters are created once, on the first updateGroupSetting call that shows the shift
     * controls. Later calls only refresh the interval text.
     */
    ArrayAdapter<String> spShiftAdapter;
    ArrayAdapter<CharSequence> spIntervalAdapter;

    @BindView(2750)
    TextView tvListenerCount;

    @BindView(2631)
    View shiftLayout;

    @BindView(2290)
    ImageView ivType;

    @BindView(2743)
    TextView tvGroupName;

    /**
     * Read from the arguments in onActivityCreated. It picks a fixed 400dp window width over
     * screen width minus 50dp, and it is passed to every listener child fragment.
     */
    boolean isPad;

    /**
     * Set to true when updateGroupSetting shows the group list. onTypeClick flips it to switch
     * between the group list and all group members.
     */
    boolean isGroupMode;

    /**
     * anchorView must have a ViewGroup parent. y is that parent's bottom edge on screen, so a
     * parent at screen y 100 with height 60 gives y 160. x is stored as 0 but is never read here.
     */
    public static UserListFragment newInstance(View anchorView, boolean isPad) {
        ViewGroup parent = (ViewGroup) anchorView.getParent();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        UserListFragment fragment = new UserListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPad", isPad);
        bundle.putInt("x", 0);
        bundle.putInt("y", location[1] + parent.getHeight());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is resized on every start, because the dialog window only exists once the
        // fragment has started.
        resetLayout();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        hideSoftInput();
        super.onDismiss(dialog);
    }

    /**
     * Does nothing while detached, and needs getDialog() to be non-null. Gravity END|TOP pins the
     * window to the right edge at offset y.
     */
    private void resetLayout() {
        Context context = getContext();
        if (context != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            Bundle args = getArguments();
            params.y = args != null ? args.getInt("y", 0) : 0;
            params.gravity = Gravity.END | Gravity.TOP;

            if (isPad) {
                params.width = Res.dp2px(context, 400);
            } else {
                params.width = Res.getScreenWidth(context) - Res.dp2px(context, 50);
            }
            // The height fills from y to the screen bottom. For example, a 2000px-tall screen with
            // y 160 gives 1840.
            params.height = Res.getScreenHeight(context) - params.y;
            window.setAttributes(params);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        ButterKnife.bind(this, view);
        // A touch on the background hides the keyboard and requests focus on the root so the
        // interval field can lose it. Returning false leaves the touch unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                view.requestFocus();
                return false;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // isPad must be set before updateGroupSetting below, because the show methods pass it
            // to child fragments and resetLayout reads it.
            isPad = args.getBoolean("isPad");
        }

        // The speaker list is installed once. Only listenersContainer is swapped afterwards.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.speakersContainer, SpeakerListFragment.newInstance(), "SpeakerListFragment")
                .commit();

        // Draws from current data first, because the streams below may not emit immediately.
        updateListenerCount();
        updateGroupSetting();
        SubjectManager.getInstance()
                .subjectUsers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        users -> updateListenerCount()
                );
        SubjectManager.getInstance()
                .subjectGroupInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(groupSetting -> {
                    // Whenever group info reports no split, the shift is stopped before redrawing.
                    if(!groupSetting.isSplit()) {
                        DataManager.getInstance().stopShift();
                    }
                    updateListenerCount();
                    updateGroupSetting();
                });
        // Each navigation event replaces the listener list. Page values outside 0 to 3 are
        // ignored.
        GroupHelper.getInstance()
                .navigation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(it -> {
                    // 0: groups, 1: all members, 2: one group's members, 3: all group members
                    switch (it.page) {
                        case 0:
                            showGroups();
                            break;
                        case 1:
                            showAllMembers();
                            break;
                        case 2:
                            showGroupMember((Group) it.param);
                            break;
                        case 3:
                            showAllGroupMember();
                            break;
                    }
                });
    }

    /**
     * Treats a missing current user as a listener, which hides the shift controls.
     */
    private boolean isListener() {
        User me = DataManager.getInstance().getMe();
        return me == null || me.isListener();
    }

    /**
     * Also returns true when there is no current user, for the same reason.
     */
    private boolean isAssistant() {
        User me = DataManager.getInstance().getMe();
        return me == null || me.isAssistant();
    }

    private void updateGroupSetting() {
        GroupSetting groupSetting = DataManager.getInstance().getGroupSetting();
        boolean hasGroup = groupSetting != null && groupSetting.hasGroup();
        boolean isSplit = hasGroup && groupSetting.isSplit();

        if (hasGroup) {
            User me = DataManager.getInstance().getMe();
            if (isSplit && me.isListener()) {
                ivType.setVisibility(View.GONE);
                tvGroupName.setVisibility(View.GONE);
                showGroupMember(groupSetting.findGroupById(me.groupId));
            } else {
                if (!TextUtils.isEmpty(me.groupId)) {
                    Group group = groupSetting.findGroupById(me.groupId);
                    tvGroupName.setVisibility(View.VISIBLE);
                    tvGroupName.setText(getString(R.string.current_group, group.getGroupName()));
                } else {
                    tvGroupName.setVisibility(View.GONE);
                }
                ivType.setVisibility(isListener() ? View.VISIBLE : View.GONE);
                isGroupMode = true;
                showGroups();
            }
        } else {
            ivType.setVisibility(View.GONE);
            tvGroupName.setVisibility(View.GONE);
            showAllMembers();
        }

        // The shift controls are hidden for listeners and assistants, while groups are split, and
        // in audio mode. The early return also skips creating the adapters.
        if (isListener() || isAssistant() || isSplit || Globals.INSTANCE.isAudio()) {
            shiftLayout.setVisibility(View.GONE);
            return;
        } else {
            shiftLayout.setVisibility(View.VISIBLE);
        }

        if (spShiftAdapter == null) {
            spShiftAdapter = new ArrayAdapter<String>(getContext(), R.layout.layout_spinner_show, getResources().getStringArray(R.array.shiftItem));
            spShiftAdapter.setDropDownViewResource(R.layout.layout_spinnner_dropdown);
            spShiftSwitch.setAdapter(spShiftAdapter);
            // Index 1 means the shift is open and 0 means closed, matching the listener below.
            spShiftSwitch.setSelection(DataManager.getInstance().isShiftOpen() ? 1 : 0, true);
            spShiftSwitch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 stops the shift and 1 starts it. Any other position does nothing.
                    if (position == 0) {
                        DataManager.getInstance().stopShift();
                    } else if (position == 1) {
                        DataManager.getInstance().startShift();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        if (spIntervalAdapter == null) {
            // Choosing a preset hides the keyboard and clears focus, and losing focus commits the
            // value through onIntervalFocusChanged.
            spIntervalAdapter = ArrayAdapter.createFromResource(getContext(), R.array.shiftInterval, R.layout.layout_spinnner_dropdown);
            spInterval.setAdapter(spIntervalAdapter);
            spInterval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    hideSoftInput();
                    spInterval.clearFocus();
                }
            });
        }
        // The interval is stored in milliseconds and shown in whole seconds. For example, 30000
        // shows "30", and 12500 truncates to "12".
        long interval = DataManager.getInstance().getShiftInterval();
        interval = interval / 1000L;
        spInterval.setText(String.valueOf(interval));
    }

    @SuppressLint("DefaultLocale")
    private void updateListenerCount() {
        List<User> list = DataManager.getInstance().getListeners();
        GroupSetting groupSetting = DataManager.getInstance().getGroupSetting();
        User me = DataManager.getInstance().getMe();
        if (groupSetting != null && groupSetting.isSplit() && me.isListener()) {
            Group group = groupSetting.findGroupById(me.groupId);
            if (group != null) {
                list = group.getList();
            }
        }

        int count = list.size();
        int onlineCount = 0;
        for (User user : list) {
            if (user.isOnline()) {
                onlineCount++;
            }
        }
        tvListenerCount.setText(String.format("%d/%d", onlineCount, count));
    }

    /**
     * Each show method replaces the listener child fragment and then reapplies the window size
     * through resetLayout.
     */
    private void showAllMembers() {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.listenersContainer, AllMemberListFragment.newInstance(isPad), "AllMemberListFragment")
                .commit();
        resetLayout();
    }

    void showGroups() {
        // The type icon is set to match the list now shown: the group icon here, the user-list
        // icon in showAllGroupMember.
        ivType.setImageResource(R.drawable.ic_type_group);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.listenersContainer, GroupListFragment.newInstance(isPad), "GroupListFragment")
                .commit();
        resetLayout();
    }

    void showGroupMember(Group group) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.listenersContainer, GroupMemberListFragment.newInstance(group, isPad), "GroupMemberListFragment")
                .commit();
        resetLayout();
    }

    void showAllGroupMember() {
        ivType.setImageResource(R.drawable.ic_user_list);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.listenersContainer, AllGroupMemberListFragment.newInstance(isPad), "AllListenerListFragment")
                .commit();
        resetLayout();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
        // Gravity is applied after super.show has run.
        setDialogGravity(Gravity.END | Gravity.TOP);
    }

    /**
     * Returns true so the editor action counts as handled. Clearing focus then commits the value
     * through onIntervalFocusChanged.
     */
    @OnEditorAction(2640)
    boolean onEditorAction(int actionId, KeyEvent event) {
        hideSoftInput();
        spInterval.clearFocus();
        return true;
    }

    /**
     * The value is committed only when focus is lost, not while the user types.
     */
    @OnFocusChange(2640)
    void onIntervalFocusChanged(boolean hasFocus) {
        System.out.println("onIntervalFocusChanged " + hasFocus);
        if (!hasFocus) {
            updateInterval();
        }
    }

    /**
     * Digits-only text is read as seconds, raised to at least 10 and sent in milliseconds. For
     * example, "5" becomes "10" and sends 10000, while "45" sends 45000. Empty or non-digit text
     * is replaced by the stored interval in seconds.
     */
    private void updateInterval() {
        String str = spInterval.getText().toString();
        if (!TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str)) {
            int interval = Integer.parseInt(str);
            if (interval < 10) {
                spInterval.setText(String.valueOf(10));
                interval = 10;
            }
            System.out.println("updateInteval " + interval);
            DataManager.getInstance().updateShiftInterval(interval * 1000);
        } else {
            spInterval.setText(String.valueOf(DataManager.getInstance().getShiftInterval() / 1000L));
        }
    }

    /**
     * The keyboard is hidden only when the input method is active for the interval field.
     * getContext must be non-null here.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            boolean isOpen = imm.isActive(spInterval);
            if (isOpen) {
                imm.hideSoftInputFromWindow(spInterval.getWindowToken(), 0);
            }
        }
    }

    /**
     * Clicking either bound view opens the interval presets.
     */
    @OnClick({2640, 2747})
    void onIntervalClick() {
        spInterval.showDropDown();
    }

    /**
     * Each tap alternates between the group list and the all-group-members list.
     */
    @OnClick(2290)
    void onTypeClick() {
        isGroupMode = !isGroupMode;
        if (isGroupMode) {
            showGroups();
        } else {
            showAllGroupMember();
        }
    }
}
