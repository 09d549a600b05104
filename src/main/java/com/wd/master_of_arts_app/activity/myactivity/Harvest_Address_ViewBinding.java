/*
 * Binds three clickable views of Harvest_Address. oncDestruction goes to onDestrution, while
 * add_address and add_addres both go to OnAdd_Address. OnAdd_Address receives the clicked view, so
 * it can tell the two apart. Each view is kept in a field so unbind can detach its listener and
 * release it, and unbind must be called at most once.
 */
package com.wd.master_of_arts_app.activity.myactivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class Harvest_Address_ViewBinding implements Unbinder {
  private Harvest_Address target;

  private View backView;

  private View addAddressView;

  private View addAddresView;

  @UiThread
  public Harvest_Address_ViewBinding(Harvest_Address target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Harvest_Address_ViewBinding(final Harvest_Address target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.oncDestruction, "method 'onDestrution'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDestrution();
      }
    });
    // The same local variable is reused for each lookup, and the field assignment keeps each view
    // for unbind.
    view = Utils.findRequiredView(source, R.id.add_address, "method 'OnAdd_Address'");
    addAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnAdd_Address(v);
      }
    });
    // This second id also routes to OnAdd_Address, passing its own view as v.
    view = Utils.findRequiredView(source, R.id.add_addres, "method 'OnAdd_Address'");
    addAddresView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnAdd_Address(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    addAddressView.setOnClickListener(null);
    addAddressView = null;
    addAddresView.setOnClickListener(null);
    addAddresView = null;
  }
}
