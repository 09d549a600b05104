/*
 * Binds one click handler into SampleReelsActivity. The constructor finds the required
 * oncDest1ruction view under the given root and sends its debounced clicks to the activity's
 * onDestruti1on method. unbind then removes that listener and drops both references, so a binding
 * is released exactly once.
 */
package com.wd.master_of_arts_app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class SampleReelsActivity_ViewBinding implements Unbinder {
  private SampleReelsActivity target;

  private View destructionView;

  @UiThread
  public SampleReelsActivity_ViewBinding(SampleReelsActivity target) {
    // The decor view serves as the search root, so the activity's content view must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SampleReelsActivity_ViewBinding(final SampleReelsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.oncDest1ruction, "method 'onDestruti1on'");
    destructionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDestruti1on();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target already null and throws rather than clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    destructionView.setOnClickListener(null);
    destructionView = null;
  }
}
