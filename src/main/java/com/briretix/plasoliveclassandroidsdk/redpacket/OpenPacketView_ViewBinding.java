/*
 * Links an OpenPacketView's fields to the views inflated inside it, and clears them again in
 * unbind. Each lookup throws if the id is missing or the view has another type; unbind may run
 * only once, and a second call throws IllegalStateException.
 */
package com.briretix.plasoliveclassandroidsdk.redpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class OpenPacketView_ViewBinding implements Unbinder {
  private OpenPacketView target;

  @UiThread
  public OpenPacketView_ViewBinding(OpenPacketView target) {
    this(target, target);
  }

  @UiThread
  public OpenPacketView_ViewBinding(OpenPacketView target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.tvGoOn = Utils.findRequiredViewAsType(source, R.id.tvGoOn, "field 'tvGoOn'", TextView.class);
    target.rlGetScore = Utils.findRequiredViewAsType(source, R.id.rlGetScore, "field 'rlGetScore'", RelativeLayout.class);
    target.tvGetScore = Utils.findRequiredViewAsType(source, R.id.tvGetScore, "field 'tvGetScore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenPacketView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the null check above.
    this.target = null;

    target.image = null;
    target.tvGoOn = null;
    target.rlGetScore = null;
    target.tvGetScore = null;
  }
}
