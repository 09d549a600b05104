/*
 * Wires the gallery and take-photo views in a PictureSelect layout: the constructor looks up each
 * required view, stores it on the target, and routes its clicks through a debouncing listener to
 * target.onClick. unbind must be called at most once, and it clears the target fields and both
 * listeners.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class PictureSelect_ViewBinding implements Unbinder {
  private PictureSelect target;

  private View llGalleryView;

  private View llTakephotoView;

  @UiThread
  public PictureSelect_ViewBinding(final PictureSelect target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the message names the field and
    // method being bound.
    view = Utils.findRequiredView(source, R.id.ll_gallery, "field 'll_gallery' and method 'onClick'");
    target.ll_gallery = view;
    llGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_takephoto, "field 'll_takephoto' and method 'onClick'");
    target.ll_takephoto = view;
    llTakephotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureSelect target = this.target;
    // A second call to unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_gallery = null;
    target.ll_takephoto = null;

    llGalleryView.setOnClickListener(null);
    llGalleryView = null;
    llTakephotoView.setOnClickListener(null);
    llTakephotoView = null;
  }
}
