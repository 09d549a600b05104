/*
 * Fills MiniLessonActivity's flPdfContainer and controlBar with views looked up by id, either in
 * the window's decor view or in a given root, and unbind clears both fields. A lookup throws when
 * a view is missing or has the wrong type.
 */
package com.briretix.plasoliveclassandroidsdk;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.view.v2.MiniLessonControlBar;

public class MiniLessonActivity_ViewBinding implements Unbinder {
  private MiniLessonActivity target;

  @UiThread
  public MiniLessonActivity_ViewBinding(MiniLessonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MiniLessonActivity_ViewBinding(MiniLessonActivity target, View source) {
    this.target = target;

    target.flPdfContainer = Utils.findRequiredViewAsType(source, R.id.flPdfContainer, "field 'flPdfContainer'", FrameLayout.class);
    target.controlBar = Utils.findRequiredViewAsType(source, R.id.statusbar, "field 'controlBar'", MiniLessonControlBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MiniLessonActivity target = this.target;
    // Clearing target before the fields makes any second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flPdfContainer = null;
    target.controlBar = null;
  }
}
