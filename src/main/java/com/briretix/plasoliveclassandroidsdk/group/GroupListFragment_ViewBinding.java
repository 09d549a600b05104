/*
 * Connects GroupListFragment's annotated fields and click methods to the views in its inflated
 * layout, and undoes that on unbind. The constructor looks up each id in the source view. A
 * missing view or a view of the wrong type fails with a message naming the field. The three
 * clickable views get debounced listeners that call the fragment's handlers. unbind clears the
 * fragment's fields and the listeners, and it may be called only once.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class GroupListFragment_ViewBinding implements Unbinder {
  private GroupListFragment target;

  /**
   * The raw views are kept apart from the target's typed fields so that unbind can still detach
   * the listeners after those fields are nulled.
   */
  private View ivTypeView;

  private View tvGroupSettingView;

  private View tvDismissGroupView;

  @UiThread
  public GroupListFragment_ViewBinding(final GroupListFragment target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    view = Utils.findRequiredView(source, R.id.ivType, "field 'ivType' and method 'onTypeClick'");
    target.ivType = Utils.castView(view, R.id.ivType, "field 'ivType'", ImageView.class);
    ivTypeView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvGroupSetting, "field 'tvGroupSetting' and method 'onGroupSettingClick'");
    target.tvGroupSetting = Utils.castView(view, R.id.tvGroupSetting, "field 'tvGroupSetting'", TextView.class);
    tvGroupSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDismissGroup, "field 'tvDismissGroup' and method 'onDismissGroupClick'");
    target.tvDismissGroup = Utils.castView(view, R.id.tvDismissGroup, "field 'tvDismissGroup'", TextView.class);
    tvDismissGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDismissGroupClick();
      }
    });
    target.rvGroupMemberList = Utils.findRequiredViewAsType(source, R.id.rvGroupMemberList, "field 'rvGroupMemberList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupListFragment target = this.target;
    // A second unbind throws instead of doing nothing, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.ivType = null;
    target.tvGroupSetting = null;
    target.tvDismissGroup = null;
    target.rvGroupMemberList = null;

    // Removing the listeners drops their references to the fragment, whose handlers they call.
    ivTypeView.setOnClickListener(null);
    ivTypeView = null;
    tvGroupSettingView.setOnClickListener(null);
    tvGroupSettingView = null;
    tvDismissGroupView.setOnClickListener(null);
    tvDismissGroupView = null;
  }
}
