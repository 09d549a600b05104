/*
 * Finds two required views in a MyHomeWork screen and gives each a debounced click listener that
 * calls the screen's onDestrution or OnBt handler; unbind removes both listeners and drops every
 * reference.
 */
package com.wd.master_of_arts_app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class MyHomeWork_ViewBinding implements Unbinder {
  private MyHomeWork target;

  private View oncDestructionView;

  private View btView;

  @UiThread
  public MyHomeWork_ViewBinding(MyHomeWork target) {
    // Searches for both ids under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyHomeWork_ViewBinding(final MyHomeWork target, View source) {
    this.target = target;

    View view;
    // Fails if the id is absent, naming the handler it was meant for.
    view = Utils.findRequiredView(source, R.id.oncDestruction, "method 'onDestrution'");
    oncDestructionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDestrution();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt, "method 'OnBt'");
    btView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passes the clicked view on, unlike onDestrution, which takes no argument.
        target.OnBt(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Because target is nulled below, a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    oncDestructionView.setOnClickListener(null);
    oncDestructionView = null;
    btView.setOnClickListener(null);
    btView = null;
  }
}
