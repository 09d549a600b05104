/*
 * Binds the view fields of a TeacherAdapterForListener.ViewHolder to the child views of one
 * inflated row, and clears them again. The constructor looks up seven ids in source with
 * Utils.findRequiredViewAsType and stores each view in the matching holder field. unbind nulls
 * those same fields and drops the holder reference, so each binding can be released only once.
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

public class TeacherAdapterForListener$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; it stays set until unbind, and null afterwards marks the
   * bindings as cleared.
   */
  private TeacherAdapterForListener.ViewHolder target;

  @UiThread
  public TeacherAdapterForListener$ViewHolder_ViewBinding(TeacherAdapterForListener.ViewHolder target,
      View source) {
    this.target = target;

    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImage.class);
    target.tv_teacher_name = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tv_teacher_name'", TextView.class);
    target.iv_teacher_label = Utils.findRequiredViewAsType(source, R.id.iv_teacher_label, "field 'iv_teacher_label'", ImageView.class);
    target.voice_view = Utils.findRequiredViewAsType(source, R.id.voice_view, "field 'voice_view'", VoiceVolumeView.class);
    target.iv_device = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'iv_device'", ImageView.class);
    target.iv_audio = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'iv_audio'", ImageView.class);
    target.iv_video = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'iv_video'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherAdapterForListener.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_head = null;
    target.tv_teacher_name = null;
    target.iv_teacher_label = null;
    target.voice_view = null;
    target.iv_device = null;
    target.iv_audio = null;
    target.iv_video = null;
  }
}
