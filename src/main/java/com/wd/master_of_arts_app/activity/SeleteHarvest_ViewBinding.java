/*
 * Connects three clickable views of SeleteHarvest. oncDestruction goes to onDestrution. Both
 * add_address and add_addres go to OnAdd_Address, each passing the clicked view. All three views
 * are required, so a layout missing any of them fails while binding. unbind clears each listener
 * and reference and may run only once.
 */
package com.wd.master_of_arts_app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class SeleteHarvest_ViewBinding implements Unbinder {
  private SeleteHarvest target;

  private View destructionView;

  private View addressView;

  private View addresView;

  @UiThread
  public SeleteHarvest_ViewBinding(SeleteHarvest target) {
    // Searches from the window's decor view, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeleteHarvest_ViewBinding(final SeleteHarvest target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.oncDestruction, "method 'onDestrution'");
    destructionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDestrution();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_address, "method 'OnAdd_Address'");
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets OnAdd_Address switch on its id, even though both buttons
        // share one method.
        target.OnAdd_Address(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_addres, "method 'OnAdd_Address'");
    addresView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnAdd_Address(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first turns a repeated unbind into an IllegalStateException instead of a
    // second pass over nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    destructionView.setOnClickListener(null);
    destructionView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    addresView.setOnClickListener(null);
    addresView = null;
  }
}
