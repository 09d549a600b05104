/*
 * A row for one speaker that shows avatar, name, score, device and stage controls, and sends
 * control requests when its parts are tapped. updateView derives every visible state from the
 * bound user plus DataManager's class type and group setting. The click handlers only send Enable,
 * Disable or Score requests, or ask AVManager about the video stream. They never change the view
 * themselves, so any change shows only after updateView runs again. Every handler returns early
 * while no user is bound.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.DataManager;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.User;
import cn.briretix.server.req.control.DisableRequest;
import cn.briretix.server.req.control.EnableRequest;
import cn.briretix.server.req.control.ScoreRequest;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;

public class SpeakerUserView extends UserView {

  @BindView(2759)
  TextView tvPlatformOn;
  @BindView(2758)
  TextView tvPlatformOff;
  @BindView(2760)
  TextView tvPlatformOnHandsUp;

  @BindView(2752)
  TextView tvMedal;
  @BindView(2526)
  View platformLayout;

  @BindView(2301)
  ImageView ivWriting;
  @BindView(2291)
  ImageView ivVideo;
  @BindView(2262)
  ImageView ivAudio;

  @BindView(2261)
  ImageView ivAppear;


  public SpeakerUserView(Context context) {
    this(context, null);
  }

  public SpeakerUserView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SpeakerUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected int viewLayoutId() {
    return R.layout.view_speaker_user;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

  }


  @Override
  protected void updateView() {
    if (null == user) return;
    boolean isVideo = DataManager.getInstance().isVideoClass();
    boolean online = user.isOnline();
    boolean handsUp = user.handsUp;
    // Each flag is read into a local once, so every branch below sees the same snapshot of the
    // user.
    boolean platformOn = user.isPlatformOn();
    boolean cameraOpened = user.isCameraOpened();
    boolean microOpened = user.isMicroOpened();
    boolean drawOpened = user.isDrawOpened();
    GroupSetting setting = DataManager.getInstance().getGroupSetting();
    if (online) {
      ivHead.setImageBitmap(Res.createTextImage(user.getName()));
    } else {
      ivHead.setImageBitmap(Res.grey(Res.createTextImage(user.getName())));
    }
    tvName.setText(user.getName());
    // Score and device icon are hidden for offline users, though the score text is still set.
    tvMedal.setVisibility(online ? View.VISIBLE : View.GONE);
    ivDevice.setVisibility(online ? View.VISIBLE : View.GONE);
    tvMedal.setText(String.valueOf(user.score));
    ivDevice.setImageResource(Res.getDevice(user.getDevice()));
    // Exactly one of the three stage buttons shows for an online user: hands-up invite when off
    // stage with a raised hand, plain invite when off stage without one, and take-down when on
    // stage. None shows when the user is offline.
    tvPlatformOnHandsUp.setVisibility(online && !platformOn && handsUp ? View.VISIBLE : View.GONE);
    tvPlatformOn.setVisibility(online && !platformOn && !handsUp ? View.VISIBLE : View.GONE);
    tvPlatformOff.setVisibility(online && platformOn ? View.VISIBLE : View.GONE);
    // The selected state mirrors each permission, so the icons can show on or off.
    ivAudio.setSelected(microOpened);
    ivVideo.setSelected(cameraOpened);
    ivWriting.setSelected(drawOpened);

    // The appear toggle shows only when a group setting exists, it is split, the user's camera is
    // open and the class is a video class. For example, a split setting with the camera closed
    // hides it.
    if (null != setting && setting.isSplit() && cameraOpened && DataManager.getInstance().isVideoClass()) {
      ivAppear.setVisibility(View.VISIBLE);
      ivAppear.setSelected(user.isAppear);
    } else {
      ivAppear.setVisibility(View.GONE);
    }
    // ivVideo's visibility is set only while on stage, where it is hidden in non-video classes.
    // Off stage, the platform layout is hidden and ivVideo keeps its last visibility.
    if (platformOn) {
      platformLayout.setVisibility(View.VISIBLE);
      ivVideo.setVisibility(DataManager.getInstance().isVideoClass() ? View.VISIBLE : View.GONE);
    } else {
      platformLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Both invite buttons send the same request: audio and drawing for this user, plus video in a
   * video class.
   */
  @OnClick({2759, 2760})
  void onPlatformOnClick() {
    if (null == user) return;
    EnableRequest request = new EnableRequest(user.getLoginName(), EnableRequest.SINGLE_USER);
    request.setAudioEnable().setDrawEnable();
    if (DataManager.getInstance().isVideoClass()) {
      request.setVideoEnable();
    }
    request.send();
  }

  /**
   * Takes the user off stage by revoking audio, drawing and video together, whatever the class
   * type.
   */
  @OnClick(2758)
  void onPlatformOff() {
    if (null == user) return;
    DisableRequest request = new DisableRequest(user.getLoginName(), DisableRequest.SINGLE_USER);
    request.setAudioDisable().setDrawDisable().setVideoDisable();
    request.send();
  }

  /**
   * Toggles drawing based on the user's locally known state. Only the request is sent; the stored
   * flag is not changed here.
   */
  @OnClick(2301)
  void onWritingClick() {
    if (null == user) return;
    if (user.isDrawOpened()) {
      disableWriting(user);
    } else {
      enableWriting(user);
    }
  }

  @OnClick(2752)
  void onMedalClick() {
    // A ScoreRequest is sent only for an online user.
    if (null == user || !user.isOnline()) return;
    new ScoreRequest(2, user).send();
  }

  @OnClick(2291)
  void onVideoClick() {
    if (null == user) return;
    if (user.isCameraOpened()) {
      disableVideo(user);
    } else {
      enableVideo(user);
    }
  }

  @OnClick(2262)
  void onAudioClick() {
    if (null == user) return;
    if (user.isMicroOpened()) {
      disableAudio(user);
    } else {
      enableAudio(user);
    }
  }



  @OnClick({2261})
  void onAppearClick() {
    if (null == user) return;
    // Passes the current isAppear flag straight to AVManager, which decides what that value does
    // to the user's video stream.
    AVManager.getInstance().muteUserVideoStream(user, user.isAppear);
  }

  /**
   * Each helper below builds a single-user request for one permission and sends it at once.
   */
  private void enableVideo(final User user) {
    EnableRequest request = new EnableRequest(user.getLoginName(), EnableRequest.SINGLE_USER);
    request.setVideoEnable();
    request.send();
  }

  private void disableVideo(final User user) {
    DisableRequest request = new DisableRequest(user.getLoginName(), DisableRequest.SINGLE_USER);
    request.setVideoDisable();
    request.send();
  }

  private void enableAudio(final User user) {
    EnableRequest request = new EnableRequest(user.getLoginName(), EnableRequest.SINGLE_USER);
    request.setAudioEnable();
    request.send();
  }

  private void disableAudio(final User user) {
    DisableRequest request = new DisableRequest(user.getLoginName(), DisableRequest.SINGLE_USER);
    request.setAudioDisable();
    request.send();
  }

  private void enableWriting(final User user) {
    EnableRequest request = new EnableRequest(user.getLoginName(), EnableRequest.SINGLE_USER);
    request.setDrawEnable();
    request.send();
  }

  private void disableWriting(final User user) {
    DisableRequest request = new DisableRequest(user.getLoginName(), DisableRequest.SINGLE_USER);
    request.setDrawDisable();
    request.send();
  }

}
