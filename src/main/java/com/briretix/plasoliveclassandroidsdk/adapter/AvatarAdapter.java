/*
 * Shows the first users of the public users list as round letter avatars, with at most five cells.
 * When a fifth cell exists, it shows a "more" icon instead of a user. The users field is assigned
 * directly and this class never calls notify, so whoever assigns it must notify the adapter.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;

import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.VH> {

    public List<User> users;

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_avatar_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        User item = getItem(position);
        if(item != null){
            // The avatar is an image of the name's first character, so every bound user needs a
            // name at least one character long.
            holder.ivAvatar.setImageBitmap(Res.createTextImage(item.getName().substring(0,1)));
        }
        // Index 4 is the fifth cell, and it exists only when there are at least five users. Even
        // with exactly five users, that cell shows the icon in place of the fifth avatar.
        if(position +1 == MAX_COUNT){
            holder.ivAvatar.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.ic_more));
        }
    }

    private User getItem(int position) {
        return users != null ? users.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // For example, 8 users give 5 cells, and 3 users give 3 cells.
        int count = users == null ? 0 : users.size();
        if (count > MAX_COUNT) {
            count = MAX_COUNT;
        }
        return count;
    }

    private static final int MAX_COUNT = 5;

    class VH extends RecyclerView.ViewHolder {
        public  ImageView ivAvatar;
        public VH(@NonNull View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
        }
    }
}
