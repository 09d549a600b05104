/*
 * RecyclerView adapter over User items that draws each one with a SimpleGroupMemberView. It gives
 * BaseAdapter a DiffUtil callback that treats items as the same entry when User.equals holds, and
 * as changed when User.areContentsTheSame fails. An entry that equals its old one but has
 * different contents is therefore rebound in place instead of being removed and inserted.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.adapter.BaseAdapter;

public class SimpleGroupMemberListAdapter extends BaseAdapter<User, SimpleGroupMemberListAdapter.VH> {
    public SimpleGroupMemberListAdapter() {
        // The static callback is initialised when the class loads, before any instance exists,
        // even though it is declared below the constructor.
        super(callback);
    }

    private static final DiffUtil.ItemCallback<User> callback =
            new DiffUtil.ItemCallback<User>() {
                @Override
                public boolean areItemsTheSame(
                        @NonNull User oldRecord,
                        @NonNull User newRecord) {
                    return oldRecord.equals(newRecord);
                }

                @Override
                public boolean areContentsTheSame(
                        @NonNull User oldSequence,
                        @NonNull User newSequence) {
                    return oldSequence.areContentsTheSame(newSequence);
                }
            };


    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        User user = getItem(position);
        SimpleGroupMemberView vh = (SimpleGroupMemberView) holder.itemView;
        // Every holder is created with a SimpleGroupMemberView, so this cast holds.
        vh.bind(user);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SimpleGroupMemberView view = new SimpleGroupMemberView(parent.getContext());
        // Each item's width wraps its content and its height fills the parent.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new VH(view);
    }

    /**
     * A plain holder; all of the row's state lives in its SimpleGroupMemberView.
     */
    public class VH extends RecyclerView.ViewHolder {

        public VH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
