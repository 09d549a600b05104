/*
 * Wires a CameraVideoView's child views to its fields, and later clears them. The two-argument
 * constructor looks up each id under the source view and stores the result on the target. It fails
 * at once if a required view is missing or has the wrong type. unbind then sets the same fields to
 * null and drops the target so the views can be released. One binding serves one target and can be
 * unbound only once.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.VoiceVolumeView;

/**
 * Holds the bound target until unbind runs. After that it is null, which marks the binding as
 * spent.
 */
public class CameraVideoView_ViewBinding implements Unbinder {
  private CameraVideoView target;

  @UiThread
  public CameraVideoView_ViewBinding(CameraVideoView target) {
    // Uses the view itself as the lookup root, for a target that is also its own layout root.
    this(target, target);
  }

  @UiThread
  public CameraVideoView_ViewBinding(CameraVideoView target, View source) {
    this.target = target;

    // clRoot and bottomLayout are fetched without a class argument, so no type check is made for
    // them; every other field is checked against the class passed in.
    target.clRoot = Utils.findRequiredView(source, R.id.clRoot, "field 'clRoot'");
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.videoContainer, "field 'videoContainer'", FrameLayout.class);
    target.ivCameraOff = Utils.findRequiredViewAsType(source, R.id.ivCameraOff, "field 'ivCameraOff'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.ivMirror = Utils.findRequiredViewAsType(source, R.id.ivMirror, "field 'ivMirror'", ImageView.class);
    target.ivRole = Utils.findRequiredViewAsType(source, R.id.ivRole, "field 'ivRole'", ImageView.class);
    target.ivMedal = Utils.findRequiredViewAsType(source, R.id.ivMedal, "field 'ivMedal'", ImageView.class);
    target.tvMedalCount = Utils.findRequiredViewAsType(source, R.id.tvMedalCount, "field 'tvMedalCount'", TextView.class);
    target.ivFullScreen = Utils.findRequiredViewAsType(source, R.id.ivFullScreen, "field 'ivFullScreen'", ImageView.class);
    target.ivVoice = Utils.findRequiredViewAsType(source, R.id.ivVoice, "field 'ivVoice'", ImageView.class);
    target.ivCamera = Utils.findRequiredViewAsType(source, R.id.ivCamera, "field 'ivCamera'", ImageView.class);
    target.ivFix = Utils.findRequiredViewAsType(source, R.id.ivFix, "field 'ivFix'", ImageView.class);
    target.ivMark = Utils.findRequiredViewAsType(source, R.id.ivMark, "field 'ivMark'", ImageView.class);
    target.voiceView = Utils.findRequiredViewAsType(source, R.id.voiceView, "field 'voiceView'", VoiceVolumeView.class);
    target.bottomLayout = Utils.findRequiredView(source, R.id.bottomLayout, "field 'bottomLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraVideoView target = this.target;
    // A second call to unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same fields that the constructor sets. Any field added there must also be cleared
    // here.
    target.clRoot = null;
    target.videoContainer = null;
    target.ivCameraOff = null;
    target.tvName = null;
    target.ivMirror = null;
    target.ivRole = null;
    target.ivMedal = null;
    target.tvMedalCount = null;
    target.ivFullScreen = null;
    target.ivVoice = null;
    target.ivCamera = null;
    target.ivFix = null;
    target.ivMark = null;
    target.voiceView = null;
    target.bottomLayout = null;
  }
}
