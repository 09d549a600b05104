/*
 * Butter Knife binder for the subclass. The super constructor binds every parent view first; this
 * one then looks up ivType, stores it on the fragment and routes its debounced clicks to
 * onTypeClick.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class AllGroupMemberListFragment_ViewBinding extends AllMemberListFragment_ViewBinding {
  private AllGroupMemberListFragment target;

  private View ivTypeView;

  @UiThread
  public AllGroupMemberListFragment_ViewBinding(final AllGroupMemberListFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivType, "field 'ivType' and method 'onTypeClick'");
    target.ivType = Utils.castView(view, R.id.ivType, "field 'ivType'", ImageView.class);
    ivTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeClick();
      }
    });
  }

  @Override
  public void unbind() {
    AllGroupMemberListFragment target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivType = null;

    ivTypeView.setOnClickListener(null);
    ivTypeView = null;

    // Delegates to the parent so its seven fields and five click listeners are released as well.
    super.unbind();
  }
}
