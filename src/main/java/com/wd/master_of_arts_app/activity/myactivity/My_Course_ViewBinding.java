/*
 * Binds two click targets of a My_Course activity: the oncDestruction view to onDestrution and the
 * date view to onDate. The constructor looks both up in that order and fails on the first one
 * missing. unbind runs the single-use target check, then detaches and forgets both views in the
 * same order.
 */
package com.wd.master_of_arts_app.activity.myactivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class My_Course_ViewBinding implements Unbinder {
  private My_Course target;

  private View oncDestructionView;

  /**
   * Held so unbind can remove the listener installed on the date view.
   */
  private View dateView;

  @UiThread
  public My_Course_ViewBinding(My_Course target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public My_Course_ViewBinding(final My_Course target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.oncDestruction, "method 'onDestrution'");
    oncDestructionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDestrution();
      }
    });
    // Reuses the local view variable; the earlier assignment to oncDestructionView keeps the first
    // view's reference for unbind.
    view = Utils.findRequiredView(source, R.id.date, "method 'onDate'");
    dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    My_Course target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    oncDestructionView.setOnClickListener(null);
    oncDestructionView = null;
    dateView.setOnClickListener(null);
    dateView = null;
  }
}
