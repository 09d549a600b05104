/*
 * Fills a UserListAdapter list with SpeakerUserView rows. Each holder gets a full-width,
 * content-height speaker row, and binding passes the user at that position to its row, skipping
 * null items.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.briretix.data.User;

public class SpeakerUserListAdapter extends UserListAdapter {

  @NonNull
  @Override
  public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    SpeakerUserView view = new SpeakerUserView(parent.getContext());
    // The row is built in code rather than inflated against the parent, so its layout params are
    // set here.
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return new VH(view);
  }

  @Override
  public void onBindViewHolder(@NonNull VH holder, int position) {
    User user = getItem(position);
    if (user != null) {
      ((SpeakerUserView) holder.itemView).bind(user);
    }
  }

}
