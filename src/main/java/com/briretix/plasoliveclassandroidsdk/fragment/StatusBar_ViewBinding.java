/*
 * Looks up the status bar's required views in the source view and stores them in the target's
 * fields. Clicks on the settings, member, message and network views go to the target's onClick
 * through debouncing listeners. unbind reverses this: it clears the fields, detaches the four
 * listeners and drops the view references. It works once per binding.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class StatusBar_ViewBinding implements Unbinder {
  private StatusBar target;

  /**
   * Kept here so unbind can remove the listeners; the network view has no target field at all.
   */
  private View rlSetView;
  private View rlMemberView;
  private View rlMessageView;
  private View llNetworkView;

  @UiThread
  public StatusBar_ViewBinding(final StatusBar target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, so the layout must provide every id used
    // here.
    target.llStatusBar = Utils.findRequiredView(source, R.id.ll_statusbar, "field 'llStatusBar'");
    target.tv_quality_detail = Utils.findRequiredViewAsType(source, R.id.tv_quality_detail, "field 'tv_quality_detail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlSet, "field 'rlSet' and method 'onClick'");
    target.rlSet = view;
    rlSetView = view;
    // The debouncing wrapper filters rapid repeated clicks before doClick forwards the view to the
    // target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlMember, "field 'rlMember' and method 'onClick'");
    target.rlMember = view;
    rlMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlMessage, "field 'rlMessage' and method 'onClick'");
    target.rlMessage = view;
    rlMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvHandsUpCount = Utils.findRequiredViewAsType(source, R.id.tvHandsUpCount, "field 'tvHandsUpCount'", TextView.class);
    target.tvMsgCount = Utils.findRequiredViewAsType(source, R.id.tvMsgCount, "field 'tvMsgCount'", TextView.class);
    // A listener only, with no field, so network taps still reach onClick with this view's id.
    view = Utils.findRequiredView(source, R.id.llNetwork, "method 'onClick'");
    llNetworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclass bindings must call this; the video binding does so after clearing its own fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    StatusBar target = this.target;
    // Guards against clearing twice; target is nulled first so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llStatusBar = null;
    target.tv_quality_detail = null;
    target.rlSet = null;
    target.rlMember = null;
    target.rlMessage = null;
    target.tvHandsUpCount = null;
    target.tvMsgCount = null;

    rlSetView.setOnClickListener(null);
    rlSetView = null;
    rlMemberView.setOnClickListener(null);
    rlMemberView = null;
    rlMessageView.setOnClickListener(null);
    rlMessageView = null;
    llNetworkView.setOnClickListener(null);
    llNetworkView = null;
  }
}
