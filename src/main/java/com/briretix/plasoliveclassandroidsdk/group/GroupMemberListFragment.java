/*
 * Shows the members of one group, chosen by the group id in its arguments, with a back action that
 * returns to the group list. onCreateView sets up the layout and the adapter from
 * UserListAdapter.get(). onActivityCreated then reads the group id, subscribes to user, group info
 * and red-packet score events, and calls updateUI. updateUI looks up the group in DataManager's
 * current setting and submits its members. User and score events only redraw rows; group info
 * events also resubmit the list and recheck the top bar.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.briretix.plasoliveclassandroidsdk.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class GroupMemberListFragment extends Fragment {
    public static final String TAG = "GroupMemberListFragment";

    @BindView(R.id.topBar)
    View topBar;
    @BindView(R.id.tvBack)
    TextView tvBack;
    @BindView(R.id.tvGroupName)
    TextView tvGroupName;
    @BindView(R.id.rvGroupMemberList)
    RecyclerView rvGroupMemberList;

    /**
     * Null until onActivityCreated reads it, which happens before the first updateUI call there.
     */
    String groupId;
    private boolean isPad;

    /**
     * Only the id is stored, not the Group, so the members are always taken from DataManager's
     * current setting. The group passed in must not be null.
     */
    public static GroupMemberListFragment newInstance(Group group, boolean isPad) {
        GroupMemberListFragment fragment = new GroupMemberListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupId", group.getGroupId());
        bundle.putBoolean("isPad", isPad);
        fragment.setArguments(bundle);
        return fragment;
    }

    public GroupMemberListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only isPad is read here; groupId is read later, in onActivityCreated.
        if (getArguments() != null) {
            isPad = getArguments().getBoolean("isPad");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_member_list, container, false);
        ButterKnife.bind(this, view);
        // GridLayoutManager extends LinearLayoutManager, so both choices fit the declared type.
        // Phones get two columns.
        LinearLayoutManager layoutManager = isPad ? new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) : new GridLayoutManager(getContext(), 2);
        rvGroupMemberList.setLayoutManager(layoutManager);
        adapter = UserListAdapter.get();
        rvGroupMemberList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupId = bundle.getString("groupId");
        }
        SubjectManager.getInstance().subjectUsers().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(users -> {
            // User changes do not alter group membership, so the rows are only redrawn.
            adapter.notifyDataSetChanged();
        });
        SubjectManager.getInstance().subjectGroupInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(groupSetting -> {
            adapter.notifyDataSetChanged();
            // A group info event may change this group's members or the split state, so the list
            // and the top bar are refreshed as well.
            updateUI();
        });
        SubjectManager.getInstance().subjectRedpacketAllScore().observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(o -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
        // Draws whatever DataManager already holds, without waiting for an event.
        updateUI();
    }

    UserListAdapter adapter;

    private void updateUI() {
        GroupSetting groupSetting = DataManager.getInstance().getGroupSetting();
        // With no setting at all, neither the top bar nor the list is touched.
        if (groupSetting != null) {
            User me = DataManager.getInstance().getMe();
            // The bar with the back action is hidden only for a known listener while the groups
            // are split. Everyone else sees it, including when the current user is null.
            if (me != null && me.isListener() && groupSetting.isSplit()) {
                topBar.setVisibility(View.GONE);
            } else {
                topBar.setVisibility(View.VISIBLE);
            }

            // If the id matches no group in the current setting, the previously submitted list
            // stays on screen.
            Group group = groupSetting.findGroupById(groupId);
            if (group != null) {
                adapter.submitList(group.getList());
            }
        }
    }

    @OnClick(R.id.tvBack)
    void onBackClick() {
        GroupHelper.getInstance().navigateToGroups();
    }
}
