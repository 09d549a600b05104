/*
 * ButterKnife binder for SpeakerUserView, built on the UserView binder. The superclass constructor
 * runs first. This constructor then binds the row's three stage buttons, score text, platform
 * layout and four icons, and attaches a debouncing click listener to every one except the platform
 * layout. Each clicked view is also kept in a private field here, so unbind can detach its
 * listener. unbind clears this class's fields and listeners before calling super.unbind.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class SpeakerUserView_ViewBinding extends UserView_ViewBinding {
  /**
   * Held with the SpeakerUserView type, so the subclass fields can be assigned and its handlers
   * called.
   */
  private SpeakerUserView target;

  /**
   * One field per clickable view, each holding the view whose listener unbind must remove.
   */
  private View tvPlatformOnView;

  private View tvPlatformOffView;

  private View tvPlatformOnHandsUpView;

  private View tvMedalView;

  private View ivWritingView;

  private View ivVideoView;

  private View ivAudioView;

  private View ivAppearView;

  @UiThread
  public SpeakerUserView_ViewBinding(SpeakerUserView target) {
    // The view is its own source, since SpeakerUserView's child views are looked up inside itself.
    this(target, target);
  }

  @UiThread
  public SpeakerUserView_ViewBinding(final SpeakerUserView target, View source) {
    // Runs first, so the inherited fields are bound before this class's.
    super(target, source);

    this.target = target;

    View view;
    // The message names both the field and the method, so a missing or mistyped view is reported
    // with both.
    view = Utils.findRequiredView(source, R.id.tvPlatformOn, "field 'tvPlatformOn' and method 'onPlatformOnClick'");
    target.tvPlatformOn = Utils.castView(view, R.id.tvPlatformOn, "field 'tvPlatformOn'", TextView.class);
    tvPlatformOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlatformOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPlatformOff, "field 'tvPlatformOff' and method 'onPlatformOff'");
    target.tvPlatformOff = Utils.castView(view, R.id.tvPlatformOff, "field 'tvPlatformOff'", TextView.class);
    tvPlatformOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlatformOff();
      }
    });
    // The hands-up invite button calls the same handler as the plain invite button, so both send
    // one identical request.
    view = Utils.findRequiredView(source, R.id.tvPlatformOnHandsUp, "field 'tvPlatformOnHandsUp' and method 'onPlatformOnClick'");
    target.tvPlatformOnHandsUp = Utils.castView(view, R.id.tvPlatformOnHandsUp, "field 'tvPlatformOnHandsUp'", TextView.class);
    tvPlatformOnHandsUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlatformOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMedal, "field 'tvMedal' and method 'onMedalClick'");
    target.tvMedal = Utils.castView(view, R.id.tvMedal, "field 'tvMedal'", TextView.class);
    tvMedalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMedalClick();
      }
    });
    // platformLayout is looked up as a plain View. It has no click handler and so no stored field.
    target.platformLayout = Utils.findRequiredView(source, R.id.platformLayout, "field 'platformLayout'");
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
    view = Utils.findRequiredView(source, R.id.ivAppear, "field 'ivAppear' and method 'onAppearClick'");
    target.ivAppear = Utils.castView(view, R.id.ivAppear, "field 'ivAppear'", ImageView.class);
    ivAppearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppearClick();
      }
    });
  }

  @Override
  public void unbind() {
    SpeakerUserView target = this.target;
    // Unbinding twice fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPlatformOn = null;
    target.tvPlatformOff = null;
    target.tvPlatformOnHandsUp = null;
    target.tvMedal = null;
    target.platformLayout = null;
    target.ivWriting = null;
    target.ivVideo = null;
    target.ivAudio = null;
    target.ivAppear = null;

    // The listeners are removed after the target's fields are cleared. This still works because
    // the views are held in this class's own fields.
    tvPlatformOnView.setOnClickListener(null);
    tvPlatformOnView = null;
    tvPlatformOffView.setOnClickListener(null);
    tvPlatformOffView = null;
    tvPlatformOnHandsUpView.setOnClickListener(null);
    tvPlatformOnHandsUpView = null;
    tvMedalView.setOnClickListener(null);
    tvMedalView = null;
    ivWritingView.setOnClickListener(null);
    ivWritingView = null;
    ivVideoView.setOnClickListener(null);
    ivVideoView = null;
    ivAudioView.setOnClickListener(null);
    ivAudioView = null;
    ivAppearView.setOnClickListener(null);
    ivAppearView = null;

    // The superclass is unbound last, reversing the constructor's order.
    super.unbind();
  }
}
