/*
 * ButterKnife binding for ToolBarS. After the base binding, the constructor assigns tvStar and
 * tbStar and attaches debounced click listeners that call onSettingClick and out. unbind undoes
 * this in turn and then calls the base unbind. A missing view fails at bind time through
 * findRequiredView.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.v2.ToolButton;

public class ToolBarS_ViewBinding extends ToolBar_ViewBinding {
  /**
   * unbind sets this to null, so a second unbind throws IllegalStateException.
   */
  private ToolBarS target;

  private View settingView;

  private View outView;

  @UiThread
  public ToolBarS_ViewBinding(final ToolBarS target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvStar = Utils.findRequiredViewAsType(source, R.id.tv_star, "field 'tvStar'", TextView.class);
    target.tbStar = Utils.findRequiredViewAsType(source, R.id.tb_star, "field 'tbStar'", ToolButton.class);
    view = Utils.findRequiredView(source, R.id.tb_setting, "method 'onSettingClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_out, "method 'out'");
    outView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.out();
      }
    });
  }

  @Override
  public void unbind() {
    ToolBarS target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStar = null;
    target.tbStar = null;

    // Removing the listeners stops the views from calling back into the fragment after unbind.
    settingView.setOnClickListener(null);
    settingView = null;
    outView.setOnClickListener(null);
    outView = null;

    super.unbind();
  }
}
