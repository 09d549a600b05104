/*
 * Binds GroupMemberListFragment's four view fields to views in its layout by id, and routes clicks
 * on the back text to onBackClick through a debounced listener. A missing view or a view of the
 * wrong type throws with the field's name. unbind nulls the fields and removes the listener, and
 * it throws if called a second time.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class GroupMemberListFragment_ViewBinding implements Unbinder {
  private GroupMemberListFragment target;

  /**
   * Held so that unbind can detach the listener after target.tvBack has been nulled.
   */
  private View tvBackView;

  @UiThread
  public GroupMemberListFragment_ViewBinding(final GroupMemberListFragment target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    view = Utils.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'onBackClick'");
    target.tvBack = Utils.castView(view, R.id.tvBack, "field 'tvBack'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
    target.rvGroupMemberList = Utils.findRequiredViewAsType(source, R.id.rvGroupMemberList, "field 'rvGroupMemberList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberListFragment target = this.target;
    // target is nulled on the first call, so calling unbind twice is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tvBack = null;
    target.tvGroupName = null;
    target.rvGroupMemberList = null;

    tvBackView.setOnClickListener(null);
    tvBackView = null;
  }
}
