/*
 * Connects a TeacherAdapter.ViewHolder to the views of one row and routes clicks on the audio and
 * video icons to the holder's onClick. The constructor looks up each field's view by id, failing
 * if a required view is missing or of the wrong type. It also keeps the two clickable views so
 * that unbind can later detach their listeners. unbind clears every field and can succeed only
 * once per binding.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.CircleImage;
import com.briretix.plasoliveclassandroidsdk.view.VoiceVolumeView;

public class TeacherAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TeacherAdapter.ViewHolder target;

  private View view2303;

  private View view2343;

  @UiThread
  public TeacherAdapter$ViewHolder_ViewBinding(final TeacherAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImage.class);
    target.tv_teacher_name = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tv_teacher_name'", TextView.class);
    target.iv_teacher_label = Utils.findRequiredViewAsType(source, R.id.iv_teacher_label, "field 'iv_teacher_label'", ImageView.class);
    target.voice_view = Utils.findRequiredViewAsType(source, R.id.voice_view, "field 'voice_view'", VoiceVolumeView.class);
    target.iv_device = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'iv_device'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_audio, "field 'iv_audio' and method 'onClick'");
    target.iv_audio = Utils.castView(view, R.id.iv_audio, "field 'iv_audio'", ImageView.class);
    // Kept so unbind can remove this listener.
    view2303 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession and passes
    // one on to the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video, "field 'iv_video' and method 'onClick'");
    target.iv_video = Utils.castView(view, R.id.iv_video, "field 'iv_video'", ImageView.class);
    view2343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rl_video = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rl_video'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_head = null;
    target.tv_teacher_name = null;
    target.iv_teacher_label = null;
    target.voice_view = null;
    target.iv_device = null;
    target.iv_audio = null;
    target.iv_video = null;
    target.rl_video = null;

    // The listeners hold the holder, so detaching them stops the clickable views from keeping it
    // reachable.
    view2303.setOnClickListener(null);
    view2303 = null;
    view2343.setOnClickListener(null);
    view2343 = null;
  }
}
