/*
 * Extends the toolbar binding for a ToolBarT. The base constructor runs first and binds and wires
 * its buttons. This one then adds clear, cloud, tool, out and the recorder area, each with a
 * debounced listener that calls onClickT, and it looks up tb_focus, tb_shape and the recorder
 * status and time views without listeners. unbind clears all of these and then calls the base
 * unbind, which @CallSuper requires.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.v2.ToolButton;

public class ToolBarT_ViewBinding extends ToolBar_ViewBinding {
  private ToolBarT target;

  private View tbClearView;

  private View tbCloudView;

  private View tbToolView;

  private View tbOutView;

  private View vRecorderView;

  @UiThread
  public ToolBarT_ViewBinding(final ToolBarT target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tb_clear, "field 'tb_clear' and method 'onClickT'");
    target.tb_clear = Utils.castView(view, R.id.tb_clear, "field 'tb_clear'", ToolButton.class);
    tbClearView = view;
    // The debounce is shared with the base's listeners, so a tap on any toolbar button blocks
    // other taps until the main thread runs its next queued task.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickT(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_cloud, "field 'tb_cloud' and method 'onClickT'");
    target.tb_cloud = Utils.castView(view, R.id.tb_cloud, "field 'tb_cloud'", ToolButton.class);
    tbCloudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickT(p0);
      }
    });
    // These are the same views the base bound to mTbShape and mTbFocus with ToolBar.onClick
    // listeners; nothing is set here, so their taps still reach onClick, not onClickT.
    target.tb_focus = Utils.findRequiredViewAsType(source, R.id.tb_focus, "field 'tb_focus'", ToolButton.class);
    target.tb_shape = Utils.findRequiredViewAsType(source, R.id.tb_shape, "field 'tb_shape'", ToolButton.class);
    view = Utils.findRequiredView(source, R.id.tb_tool, "field 'tb_tool' and method 'onClickT'");
    target.tb_tool = Utils.castView(view, R.id.tb_tool, "field 'tb_tool'", ToolButton.class);
    tbToolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickT(p0);
      }
    });
    // The base binding only looked up tb_out, so this listener is its only click handling and
    // sends taps to onClickT.
    view = Utils.findRequiredView(source, R.id.tb_out, "field 'tb_out' and method 'onClickT'");
    target.tb_out = Utils.castView(view, R.id.tb_out, "field 'tb_out'", ToolButton.class);
    tbOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickT(p0);
      }
    });
    target.ivRecorderStatus = Utils.findRequiredViewAsType(source, R.id.iv_recorder_status, "field 'ivRecorderStatus'", ImageView.class);
    target.tvRecorderTime = Utils.findRequiredViewAsType(source, R.id.tv_recorder_time, "field 'tvRecorderTime'", TextView.class);
    // vRecorder is kept as a plain View, so any view type with this id binds without a cast.
    view = Utils.findRequiredView(source, R.id.v_recorder, "field 'vRecorder' and method 'onClickT'");
    target.vRecorder = view;
    vRecorderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickT(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ToolBarT target = this.target;
    // A second unbind throws here, before reaching the base, whose own target is cleared only by
    // super.unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_clear = null;
    target.tb_cloud = null;
    target.tb_focus = null;
    target.tb_shape = null;
    target.tb_tool = null;
    target.tb_out = null;
    target.ivRecorderStatus = null;
    target.tvRecorderTime = null;
    target.vRecorder = null;

    tbClearView.setOnClickListener(null);
    tbClearView = null;
    tbCloudView.setOnClickListener(null);
    tbCloudView = null;
    tbToolView.setOnClickListener(null);
    tbToolView = null;
    tbOutView.setOnClickListener(null);
    tbOutView = null;
    vRecorderView.setOnClickListener(null);
    vRecorderView = null;

    // This call comes last, so the base's fields and listeners, including those on tb_shape and
    // tb_focus, are cleared after this class's own.
    super.unbind();
  }
}
