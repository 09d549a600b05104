/*
 * Binds the video status bar's list and its two toggle buttons on top of the status bar views that
 * the parent binding handles, and clears them again in unbind.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class StatusBarVideo_ViewBinding extends StatusBar_ViewBinding {
  private StatusBarVideo target;

  @UiThread
  public StatusBarVideo_ViewBinding(StatusBarVideo target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the inflated layout
    // must contain all three.
    target.cameraListView = Utils.findRequiredViewAsType(source, R.id.cameraList, "field 'cameraListView'", RecyclerView.class);
    target.showVideoImage = Utils.findRequiredViewAsType(source, R.id.show_video_image, "field 'showVideoImage'", ImageView.class);
    target.hideVideoImage = Utils.findRequiredViewAsType(source, R.id.hide_video_image, "field 'hideVideoImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    StatusBarVideo target = this.target;
    // A second unbind throws. This binding's own fields are cleared before the parent clears the
    // shared ones.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraListView = null;
    target.showVideoImage = null;
    target.hideVideoImage = null;

    super.unbind();
  }
}
