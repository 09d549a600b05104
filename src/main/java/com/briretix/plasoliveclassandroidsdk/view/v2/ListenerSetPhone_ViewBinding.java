/*
 * Connects a ListenerSetPhone to its inflated popup layout. The constructor finds each required
 * child by id, stores it in the target's fields and routes clicks on the two switches, the two
 * camera rows and the exit text to the matching target methods. The five clickable views are also
 * held here, so unbind can detach their listeners after the target's fields are nulled. The lookup
 * throws if an id is missing or has the wrong type, and unbind may run only once.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class ListenerSetPhone_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a second unbind is detected.
   */
  private ListenerSetPhone target;

  private View switchCameraView;

  private View switchMicView;

  private View frontCameraView;

  private View rearCameraView;

  private View exitView;

  @UiThread
  public ListenerSetPhone_ViewBinding(ListenerSetPhone target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.switch_camera, "field 'switchCamera' and method 'onSwitchCameraClick'");
    target.switchCamera = Utils.castView(view, R.id.switch_camera, "field 'switchCamera'", Switch.class);
    switchCameraView = view;
    // A debounced listener, so rapid repeated taps do not run onSwitchCameraClick more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_micro, "field 'switchMic' and method 'onSwitchMicroClick'");
    target.switchMic = Utils.castView(view, R.id.switch_micro, "field 'switchMic'", Switch.class);
    switchMicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchMicroClick();
      }
    });
    target.llCamera = Utils.findRequiredViewAsType(source, R.id.ll_camera, "field 'llCamera'", LinearLayout.class);
    target.llMicro = Utils.findRequiredViewAsType(source, R.id.ll_micro, "field 'llMicro'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rlFrontCamera, "field 'frontCamera' and method 'onFrontCamera'");
    // The camera rows are plain Views, so no cast is needed.
    target.frontCamera = view;
    frontCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFrontCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlRearCamera, "field 'rearCamera' and method 'onRearCamera'");
    target.rearCamera = view;
    rearCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRearCamera();
      }
    });
    target.llCameraChoose = Utils.findRequiredViewAsType(source, R.id.ll_camera_choose, "field 'llCameraChoose'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvExit, "field 'tvExit' and method 'showOutDialog'");
    target.tvExit = Utils.castView(view, R.id.tvExit, "field 'tvExit'", TextView.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showOutDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListenerSetPhone target = this.target;
    // Throws on a second unbind rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchCamera = null;
    target.switchMic = null;
    target.llCamera = null;
    target.llMicro = null;
    target.frontCamera = null;
    target.rearCamera = null;
    target.llCameraChoose = null;
    target.tvExit = null;

    // Listeners are removed through the saved views, since the target's fields are already null.
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
    switchMicView.setOnClickListener(null);
    switchMicView = null;
    frontCameraView.setOnClickListener(null);
    frontCameraView = null;
    rearCameraView.setOnClickListener(null);
    rearCameraView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
