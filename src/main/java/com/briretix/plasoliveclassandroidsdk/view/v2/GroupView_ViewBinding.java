/*
 * Wires a GroupView to its layout: the constructor looks up each required child by id, stores it
 * into the target's fields, and attaches debounced click listeners that forward to the target's
 * handler methods. unbind reverses this by nulling those fields and detaching the listeners. The
 * four clickable views are also kept in this object's own fields, so unbind can still reach them
 * after the target's references are cleared. A missing or wrongly typed child makes the lookup
 * throw during construction, and unbind may run only once.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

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

public class GroupView_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind reads null here as a second call.
   */
  private GroupView target;

  private View ivViewMembersView;

  private View ivPlatformView;

  private View ivWritingView;

  private View tvMedalCountView;

  @UiThread
  public GroupView_ViewBinding(GroupView target) {
    // Uses the group view itself as the root to search, so its children must already be inflated
    // when this runs.
    this(target, target);
  }

  @UiThread
  public GroupView_ViewBinding(final GroupView target, View source) {
    this.target = target;

    View view;
    target.vGroupColor = Utils.findRequiredView(source, R.id.vGroupColor, "field 'vGroupColor'");
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
    target.tvMemberCount = Utils.findRequiredViewAsType(source, R.id.tvMemberCount, "field 'tvMemberCount'", TextView.class);
    // The quoted description only appears in the error thrown when the id is absent; the same view
    // serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.ivViewMembers, "field 'ivViewMembers' and method 'onViewMembers'");
    target.ivViewMembers = Utils.castView(view, R.id.ivViewMembers, "field 'ivViewMembers'", ImageView.class);
    ivViewMembersView = view;
    // A debounced listener, so a rapid double tap does not run onViewMembers twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewMembers();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlatform, "field 'ivPlatform' and method 'onPlatformClick'");
    target.ivPlatform = Utils.castView(view, R.id.ivPlatform, "field 'ivPlatform'", ImageView.class);
    ivPlatformView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlatformClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivWriting, "field 'ivWriting' and method 'onWritingClick'");
    target.ivWriting = Utils.castView(view, R.id.ivWriting, "field 'ivWriting'", ImageView.class);
    ivWritingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWritingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMedalCount, "field 'tvMedalCount' and method 'onMedalClick'");
    target.tvMedalCount = Utils.castView(view, R.id.tvMedalCount, "field 'tvMedalCount'", TextView.class);
    tvMedalCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMedalClick();
      }
    });
    target.rvMembers = Utils.findRequiredViewAsType(source, R.id.rvMembers, "field 'rvMembers'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so a second unbind throws instead of working on
    // released views.
    this.target = null;

    target.vGroupColor = null;
    target.tvGroupName = null;
    target.tvMemberCount = null;
    target.ivViewMembers = null;
    target.ivPlatform = null;
    target.ivWriting = null;
    target.tvMedalCount = null;
    target.rvMembers = null;

    // Listeners are removed through the saved views because the target's fields were already
    // nulled above.
    ivViewMembersView.setOnClickListener(null);
    ivViewMembersView = null;
    ivPlatformView.setOnClickListener(null);
    ivPlatformView = null;
    ivWritingView.setOnClickListener(null);
    ivWritingView = null;
    tvMedalCountView.setOnClickListener(null);
    tvMedalCountView = null;
  }
}
