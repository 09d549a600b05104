/*
 * A dialog fragment for editing how listeners are split into groups. It shows an ungrouped pool in
 * a ListView and the groups in a two-column grid. Unless a group list is supplied, initData deals
 * all listeners round-robin into groupCount groups. Three subscriptions move users between the two
 * adapters and replace groups when new group info arrives. The confirm button sends the grouping
 * only when every group has at least one member, and it stores the result in DataManager.
 * groupList is shared state: subscriptions, the selection listener and sure all read the field, so
 * a replacement from group info is picked up by each of them.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.data.Group;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.User;
import cn.briretix.server.req.control.NewGroupRequest;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.adapter.AddToRightAdapter;
import com.briretix.plasoliveclassandroidsdk.adapter.GroupMemberListAdapter;
import com.briretix.plasoliveclassandroidsdk.fragment.BaseDialogFragment;
import com.briretix.plasoliveclassandroidsdk.upimefActivity;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.v2.GroupOperationDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupingOperationDialog extends BaseDialogFragment {

    private ListView lv_student;
    private MyRecyclerView rv_group;
    private GroupMemberListAdapter groupMemberListAdapter;
    /**
     * Pool of listeners waiting to be assigned. This is the same instance given to
     * addToRightAdapter, so changing it and then calling notifyDataSetChanged updates the
     * ListView.
     */
    private List<User> list = new ArrayList<>();
    private List<User> list_addToRight = new ArrayList<>();
    private AddToRightAdapter addToRightAdapter;
    private upimefActivity activity;
    private List<Group> groupList;
    private TextView tv_sure, tv_cancel, tv_clear;
    int[] position = new int[2];
    Context context;
    View view;
    private int groupCount;
    private int groupMode;

    /**
     * Passes groupMode 0. A null groupList makes initData build the groups from the current
     * listeners.
     */
    public GroupingOperationDialog(Context context, int groupCount, List<Group> groupList) {
        this(context, groupCount, groupList, 0);
    }

    public GroupingOperationDialog(Context context, int groupCount, List<Group> groupList, int groupMode) {
        this.context = context;
        this.groupCount = groupCount;
        this.groupMode = groupMode;
        this.groupList = groupList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the constructor's context with the fragment's attached one. The cast requires
        // the host to be an upimefActivity, otherwise a ClassCastException is thrown.
        context = getContext();
        activity = (upimefActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_group_operation, container, false);
        // initData must come first because initView passes groupList to the grid adapter. Both
        // must run before the subscriptions below, which use the adapters that initView creates.
        initData();
        initView(view);

        // Each subscription is tied to this fragment's lifecycle through AutoDispose and is
        // disposed by it. Each emitted user is appended to the pool and the pool list redrawn.
        groupMemberListAdapter.getObsUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(user -> {
                    list_addToRight.add(user);
                    addToRightAdapter.notifyDataSetChanged();
                });

        addToRightAdapter.getUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(user -> {
                    // A user emitted from the pool goes into the group at the adapter's
                    // currentPosition. The adapter is then reset with the whole list, and the
                    // clear button is enabled if it was disabled.
                    Group group = groupList.get(groupMemberListAdapter.currentPosition);
                    List<User> list = group.getList();
                    list.add(user);
                    group.setList(list);
                    groupMemberListAdapter.setData(groupList);
                    if (!tv_clear.isEnabled()) {
                        tvClearSet(true);
                    }
                });
        SubjectManager.getInstance().subjectGroupInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).
                subscribe(s -> {
                    // Group info pushed from elsewhere replaces the local list entirely, including
                    // any edits made so far.
                    groupList = s.getGroups();
                    groupMemberListAdapter.setData(groupList);
                });
        return view;
    }


    /**
     * Runs only when no groups were supplied. groupCount must be positive, because zero makes the
     * modulo throw ArithmeticException.
     */
    private void initData() {
        if (groupList == null) {
            groupList = new ArrayList<>();
            List<User> listeners = DataManager.getInstance().getListeners();
            int size = listeners.size();
            // Example with 7 listeners and groupCount 3: num is 2 and remainder is 1. Group 0 gets
            // indices 0 and 3, group 1 gets 1 and 4, group 2 gets 2 and 5, and group 2 also
            // receives the leftover index 6.
            int remainder = size % groupCount;
            int num = size / groupCount;
            for (int i = 0; i < groupCount; i++) {
                Group group = new Group();
                List<User> list = new ArrayList<>();
                group.setColor(GroupSetting.getColor(i));
                group.setGroupId("a" + i);
                group.setGroupName("小组" + i);
                for (int j = 0; j < num; j++) {
                    // Round-robin dealing over the first size - remainder listeners, where index
                    // groupCount*j+i is group i's j-th member.
                    list.add(listeners.get(groupCount * j + i));
                }
                // All leftovers go to the last group, so it can hold up to groupCount-1 more
                // members than the others.
                if (i == groupCount - 1 && remainder != 0) {
                    for (int j = size - remainder; j < size; j++) {
                        list.add(listeners.get(j));
                    }
                }
                // Only the first group starts selected.
                boolean istrue = i == 0;
                group.setSelected(istrue);
                group.setList(list);
                groupList.add(group);
            }
        }
    }

    private void initView(View view) {
        tv_sure = view.findViewById(R.id.tv_sure);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_clear = view.findViewById(R.id.tv_clear);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sure();
            }
        });

        // Clearing asks for confirmation first. clear runs only from the OK button, after the
        // prompt is dismissed.
        tv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                GroupOperationDialog dialog = new GroupOperationDialog(context);
                dialog.setContent(R.string.clear_member_tip, R.string.clear_member_content);
                dialog.setOkContent(R.string.clear);
                dialog.setClickOKButton(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        clear();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
        // Cancel also asks for confirmation, then closes this dialog without sending anything.
        // Edits already made to groupList are not undone.
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GroupOperationDialog dialog = new GroupOperationDialog(context);
                dialog.setContent(R.string.general_prompt, R.string.cancel_this_change);
                dialog.setCancelContent(R.string.think_again);
                dialog.setOkContent(R.string.cancel_operation_sure);
                dialog.setClickOKButton(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        GroupingOperationDialog.this.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
        lv_student = view.findViewById(R.id.lv_student);
        rv_group = view.findViewById(R.id.rv_group);
        // false is passed through to AddToRightAdapter unchanged.
        addToRightAdapter = new AddToRightAdapter(list_addToRight, context, false);
        addToRightAdapter.setDeleteInterface(new AddToRightAdapter.DeleteInterface() {
            @Override
            public void delete(int postion) {
                // The delete callback only shows a toast with the position and does not change
                // either list.
                Toast.makeText(context, "移除 " + postion, Toast.LENGTH_SHORT).show();
            }
        });
        lv_student.setAdapter(addToRightAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_group.setLayoutManager(layoutManager);
        groupMemberListAdapter = new GroupMemberListAdapter(context);
        groupMemberListAdapter.setData(groupList);
        rv_group.setAdapter(groupMemberListAdapter);
        // Adds 30 px of horizontal and vertical spacing per item; see SpaceItemDecoration.
        rv_group.addItemDecoration(new SpaceItemDecoration(30, 30));
        groupMemberListAdapter.setListener(new GroupMemberListAdapter.ClickListener() {
            @Override
            public void click(int position) {
                // Keeps exactly one group selected: the clicked position becomes true and every
                // other group false. An empty list selects none.
                for (int i = 0; i < groupList.size(); i++) {
                    groupList.get(i).setSelected(i == position);
                }
                groupMemberListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void show(FragmentManager fragmentManager, View view) {
        this.setDialogGravity(Gravity.CENTER);
        // The class name is used as the fragment tag. The view argument is ignored.
        this.show(fragmentManager, this.getClass().getName());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Sizes the window relative to the screen, leaving 50 dp of height and 131 dp of
                // width free. Applied in onStart because the dialog window exists only by then.
                attributes.height = Res.getScreenHeight(context) - Res.dp2px(context, 50);
                attributes.width = Res.getScreenWidth(context) - Res.dp2px(context, 131);
                window.setAttributes(attributes);
            }
        }
    }

    private void clear() {
        list_addToRight.clear();
        // Puts every current listener back into the pool. The groups themselves are reset through
        // the adapter's updateData, and the clear button is then disabled.
        list_addToRight.addAll(DataManager.getInstance().getListeners());
        addToRightAdapter.notifyDataSetChanged();
        groupMemberListAdapter.updateData();
        tvClearSet(false);
    }

    private void sure() {
        boolean isGrouping = true;
        for (Group group1 : groupList) {
            // Any empty group blocks sending. An empty groupList passes this check and sends a
            // request with no groups.
            if (group1.getList().size() == 0) {
                isGrouping = false;
                break;
            }
        }
        if (isGrouping) {
            NewGroupRequest groupRequest = new NewGroupRequest(groupList, groupMode);
            groupRequest.send();
            DataManager.getInstance().updateGroupSetting(new GroupSetting(groupMode, groupList));
            // Resets the adapter's target group to the first one before closing.
            groupMemberListAdapter.currentPosition = 0;
            dismiss();
        } else {
            // Shows a tip dialog instead, and this dialog stays open so the user can keep editing.
            AutoDismissDialog autoDismissDialog = new AutoDismissDialog(getContext(), R.style.customDialog, R.layout.dialog_group_empty_tip);
            autoDismissDialog.setCanceledOnTouchOutside(true);
            autoDismissDialog.show();
        }
    }

    /**
     * true gives the accent text colour and the active background and enables clicks. false gives
     * the muted colour and the disabled background.
     */
    private void tvClearSet(boolean isRegainTv) {
        tv_clear.setTextColor(Color.parseColor(isRegainTv ? "#ff956f" : "#dfe6ec"));
        tv_clear.setBackgroundResource(isRegainTv ? R.drawable.bg_clear_group : R.drawable.bg_clear_group_disable);
        tv_clear.setEnabled(isRegainTv);
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int leftRight;
        private int topBottom;

        public SpaceItemDecoration(int leftRight, int topBottom) {
            this.leftRight = leftRight;
            this.topBottom = topBottom;
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The cast works for the GridLayoutManager used here, since it extends
            // LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                // Only the last adapter position gets a bottom offset. Every item gets top, left
                // and right. With 5 groups in 2 columns, only item 4 has the extra bottom gap.
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.bottom = topBottom;
                }
                outRect.top = topBottom;
                outRect.left = leftRight;
                outRect.right = leftRight;
            } else {
                // In horizontal layouts the roles swap: every item gets top, bottom and left, and
                // only the last item gets a right offset.
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.right = leftRight;
                }
                outRect.top = topBottom;
                outRect.left = leftRight;
                outRect.bottom = topBottom;
            }
        }
    }

}
