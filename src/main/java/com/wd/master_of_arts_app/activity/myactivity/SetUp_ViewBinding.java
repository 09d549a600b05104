/*
 * Wires four tappable views of a SetUp screen to that screen's handler methods, using
 * ButterKnife's binding helpers. The constructor finds each required view by id under the given
 * root, keeps it in a field, and gives it a DebouncingOnClickListener that calls the matching
 * method on the target. unbind undoes this in turn: it clears the target, then detaches and drops
 * each listener. The one-argument constructor uses the window's decor view as the root, so the
 * screen's content must already be set when it runs.
 */
package com.wd.master_of_arts_app.activity.myactivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wd.master_of_arts_app.R;

public class SetUp_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here marks the bindings as released, which
   * is why a second unbind throws.
   */
  private SetUp target;

  private View oncDestructionView;

  private View updatePwdView;

  private View userAgreementView;

  private View privacyPolicyView;

  @UiThread
  public SetUp_ViewBinding(SetUp target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetUp_ViewBinding(final SetUp target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source; the quoted method name
    // is only used in that error message.
    view = Utils.findRequiredView(source, R.id.oncDestruction, "method 'onDestrution'");
    oncDestructionView = view;
    // The debouncing listener collapses rapid repeated taps, so the handler is not fired twice in
    // quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDestrution();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_pwd, "method 'setUpdate'");
    updatePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.User_agreement, "method 'User_agreement'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.User_agreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.Privacy_policy, "method 'OnPrivacy_policy'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnPrivacy_policy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Checking and clearing the target first lets callers detect a double unbind before any view
    // field is dereferenced as null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    oncDestructionView.setOnClickListener(null);
    oncDestructionView = null;
    updatePwdView.setOnClickListener(null);
    updatePwdView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
  }
}
