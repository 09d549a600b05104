/*
 * Binds the oncDestruction view of User_agreement so that its debounced clicks call onDestrution.
 * The view is required, so binding fails if the layout lacks it. unbind removes the listener and
 * clears both references. It must run at most once, because a second call throws.
 */
package com.wd.master_of_arts_app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class User_agreement_ViewBinding implements Unbinder {
  private User_agreement target;

  private View destructionView;

  @UiThread
  public User_agreement_ViewBinding(User_agreement target) {
    // The decor view is the lookup root, so the agreement layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public User_agreement_ViewBinding(final User_agreement target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.oncDestruction, "method 'onDestrution'");
    destructionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDestrution();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind already ran; throwing here stops a second call from touching the
    // nulled destructionView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    destructionView.setOnClickListener(null);
    destructionView = null;
  }
}
