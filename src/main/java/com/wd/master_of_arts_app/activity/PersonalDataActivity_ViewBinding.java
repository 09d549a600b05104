/*
 * Connects two views in a PersonalDataActivity layout to its click methods: the constructor finds
 * the date and recfh views, gives each a debouncing listener that calls Data() or fanhui(), and
 * keeps them so unbind() can remove the listeners and drop the references.
 */
package com.wd.master_of_arts_app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class PersonalDataActivity_ViewBinding implements Unbinder {
  private PersonalDataActivity target;

  private View viewDate;

  private View viewRecfh;

  @UiThread
  public PersonalDataActivity_ViewBinding(PersonalDataActivity target) {
    // Searching from the decor view covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalDataActivity_ViewBinding(final PersonalDataActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing; the quoted text names the target in that error.
    view = Utils.findRequiredView(source, R.id.date, "method 'Data'");
    viewDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Data();
      }
    });
    view = Utils.findRequiredView(source, R.id.recfh, "method 'fanhui'");
    viewRecfh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fanhui();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind() throws, since target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewDate.setOnClickListener(null);
    viewDate = null;
    viewRecfh.setOnClickListener(null);
    viewRecfh = null;
  }
}
