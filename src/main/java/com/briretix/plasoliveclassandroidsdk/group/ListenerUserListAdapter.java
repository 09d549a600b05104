/*
 * Variant of UserListAdapter that draws each user with a ListenerUserView, created full width and
 * as tall as its content.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.briretix.data.User;

public class ListenerUserListAdapter extends UserListAdapter {

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        User user = getItem(position);
        // A null item is skipped, so the recycled view keeps showing its previous user.
        if (user != null) {
            ((ListenerUserView) holder.itemView).bind(user);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder wraps a ListenerUserView, which is what makes the cast in onBindViewHolder
        // hold.
        ListenerUserView userView = new ListenerUserView(parent.getContext());
        userView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new VH(userView);
    }
}
