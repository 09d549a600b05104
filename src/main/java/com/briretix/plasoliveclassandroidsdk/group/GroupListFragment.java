/*
 * Shows the class's groups in a list and, for users who are not listeners, a top bar with actions
 * to open grouping settings, dissolve all groups or jump to the all-members view. The layout and
 * adapter are set up when the view is created. Three subscriptions started in onActivityCreated
 * then keep the list current: group info events rerun both refresh methods, while score and
 * red-packet score events only redraw rows. Both refresh methods ignore the emitted value and read
 * the current GroupSetting from DataManager. They do nothing until that setting exists and has
 * groups.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.data.Group;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.User;
import cn.briretix.server.req.control.NewGroupRequest;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.GroupingOperationDialog;
import com.briretix.plasoliveclassandroidsdk.view.v2.GroupOperationDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class GroupListFragment extends Fragment {
    public static final String TAG = "GroupListFragment";

    @BindView(R.id.topBar)
    View topBar;
    @BindView(R.id.ivType)
    ImageView ivType;
    @BindView(R.id.tvGroupSetting)
    TextView tvGroupSetting;
    @BindView(R.id.tvDismissGroup)
    TextView tvDismissGroup;
    @BindView(R.id.rvGroupMemberList)
    RecyclerView rvGroupMemberList;

    /**
     * Read from the "isPad" argument in onCreate, which runs before onCreateView uses it. True
     * gives a one-column list and false a two-column grid.
     */
    boolean isPad;

    /**
     * isPad goes into the arguments bundle rather than a field, so it is still there when the
     * framework recreates the fragment through the empty constructor.
     */
    public static GroupListFragment newInstance(boolean isPad) {
        GroupListFragment fragment = new GroupListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPad", isPad);
        fragment.setArguments(bundle);
        return fragment;
    }

    public GroupListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments isPad keeps its default of false, so the two-column grid is used.
        if (getArguments() != null) {
            isPad = getArguments().getBoolean("isPad");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);
        // Binding must happen before initView, which touches the bound views; it also attaches the
        // click handlers for the three @OnClick methods.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        RecyclerView.LayoutManager layoutManager = isPad ? new LinearLayoutManager(getContext()) :
                new GridLayoutManager(getContext(), 2);
        rvGroupMemberList.setLayoutManager(layoutManager);
        adapter = new GroupListAdapter();
        rvGroupMemberList.setAdapter(adapter);
        // The whole action bar is hidden for listeners. It is also hidden while no current user is
        // known, because isListener treats a null user as a listener.
        topBar.setVisibility(isListener() ? View.GONE : View.VISIBLE);
    }

    private boolean isListener() {
        User user = DataManager.getInstance().getMe();
        return user == null || user.isListener();
    }

    private boolean isAssistant() {
        User user = DataManager.getInstance().getMe();
        // Uses the same null rule as isListener: with no current user this returns true, and the
        // assistant branch applies.
        return user == null || user.isAssistant();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Events are handled on the main thread because the handler touches views, and AutoDispose
        // ends the subscription with the fragment's lifecycle. The emitted groupSetting itself is
        // unused; both refresh methods read DataManager.
        SubjectManager.getInstance().subjectGroupInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(groupSetting -> {
            updateGroupSettingBar();
            updateGroupList();
        });
        // A score change does not alter group membership, so the rows are only redrawn. The
        // adapter null check covers a callback arriving before initView has created it.
        SubjectManager.getInstance().subjectScoreInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(scoreInfo -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
        // This stream has no subscribeOn, so subscription work stays on the calling thread; only
        // the handler is moved to the main thread.
        SubjectManager.getInstance().subjectRedpacketAllScore().observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(o -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
        // Draws the state DataManager already holds right away, without waiting for the first
        // group info event.
        updateGroupSettingBar();
        updateGroupList();
    }

    /**
     * Created in initView and null before onCreateView runs, which is why the score handlers check
     * it.
     */
    GroupListAdapter adapter;

    private void updateGroupList() {
        GroupSetting groupSetting = DataManager.getInstance().getGroupSetting();
        // A null setting, or one without groups, leaves the adapter showing its previous contents.
        if (groupSetting != null && groupSetting.hasGroup()) {
            adapter.updateGroupSetting(groupSetting);
        }
    }

    private void updateGroupSettingBar() {
        GroupSetting groupSetting = DataManager.getInstance().getGroupSetting();
        // Listeners have no bar at all (see initView), so there is nothing to adjust for them.
        if (isListener() || groupSetting == null || !groupSetting.hasGroup()) {
            return;
        }
        // The grouping-settings entry is offered only while the groups are not split.
        if (groupSetting.isSplit()) {
            tvGroupSetting.setVisibility(View.GONE);
        } else {
            tvGroupSetting.setVisibility(View.VISIBLE);
        }
        // This runs last, so for assistants it overrides the split check and hides both actions.
        // Nothing here makes tvDismissGroup visible, so otherwise its visibility comes from the
        // layout.
        if (isAssistant()) {
            tvGroupSetting.setVisibility(View.GONE);
            tvDismissGroup.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ivType)
    void onTypeClick() {
        GroupHelper.getInstance().navigateToAllGroupMember();
    }

    @OnClick(R.id.tvGroupSetting)
    void onGroupSettingClick() {
        GroupSetting groupSetting = DataManager.getInstance().getGroupSetting();
        if (groupSetting != null && groupSetting.hasGroup()) {
            List<Group> groups = groupSetting.getGroups();
            // Passes both the group count and the group list, and anchors the dialog to the
            // settings text view.
            new GroupingOperationDialog(getContext(), groups.size(), groups).show(getChildFragmentManager(), tvGroupSetting);
        }
    }

    @OnClick(R.id.tvDismissGroup)
    void onDismissGroupClick() {
        GroupOperationDialog dialog = new GroupOperationDialog(getContext());
        dialog.setContent(R.string.dissolve_group_tip, R.string.dissolve_group_content);
        dialog.setOkContent(R.string.dissolve);
        // The dialog is closed before the dissolve request is made.
        dialog.setClickOKButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dismissGroup();
            }
        });
        // An outside tap does not close the confirmation; only its buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void dismissGroup() {
        // The request is sent, and then the local setting is replaced with the shared dismissed
        // constant at once, without waiting for a reply. The subscribers see the change
        // immediately.
        new NewGroupRequest(null, 0).send();
        DataManager.getInstance().updateGroupSetting(GroupSetting.DISMISSED_GROUP_SETTING);
    }
}
