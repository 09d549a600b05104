/*
 * Wires the views of a ListenerAdapter.ViewHolder to one inflated row and later releases them. The
 * constructor finds each view by id in the source row, checks its type and stores it in the
 * matching holder field. unbind then nulls every one of those fields and forgets the holder, so it
 * can run once per binding.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.CircleImage;
import com.briretix.plasoliveclassandroidsdk.view.VoiceVolumeView;

public class ListenerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ListenerAdapter.ViewHolder target;

  @UiThread
  public ListenerAdapter$ViewHolder_ViewBinding(ListenerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required and typed, so a row layout that lacks one of these ids, or holds a
    // view of another class under it, fails here rather than at first use.
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImage.class);
    target.tv_listener_name = Utils.findRequiredViewAsType(source, R.id.tv_listener_name, "field 'tv_listener_name'", TextView.class);
    target.voice_view = Utils.findRequiredViewAsType(source, R.id.voice_view, "field 'voice_view'", VoiceVolumeView.class);
    target.iv_student_platform = Utils.findRequiredViewAsType(source, R.id.iv_student_platform, "field 'iv_student_platform'", ImageView.class);
    target.tv_star_count = Utils.findRequiredViewAsType(source, R.id.tv_star_count, "field 'tv_star_count'", TextView.class);
    target.iv_star_count = Utils.findRequiredViewAsType(source, R.id.iv_star_count, "field 'iv_star_count'", ImageView.class);
    target.iv_device = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'iv_device'", ImageView.class);
    // The id iv_handsup feeds the field mIvHandsUp, so renaming either one must keep the two
    // paired.
    target.mIvHandsUp = Utils.findRequiredViewAsType(source, R.id.iv_handsup, "field 'mIvHandsUp'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListenerAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so releasing the same binding twice is
    // reported instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_head = null;
    target.tv_listener_name = null;
    target.voice_view = null;
    target.iv_student_platform = null;
    target.tv_star_count = null;
    target.iv_star_count = null;
    target.iv_device = null;
    target.mIvHandsUp = null;
  }
}
