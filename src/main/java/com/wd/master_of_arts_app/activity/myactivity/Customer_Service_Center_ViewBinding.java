/*
 * Connects the back button of Customer_Service_Center to onDestrution through ButterKnife. The
 * constructor finds the view under the given root and installs a debounced click listener. unbind
 * removes that listener and drops both references. unbind may run only once per binding.
 */
package com.wd.master_of_arts_app.activity.myactivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class Customer_Service_Center_ViewBinding implements Unbinder {
  private Customer_Service_Center target;

  private View backView;

  @UiThread
  public Customer_Service_Center_ViewBinding(Customer_Service_Center target) {
    // Uses the window's decor view as the root, so the whole screen is searched for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Customer_Service_Center_ViewBinding(final Customer_Service_Center target, View source) {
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
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
