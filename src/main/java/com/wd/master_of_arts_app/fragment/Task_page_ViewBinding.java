/*
 * Binds a click on the R.id.vve view to Task_page's popwindow method, and keeps that view so
 * unbind can later remove the listener and drop both references.
 */
package com.wd.master_of_arts_app.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class Task_page_ViewBinding implements Unbinder {
  private Task_page target;

  private View popwindowView;

  @UiThread
  public Task_page_ViewBinding(final Task_page target, View source) {
    this.target = target;

    View view;
      view = Utils.findRequiredView(source, R.id.vve, "method 'popwindow'");
    popwindowView = view;
    // The debouncing listener ignores a further click until the current one has been handled, so a
    // double tap calls popwindow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.popwindow();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Task_page target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    popwindowView.setOnClickListener(null);
    popwindowView = null;
  }
}
