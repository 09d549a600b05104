/*
 * Editable group cards. On each card the user renames the group in an EditText with a character
 * counter, sees the member count, and removes members through an AddToRightAdapter list; the
 * selected group is highlighted. A removed member is pushed to getObsUser before removal, so
 * subscribers can place it elsewhere. Renames and removals change the Group objects and their
 * member lists in place, and those objects are the ones the caller passed. Touching a card reports
 * its position to the ClickListener only when it differs from currentPosition.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.data.Group;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.v2.TouchableLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    public List<Group> dataList;
    /**
     * Starts at 0, so touching the first card reports nothing until another card has been chosen.
     */
    public int currentPosition;
    private ClickListener mListener;
    /**
     * Overwritten on every bind, so it refers to the member adapter of the last card bound.
     */
    private AddToRightAdapter addToRightAdapter;

    /**
     * A PublishSubject, so subscribers see only users removed after they subscribe.
     */
    PublishSubject<User> obsUser;

    public GroupMemberListAdapter(Context mContext) {
        this.mContext = mContext;
        this.dataList = new ArrayList<>();
        this.currentPosition = 0;
        obsUser = PublishSubject.create();
    }

    public Observable<User> getObsUser(){
        return obsUser;
    }

    /**
     * The argument must not be null. Group references are copied, not the groups themselves.
     */
    public void setData(List<Group> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_groups_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        Group bean = dataList.get(position);

        // The "/10" is fixed text. For example, the name "Team A" shows "6/10".
        holder.tv_numberwords.setText(bean.getGroupName().length() + "/10");
        // The old watcher must come off before setText. Otherwise, filling a recycled card would
        // write this group's name into the group the card showed before.
        if (holder.watcher != null) {
            holder.et_name.removeTextChangedListener(holder.watcher);
        }
        holder.et_name.setText(bean.getGroupName());
        holder.tv_listener_count.setText(bean.getList().size() + "");

        // Captures this bean and holder, so every edit is written straight back to the group name
        // and the counter.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setGroupName(s.toString());
                holder.tv_numberwords.setText(bean.getGroupName().length() + "/10");
            }
        };
        holder.watcher = watcher;
        // The focus listener attaches the watcher only when focus is gained, so a card that
        // already has focus when it is rebound needs it attached here.
        if (holder.et_name.hasFocus()) {
            holder.et_name.addTextChangedListener(watcher);
        }
        holder.et_name.setOnFocusChangeListener((v, hasFocus) -> {
            // 输入框获得焦点
            if (hasFocus) {
                holder.et_name.addTextChangedListener(watcher);
            }
            // 输入框失去焦点
            else {
                holder.et_name.removeTextChangedListener(watcher);
            }
        });
        // Only the selected group shows the counter and the selected backgrounds.
        holder.tv_numberwords.setVisibility(bean.isSelected() ? View.VISIBLE : View.GONE);
        holder.ll_out.setBackgroundResource(bean.isSelected() ? R.drawable.bg_groups_selected_out : R.drawable.bg_groups_normal_out);
        holder.rl_in.setBackgroundResource(bean.isSelected() ? R.drawable.bg_groups_selected_in : R.drawable.bg_groups_normal_in);
        List<User> list = bean.getList();
        addToRightAdapter = new AddToRightAdapter(list, mContext, true);
        holder.lv_group_listener.setAdapter(addToRightAdapter);
        // The position passed here is an index into this card's own member list.
        addToRightAdapter.setDeleteInterface(new AddToRightAdapter.DeleteInterface() {
            @Override
            public void delete(int position) {

                // The user is emitted before removal, because after remove the same index points
                // at a different member.
                obsUser.onNext(list.get(position));

                list.remove(position);
                bean.setList(list);
                addToRightAdapter.notifyDataSetChanged();

                // Rebinding every card refreshes the member counts and rebuilds the member lists.
                notifyDataSetChanged();
            }
        });
    }

    public void setListener(ClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TouchableLayout touchableLayout;
        LinearLayout ll_out;
        RelativeLayout rl_in;

        EditText et_name;
        TextWatcher watcher;
        TextView tv_numberwords, tv_listener_count;
        ListView lv_group_listener;

        public MyViewHolder(View itemView) {
            super(itemView);
            touchableLayout = (TouchableLayout) itemView.findViewById(R.id.touchableLayout);

            ll_out = (LinearLayout) itemView.findViewById(R.id.ll_out);
            rl_in = (RelativeLayout) itemView.findViewById(R.id.rl_in);

            et_name = (EditText) itemView.findViewById(R.id.et_name);
            tv_numberwords = (TextView) itemView.findViewById(R.id.tv_numberwords);
            tv_listener_count = (TextView) itemView.findViewById(R.id.tv_listener_count);
            lv_group_listener = (ListView) itemView.findViewById(R.id.lv_group_listener);

            // mListener must be set before the first touch, as it is called without a null check.
            touchableLayout.setOnLayoutTouchListener(new TouchableLayout.OnLayoutTouchListener() {
                @Override
                public void onLayoutTouch() {
                    int adapterPosition = getAdapterPosition();
                    if (currentPosition != adapterPosition) {
                        currentPosition = adapterPosition;
                        mListener.click(adapterPosition);
                    }
                }
            });
        }
    }

    public interface ClickListener {
        void click(int position);
    }

    /**
     * Empties every group's member list in place without emitting the removed users on obsUser. If
     * dataList is not empty, at least one card must have been bound first, since addToRightAdapter
     * is set only in onBindViewHolder.
     */
    public void updateData() {
        for (Group group : dataList) {
            List<User> users = group.getList();
            users.clear();
            group.setList(users);
            addToRightAdapter.notifyDataSetChanged();
        }

        notifyDataSetChanged();
    }
}
