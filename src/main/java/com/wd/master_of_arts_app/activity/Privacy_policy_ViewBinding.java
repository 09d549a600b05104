/*
 * Connects the oncDestruction view of a Privacy_policy activity to its onDestrution() method
 * through a debouncing click listener, keeping the view so unbind() can remove the listener and
 * clear both references.
 */
package com.wd.master_of_arts_app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class Privacy_policy_ViewBinding implements Unbinder {
  private Privacy_policy target;

  private View viewOncDestruction;

  @UiThread
  public Privacy_policy_ViewBinding(Privacy_policy target) {
    // Binds against the window's decor view, the root of the whole screen.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Privacy_policy_ViewBinding(final Privacy_policy target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.oncDestruction, "method 'onDestrution'");
    viewOncDestruction = view;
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
    // Guards against a repeated unbind(), which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewOncDestruction.setOnClickListener(null);
    viewOncDestruction = null;
  }
}
