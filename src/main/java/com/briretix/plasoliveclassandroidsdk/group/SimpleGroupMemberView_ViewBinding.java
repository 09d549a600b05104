/*
 * ButterKnife binder for SimpleGroupMemberView. The constructor looks up the three child views by
 * resource id in the source and assigns them to the target's fields, failing if any is missing or
 * of the wrong type. unbind nulls those fields again.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class SimpleGroupMemberView_ViewBinding implements Unbinder {
  private SimpleGroupMemberView target;

  @UiThread
  public SimpleGroupMemberView_ViewBinding(SimpleGroupMemberView target) {
    // Uses the view itself as the source, since the tile inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public SimpleGroupMemberView_ViewBinding(SimpleGroupMemberView target, View source) {
    this.target = target;

    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.tvMedalCount = Utils.findRequiredViewAsType(source, R.id.tvMedalCount, "field 'tvMedalCount'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleGroupMemberView target = this.target;
    // A second unbind fails fast rather than doing nothing. Clearing target first marks this
    // binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvMedalCount = null;
    target.tvName = null;
  }
}
