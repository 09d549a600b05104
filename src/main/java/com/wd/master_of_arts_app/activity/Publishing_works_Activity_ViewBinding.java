/*
 * Binds views for Publishing_works_Activity in the Butter Knife style. The constructor finds two
 * required views and gives each a debounced click listener that calls OnDestrution or OnBt on the
 * activity. It keeps both views so that unbind can detach the listeners and drop every reference.
 */
package com.wd.master_of_arts_app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class Publishing_works_Activity_ViewBinding implements Unbinder {
  private Publishing_works_Activity target;

  private View destructionButton;

  private View btButton;

  @UiThread
  public Publishing_works_Activity_ViewBinding(Publishing_works_Activity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Publishing_works_Activity_ViewBinding(final Publishing_works_Activity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception if the id is absent, and the description names the handler in that
    // error.
    view = Utils.findRequiredView(source, R.id.oncDestruction, "method 'OnDestrution'");
    destructionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnDestrution();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt, "method 'OnBt'");
    btButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnBt(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Publishing_works_Activity target = this.target;
    // A second unbind call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    destructionButton.setOnClickListener(null);
    destructionButton = null;
    btButton.setOnClickListener(null);
    btButton = null;
  }
}
