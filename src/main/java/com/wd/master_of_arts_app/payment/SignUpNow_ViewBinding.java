/*
 * Binds the deltfinsh view of a SignUpNow screen to its onclick method and undoes that binding on
 * unbind; the one-argument constructor searches the window's decor view.
 */
package com.wd.master_of_arts_app.payment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class SignUpNow_ViewBinding implements Unbinder {
  private SignUpNow target;

  private View deltfinshView;

  @UiThread
  public SignUpNow_ViewBinding(SignUpNow target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpNow_ViewBinding(final SignUpNow target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.deltfinsh, "method 'onclick'");
    deltfinshView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so onclick
    // runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws rather than silently passing, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    deltfinshView.setOnClickListener(null);
    deltfinshView = null;
  }
}
