/*
 * Binds the toolbar's views into a ToolBar's fields and wires its clicks. The choice, pen, text,
 * rubber, picture, shape and focus buttons each get a debounced listener that calls
 * ToolBar.onClick with the tapped view, while tb_out and tb_setting are only looked up. Each
 * clickable view is also kept in a private field so unbind can detach its listener, and unbind
 * works once.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.v2.ToolButton;

public class ToolBar_ViewBinding implements Unbinder {
  private ToolBar target;

  /**
   * The clickable views are kept only so that unbind can clear their listeners after the target's
   * fields are nulled.
   */
  private View tbChoiceView;

  private View tbPenView;

  private View tbTextView;

  private View tbRubberView;

  private View tbPicView;

  private View tbShapeView;

  private View tbFocusView;

  @UiThread
  public ToolBar_ViewBinding(final ToolBar target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field and method, when the id is
    // missing, so a layout lacking any of these ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.tb_choice, "field 'tb_choice' and method 'onClick'");
    target.tb_choice = Utils.castView(view, R.id.tb_choice, "field 'tb_choice'", ToolButton.class);
    tbChoiceView = view;
    // A tap is dropped if another debounced tap, on any view, came before the main thread ran its
    // next queued task, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_pen, "field 'tb_pen' and method 'onClick'");
    target.tb_pen = Utils.castView(view, R.id.tb_pen, "field 'tb_pen'", ToolButton.class);
    tbPenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_text, "field 'tb_text' and method 'onClick'");
    target.tb_text = Utils.castView(view, R.id.tb_text, "field 'tb_text'", ToolButton.class);
    tbTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_rubber, "field 'tb_rubber' and method 'onClick'");
    target.tb_rubber = Utils.castView(view, R.id.tb_rubber, "field 'tb_rubber'", ToolButton.class);
    tbRubberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_pic, "field 'tb_pic' and method 'onClick'");
    target.tb_pic = Utils.castView(view, R.id.tb_pic, "field 'tb_pic'", ToolButton.class);
    tbPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Shape and focus go into mTbShape and mTbFocus, and a subclass binding may read the same ids
    // into other fields without replacing these listeners.
    view = Utils.findRequiredView(source, R.id.tb_shape, "field 'mTbShape' and method 'onClick'");
    target.mTbShape = Utils.castView(view, R.id.tb_shape, "field 'mTbShape'", ToolButton.class);
    tbShapeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_focus, "field 'mTbFocus' and method 'onClick'");
    target.mTbFocus = Utils.castView(view, R.id.tb_focus, "field 'mTbFocus'", ToolButton.class);
    tbFocusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No listener is set on these two, so this binding gives them no click handling.
    target.tb_out = Utils.findRequiredViewAsType(source, R.id.tb_out, "field 'tb_out'", ToolButton.class);
    target.tb_setting = Utils.findRequiredViewAsType(source, R.id.tb_setting, "field 'tb_setting'", ToolButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field nulled before clearing, so any later unbind
    // throws instead of touching views that were already cleared.
    ToolBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_choice = null;
    target.tb_pen = null;
    target.tb_text = null;
    target.tb_rubber = null;
    target.tb_pic = null;
    target.mTbShape = null;
    target.mTbFocus = null;
    target.tb_out = null;
    target.tb_setting = null;

    // Each listener captures the target, so removing the listeners stops the views from keeping it
    // reachable.
    tbChoiceView.setOnClickListener(null);
    tbChoiceView = null;
    tbPenView.setOnClickListener(null);
    tbPenView = null;
    tbTextView.setOnClickListener(null);
    tbTextView = null;
    tbRubberView.setOnClickListener(null);
    tbRubberView = null;
    tbPicView.setOnClickListener(null);
    tbPicView = null;
    tbShapeView.setOnClickListener(null);
    tbShapeView = null;
    tbFocusView.setOnClickListener(null);
    tbFocusView = null;
  }
}
