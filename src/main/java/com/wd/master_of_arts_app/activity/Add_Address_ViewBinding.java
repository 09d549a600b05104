/*
 * Connects an Add_Address activity to views in its layout: the constructor looks up required
 * views, fills one activity field, and attaches debounced click listeners that call onDestrution
 * and OnHavestarea. The two clicked views are kept in fields so that unbind can detach their
 * listeners and drop the references. unbind is meant to run once, after construction.
 */
package com.wd.master_of_arts_app.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class Add_Address_ViewBinding implements Unbinder {
  private Add_Address target;

  private View destructionView;

  private View harvestAreaView;

  @UiThread
  public Add_Address_ViewBinding(Add_Address target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Add_Address_ViewBinding(final Add_Address target, View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, R.id.txtvw, "field 'tv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.oncDestruction, "method 'onDestrution'");
    destructionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDestrution();
      }
    });
    view = Utils.findRequiredView(source, R.id.harvestarea, "method 'OnHavestarea'");
    harvestAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnHavestarea();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Add_Address target = this.target;
    // A null target means bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;

    destructionView.setOnClickListener(null);
    destructionView = null;
    harvestAreaView.setOnClickListener(null);
    harvestAreaView = null;
  }
}
