/*
 * Routes clicks on the oncDestruction view of a Notice activity to its onDestrution method and
 * removes that route on unbind.
 */
package com.wd.master_of_arts_app.activity.myactivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class Notice_ViewBinding implements Unbinder {
  private Notice target;

  private View oncDestructionView;

  @UiThread
  public Notice_ViewBinding(Notice target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Notice_ViewBinding(final Notice target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the layout lacks this id, so a missing
    // view fails at bind time, not on click.
    view = Utils.findRequiredView(source, R.id.oncDestruction, "method 'onDestrution'");
    oncDestructionView = view;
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
    Notice target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listener stops later clicks from reaching the released activity.
    oncDestructionView.setOnClickListener(null);
    oncDestructionView = null;
  }
}
