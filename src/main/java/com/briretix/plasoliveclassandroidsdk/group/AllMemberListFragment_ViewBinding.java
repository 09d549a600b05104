/*
 * Butter Knife binder for AllMemberListFragment. The constructor looks up each bound view in the
 * inflated layout, assigns it to the fragment's package-visible fields, and wires the five
 * clickable views to their handler methods through debouncing listeners. The clickable views are
 * also kept here so that unbind can detach their listeners. findRequiredView throws when an id is
 * absent, so the layout must contain all seven ids. unbind is marked CallSuper for subclass
 * binders and can succeed only once.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class AllMemberListFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets this to null, which marks the binding as
   * cleared.
   */
  private AllMemberListFragment target;

  private View tvGroupBtnView;

  private View ivPlatformView;

  private View ivWritingView;

  private View ivVideoView;

  private View ivAudioView;

  @UiThread
  public AllMemberListFragment_ViewBinding(final AllMemberListFragment target, View source) {
    this.target = target;

    View view;
    // topBar and rvAllMemberList are bound as fields only, with no click handler.
    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    view = Utils.findRequiredView(source, R.id.tvGroupBtn, "field 'tvGroupBtn' and method 'onGroupBtnClick'");
    target.tvGroupBtn = Utils.castView(view, R.id.tvGroupBtn, "field 'tvGroupBtn'", TextView.class);
    tvGroupBtnView = view;
    // The debouncing listener filters out repeated taps that arrive in quick succession, so a
    // burst of taps runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlatform, "field 'ivPlatform' and method 'onPlatformClick'");
    target.ivPlatform = Utils.castView(view, R.id.ivPlatform, "field 'ivPlatform'", ImageView.class);
    ivPlatformView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlatformClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivWriting, "field 'ivWriting' and method 'onWritingClick'");
    target.ivWriting = Utils.castView(view, R.id.ivWriting, "field 'ivWriting'", ImageView.class);
    ivWritingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWritingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivVideo, "field 'ivVideo' and method 'onVideoClick'");
    target.ivVideo = Utils.castView(view, R.id.ivVideo, "field 'ivVideo'", ImageView.class);
    ivVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAudio, "field 'ivAudio' and method 'onAudioClick'");
    target.ivAudio = Utils.castView(view, R.id.ivAudio, "field 'ivAudio'", ImageView.class);
    ivAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioClick();
      }
    });
    // The lookup and type check happen in one step because this view needs no listener.
    target.rvAllMemberList = Utils.findRequiredViewAsType(source, R.id.rvAllMemberList, "field 'rvAllMemberList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllMemberListFragment target = this.target;
    // A second unbind throws here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tvGroupBtn = null;
    target.ivPlatform = null;
    target.ivWriting = null;
    target.ivVideo = null;
    target.ivAudio = null;
    target.rvAllMemberList = null;

    // Detaching the listeners drops the anonymous classes, which hold a reference to the fragment.
    tvGroupBtnView.setOnClickListener(null);
    tvGroupBtnView = null;
    ivPlatformView.setOnClickListener(null);
    ivPlatformView = null;
    ivWritingView.setOnClickListener(null);
    ivWritingView = null;
    ivVideoView.setOnClickListener(null);
    ivVideoView = null;
    ivAudioView.setOnClickListener(null);
    ivAudioView = null;
  }
}
