/*
 * Adds to UserView's binding the three views that only ListenerUserView declares. The one-argument
 * constructor uses the view itself as the lookup root. unbind clears this level's fields first and
 * then calls the parent's unbind.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class ListenerUserView_ViewBinding extends UserView_ViewBinding {
  private ListenerUserView target;

  @UiThread
  public ListenerUserView_ViewBinding(ListenerUserView target) {
    this(target, target);
  }

  @UiThread
  public ListenerUserView_ViewBinding(ListenerUserView target, View source) {
    // The parent binds the inherited fields before this level binds its own.
    super(target, source);

    this.target = target;

    target.ivPlatformState = Utils.findRequiredViewAsType(source, R.id.ivPlatformState, "field 'ivPlatformState'", ImageView.class);
    target.ivHandsup = Utils.findRequiredViewAsType(source, R.id.ivHandsup, "field 'ivHandsup'", ImageView.class);
    target.tvMedal = Utils.findRequiredViewAsType(source, R.id.tvMedal, "field 'tvMedal'", TextView.class);
  }

  @Override
  public void unbind() {
    ListenerUserView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This class keeps its own target, so a second unbind throws here before it reaches the
    // parent.
    this.target = null;

    target.ivPlatformState = null;
    target.ivHandsup = null;
    target.tvMedal = null;

    super.unbind();
  }
}
