/*
 * Binds upimefActivity's view fields to views found by id under a root view, using Butter Knife's
 * helpers, and nulls them all again on unbind.
 */
package com.briretix.plasoliveclassandroidsdk;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.view.UpimeAnswer;
import com.briretix.plasoliveclassandroidsdk.view.UpimeMap;
import com.briretix.plasoliveclassandroidsdk.view.v2.HandsupView;

public class upimefActivity_ViewBinding implements Unbinder {
  private upimefActivity target;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * layout.
   */
  @UiThread
  public upimefActivity_ViewBinding(upimefActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public upimefActivity_ViewBinding(upimefActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field if the id is absent
    // or the view has another type, so layout and field types must match.
    target.handsupView = Utils.findRequiredViewAsType(source, R.id.handsup, "field 'handsupView'", HandsupView.class);
    target.viewMain = Utils.findRequiredViewAsType(source, R.id.main, "field 'viewMain'", ConstraintLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.flPdfContainer = Utils.findRequiredViewAsType(source, R.id.flPdfContainer, "field 'flPdfContainer'", FrameLayout.class);
    // The full-screen container field is bound to the fl_content id.
    target.flFullScreenContainer = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flFullScreenContainer'", FrameLayout.class);
    target.ll_mic = Utils.findRequiredViewAsType(source, R.id.ll_mic, "field 'll_mic'", LinearLayout.class);
    target.upimeAnswer = Utils.findRequiredViewAsType(source, R.id.upimeAnswer, "field 'upimeAnswer'", UpimeAnswer.class);
    target.btnCast = Utils.findRequiredViewAsType(source, R.id.bt_cast, "field 'btnCast'", Button.class);
    target.upimeMapView = Utils.findRequiredViewAsType(source, R.id.view_map, "field 'upimeMapView'", UpimeMap.class);
    target.mFlToolBar = Utils.findRequiredViewAsType(source, R.id.fl_toolbar, "field 'mFlToolBar'", FrameLayout.class);
    target.mFlRight = Utils.findRequiredViewAsType(source, R.id.fl_right, "field 'mFlRight'", FrameLayout.class);
    target.mFlContinerC = Utils.findRequiredViewAsType(source, R.id.fl_containerc, "field 'mFlContinerC'", ConstraintLayout.class);
    // Bound as a plain View, so no type check applies to examLayout.
    target.examLayout = Utils.findRequiredView(source, R.id.examLayout, "field 'examLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding works once; the target is cleared before the fields, so a second call throws
    // instead of touching the activity again.
    upimefActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.handsupView = null;
    target.viewMain = null;
    target.flContainer = null;
    target.flPdfContainer = null;
    target.flFullScreenContainer = null;
    target.ll_mic = null;
    target.upimeAnswer = null;
    target.btnCast = null;
    target.upimeMapView = null;
    target.mFlToolBar = null;
    target.mFlRight = null;
    target.mFlContinerC = null;
    target.examLayout = null;
  }
}
