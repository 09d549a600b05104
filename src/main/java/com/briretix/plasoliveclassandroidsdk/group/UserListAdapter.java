/*
 * Base RecyclerView adapter for user rows. Two users are treated as the same row when equals
 * holds, and a row is redrawn only when areContentsTheSame reports a change. Each row holder wraps
 * a ListenerUserView, and onBindViewHolder passes the user at that position to the view's bind.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.bridge.DataManager;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.adapter.BaseAdapter;

public abstract class UserListAdapter extends BaseAdapter<User, UserListAdapter.VH> {
    /**
     * equals decides identity, so a user that is still equal keeps its row. areContentsTheSame
     * then decides whether that row is rebound.
     */
    private final static DiffUtil.ItemCallback<User> DIFF_CALLBACK = new DiffUtil.ItemCallback<User>() {
        @Override
        public boolean areItemsTheSame(@NonNull User oldItem, @NonNull User newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull User oldItem, @NonNull User newItem) {
            return oldItem.areContentsTheSame(newItem);
        }
    };

    public UserListAdapter() {
        super(DIFF_CALLBACK);
    }

    /**
     * Chooses the subclass by the current user's role. When no current user is known yet, it falls
     * back to the listener adapter, the same as for a real listener.
     */
    public static UserListAdapter get() {
        User me = DataManager.getInstance().getMe();
        if (me == null || me.isListener()) {
            return new ListenerUserListAdapter();
        }
        return new SpeakerUserListAdapter();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This method always builds a ListenerUserView. Full-width layout params keep each row as
        // wide as the list.
        UserView view = new ListenerUserView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        User item = getItem(position);
        // The cast below relies on itemView being the UserView created in onCreateViewHolder.
        if (item != null) {
            ((UserView) holder.itemView).bind(item);
        }
    }

    public class VH extends RecyclerView.ViewHolder {

        public VH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
