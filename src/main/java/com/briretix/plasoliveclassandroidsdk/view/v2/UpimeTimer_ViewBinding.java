/*
 * Connects UpimeTimer's view fields and click handler to its inflated layout, looking up each view
 * by id and routing clicks on close, start and restart to onClick. unbind reverses all of it,
 * clearing the fields and listeners once; a second call is rejected.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class UpimeTimer_ViewBinding implements Unbinder {
  private UpimeTimer target;

  /**
   * These three views are kept so unbind can still detach their listeners after the target's
   * fields are cleared.
   */
  private View ivCloseView;

  private View tvStartView;

  private View tvRestartView;

  @UiThread
  public UpimeTimer_ViewBinding(UpimeTimer target) {
    // Uses the timer itself as the root for lookups, matching ButterKnife.bind(this) in init.
    this(target, target);
  }

  @UiThread
  public UpimeTimer_ViewBinding(final UpimeTimer target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent or has the wrong type, so the layout must
    // hold all twelve views.
    target.cl_content = Utils.findRequiredView(source, R.id.cl_content, "field 'cl_content'");
    target.ll_content = Utils.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.tv_min = Utils.findRequiredViewAsType(source, R.id.tv_min, "field 'tv_min'", TextView.class);
    target.tv_sec = Utils.findRequiredViewAsType(source, R.id.tv_sec, "field 'tv_sec'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener ignores further clicks for a moment and passes the clicked view on,
    // so onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvStart, "field 'tvStart' and method 'onClick'");
    target.tvStart = Utils.castView(view, R.id.tvStart, "field 'tvStart'", TextView.class);
    tvStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRestart, "field 'tvRestart' and method 'onClick'");
    target.tvRestart = Utils.castView(view, R.id.tvRestart, "field 'tvRestart'", TextView.class);
    tvRestartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.wheelMinuteTen = Utils.findRequiredViewAsType(source, R.id.wheelMinuteTen, "field 'wheelMinuteTen'", WheelPicker.class);
    target.wheelMinuteSingle = Utils.findRequiredViewAsType(source, R.id.wheelMinuteSingle, "field 'wheelMinuteSingle'", WheelPicker.class);
    target.wheelSecondTen = Utils.findRequiredViewAsType(source, R.id.wheelSecondTen, "field 'wheelSecondTen'", WheelPicker.class);
    target.wheelSecondSingle = Utils.findRequiredViewAsType(source, R.id.wheelSecondSingle, "field 'wheelSecondSingle'", WheelPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpimeTimer target = this.target;
    // target is nulled before fields are cleared, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_content = null;
    target.ll_content = null;
    target.tv_min = null;
    target.tv_sec = null;
    target.tv_title = null;
    target.ivClose = null;
    target.tvStart = null;
    target.tvRestart = null;
    target.wheelMinuteTen = null;
    target.wheelMinuteSingle = null;
    target.wheelSecondTen = null;
    target.wheelSecondSingle = null;

    // Removing the listeners stops the views from holding a path back to the timer.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvStartView.setOnClickListener(null);
    tvStartView = null;
    tvRestartView.setOnClickListener(null);
    tvRestartView = null;
  }
}
