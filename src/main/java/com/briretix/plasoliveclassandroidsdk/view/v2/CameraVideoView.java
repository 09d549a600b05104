/*
 * Shows one class member's camera tile: the video surface from AVManager, camera, voice, mirror,
 * fix, mark and full-screen buttons, the name, a role badge or medal count, and a border in the
 * group's colour. bind(User) stores the user and refreshes every sub-view. onAttachedToWindow
 * binds again and subscribes to the group, user-status and score streams, which are disposed when
 * the view detaches. A tap switches between a name-only state and a control state in which the
 * bottom bar slides in. In full screen, one finger drags the tile and two fingers resize it at
 * 4:3, while a CameraVideoViewHelper moves the tile between containers.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import autodispose2.AutoDispose;
import autodispose2.android.ViewScopeProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.briretix.Globals;
import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.data.Group;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.User;
import cn.briretix.server.req.control.DisableRequest;
import cn.briretix.server.req.control.EnableRequest;
import cn.briretix.server.req.control.ReportStateRequest;
import cn.briretix.server.req.control.VideoMarkRequest;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.R2;
import com.briretix.plasoliveclassandroidsdk.upimefActivity;
import com.briretix.plasoliveclassandroidsdk.util.FindUserUtil;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.VoiceVolumeView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class CameraVideoView extends CoordinatorLayout {
    private static final String TAG = "CameraVideoView";
    @BindView(R2.id.videoContainer)
    FrameLayout videoContainer;
    @BindView(R2.id.ivCamera)
    ImageView ivCamera;
    @BindView(R2.id.ivMirror)
    ImageView ivMirror;
    @BindView(R2.id.ivVoice)
    ImageView ivVoice;
    @BindView(R2.id.tvMedalCount)
    TextView tvMedalCount;
    @BindView(R2.id.tvName)
    TextView tvName;
    @BindView(R2.id.ivFix)
    ImageView ivFix;
    @BindView(R2.id.ivMark)
    ImageView ivMark;
    @BindView(R2.id.ivFullScreen)
    ImageView ivFullScreen;
    @BindView(R2.id.ivRole)
    ImageView ivRole;
    @BindView(R2.id.clRoot)
    View clRoot;
    @BindView(R2.id.voiceView)
    VoiceVolumeView voiceView;
    @BindView(R2.id.ivMedal)
    ImageView ivMedal;
    @BindView(R2.id.ivCameraOff)
    ImageView ivCameraOff;
    @BindView(R2.id.bottomLayout)
    View bottomLayout;

    /**
     * Copies the user's fix LiveData into ivFix's selected state, and a null value counts as not
     * fixed; onFix reads this selected state back to decide the new value.
     */
    private Observer<? super Boolean> fixObserver = isFix -> ivFix.setSelected(isFix == null ? false : isFix);
    /**
     * The fix button is shown only while the shift LiveData is true, the local user is a speaker
     * and this tile's user is a listener; in every other case it is GONE.
     */
    private Observer<? super Boolean> shiftOpenObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean open) {
            User me = DataManager.getInstance().getMe();
            if (open && me != null && me.isSpeaker() && user != null && user.isListener()) {
                ivFix.setVisibility(View.VISIBLE);
            } else {
                ivFix.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Both animators are inflated once in the constructor, and each start sets their value range
     * again from bottomLayout's current height.
     */
    private final ObjectAnimator showAnimator;
    private final ObjectAnimator hideAnimator;

    /**
     * Set by switchFullScreen; touch drag and resize act only while it is true, and the helper and
     * AVManager get the same value.
     */
    private boolean isFullScreen;
    /**
     * Mirror state of the video; it goes to AVManager and to markVideo as cameraState.
     */
    private boolean isMirror;

    private CameraVideoViewHelper helper;
    @Nullable
    private View videoView;
    private upimefActivity activity;

    /**
     * Raw screen coordinates of the previous pointer event, used to compute the drag delta.
     */
    private float lastX;
    private float lastY;
    /**
     * Current gesture mode, one of the three OP_ constants below, set from the pointer down and up
     * actions.
     */
    private int opType;
    private static final int OP_NORMAL = 0;
    private static final int OP_MOVE = 1;
    private static final int OP_RESIZE = 2;
    /**
     * Lower bound in pixels for layoutParams.width during a pinch resize.
     */
    private static final int MINI_CAMERA_WIDTH = 150;
    /**
     * Height-to-width ratio applied in onMeasure and kept by resizeView, so 0.75 gives 4:3.
     */
    private static final float HEIGHT_SCALE = 0.75f;

    /**
     * Distance between the two pointers at the previous resize step.
     */
    private float lastDistance;
    private User user;
    /**
     * True while the control state is shown after a tap; this is not the video mirror flag.
     */
    private boolean isDisplayMirror;


    public CameraVideoView(@NonNull Context context) {
        this(context, null);
    }

    public CameraVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before ButterKnife.bind, because every listener and animator
        // below dereferences the bound fields.
        inflate(context, R.layout.camera_video_view, this);
        ButterKnife.bind(this, this);
        // activity stays null for any other context; bind passes it on to
        // FindUserUtil.showVolumeForVideo.
        if (context instanceof upimefActivity) {
            activity = (upimefActivity) context;
        }

        ivFullScreen.setOnClickListener(v -> {
            switchFullScreen();
        });

        setOnClickListener(v -> {
            isDisplayMirror = !isDisplayMirror;
            updateDisplayMode();
        });
        ivMirror.setOnClickListener(v -> {
            setMirror(!isMirror);
        });
        // Hidden for listeners, and otherwise shown only when Globals reports video-mark support;
        // getMe() is dereferenced directly, so the local user must exist before this view is
        // built.
        ivMark.setVisibility(DataManager.getInstance().getMe().isListener() ? View.GONE : Globals.INSTANCE.supportVideoMark() ? VISIBLE : GONE);
        ivMark.setOnClickListener(v -> markVideo());
        // The voice and camera buttons toggle from the user's current state, and they do nothing
        // until a user is bound.
        ivVoice.setOnClickListener(v -> {
            if (user != null) {
                enableVoice(!user.isMicroOpened());
            }
        });
        ivCamera.setOnClickListener(v -> {
            if (user != null) {
                enableCamera(!user.isCameraOpened());
            }
        });
        ivFix.setOnClickListener(v -> {
            if (user != null) {
                onFix(user);
            }
        });

        // The show animator keeps the bar VISIBLE both at its start and at its end; the cast
        // relies on the resource being an ObjectAnimator.
        showAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), R.animator.show_from_bottom);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                bottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The bar stays visible while it slides out and becomes INVISIBLE, still taking its space,
        // only when the animation ends.
        hideAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), R.animator.hide_to_bottom);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                bottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // user is still null here, so the tile starts with camera and mic unselected, the video
        // container hidden, the camera-off icon shown, and the name state.
        updateVideoState();
        updateVoiceState();
        isDisplayMirror = false;
        updateDisplayMode();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding again on attach re-registers the observers that onDetachedFromWindow removed, so
        // a tile moved between containers keeps getting updates.
        if (user != null) {
            bind(user);
            user.getFixLiveData().observeForever(fixObserver);
        }
        // Each stream is observed on the main thread and disposed by ViewScopeProvider on detach;
        // a group change runs bind again so the border and labels follow it.
        SubjectManager.getInstance().subjectGroupInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(groupSetting -> {
                    if (user != null) {
                        bind(user);
                    }
                });
        SubjectManager.getInstance().subjectUserStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(it -> {
                    // Statuses for other users are ignored, and a match uses User.equals.
                    if (user == null || !user.equals(it)) {
                        return;
                    }

                    //如果需要标注的人是全屏状态的
                    if (it.isMark && isFullScreen) {
                        // A marked user's full-screen tile drops its video view and hides itself;
                        // the next status that fails this test makes it visible again.
                        videoContainer.removeAllViews();

                        videoView = null;
                        setVisibility(GONE);
                    } else {
                        // When the tile comes back from hidden, it fetches a video view from
                        // AVManager if it holds none.
                        if (getVisibility() != VISIBLE) {
                            setVisibility(VISIBLE);

                            if (videoView == null) {
                                setVideoView(AVManager.getInstance().getVideoView(it));
                            }
                        }

                        updateVideoState();
                        updateVoiceState();

                        // An online user with a uid gets a video view once; going offline clears
                        // it, so a later online status fetches a new one.
                        if (it.getUid() != null && it.isOnline() && videoView == null) {
                            setVideoView(AVManager.getInstance().getVideoView(it));
                        } else if (!it.isOnline()) {
                            videoContainer.removeAllViews();
                            videoView = null;
                        }
                    }
                });
        // Both score streams act only as triggers; the number shown is read from user.score and
        // not from the event.
        SubjectManager.getInstance().subjectScoreInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(it -> {
                    if (user != null) tvMedalCount.setText(String.valueOf(user.score));
                });
        SubjectManager.getInstance().subjectRedpacketAllScore()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(it -> {
                    if (user != null) tvMedalCount.setText(String.valueOf(user.score));
                });
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes the observers added with observeForever in bind, because LiveData never drops
        // those by itself.
        super.onDetachedFromWindow();
        if (user != null) {
            user.getFixLiveData().removeObserver(fixObserver);
        }

        LiveData<Boolean> shiftOpenLiveData = DataManager.getInstance().getShiftOpenLiveData();
        if (shiftOpenLiveData != null) {
            shiftOpenLiveData.removeObserver(shiftOpenObserver);
        }
    }

    /**
     * The helper moves the tile in or out of the full-screen container, AVManager is told whether
     * to use this user's big remote stream, and ivFullScreen's selected state follows the flag.
     */
    private void switchFullScreen() {
        isFullScreen = !isFullScreen;
        if (helper != null) {
            helper.handleFullScreen(this, isFullScreen);
        }
        if (user != null) AVManager.getInstance().setRemoteBigVideoStream(user.getUid(), isFullScreen);
        ivFullScreen.setSelected(isFullScreen);
    }

    /**
     * 标记某人的视频
     */
    private void markVideo() {
        // A request is sent only while the user is not yet marked; cameraState carries the local
        // mirror flag as 1 or 0.
        if (user != null && !user.isMark) {
            VideoMarkRequest videoMarkRequest = new VideoMarkRequest();
            videoMarkRequest.cameraState = isMirror ? 1 : 0;
            videoMarkRequest.id = user.getUid();
            videoMarkRequest.name = user.getName();
            videoMarkRequest.send();
        }
    }

    /**
     * isExpand allows the animated bar when the local user is not a listener or the tile shows
     * that user; otherwise the bar just stays INVISIBLE. The control state hides the name and the
     * volume view and shows ivMirror, and the name state reverses the name and mirror views.
     */
    private void updateDisplayMode() {
        User me = DataManager.getInstance().getMe();
        boolean isExpand = me != null && (!me.isListener() || me.equals(user));
        if (isDisplayMirror) {
            tvName.setVisibility(View.INVISIBLE);
            ivMirror.setVisibility(View.VISIBLE);
            if (isExpand) {
                animBottomLayoutVisible();
            } else {
                bottomLayout.setVisibility(View.INVISIBLE);
            }

            voiceView.setVisibility(GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
            ivMirror.setVisibility(View.INVISIBLE);

            if (isExpand) {
                animBottomLayoutGone();
            } else {
                bottomLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void animBottomLayoutVisible() {
        if (showAnimator != null) {
            showAnimator.setTarget(bottomLayout);
            // Animates from the bar's height down to 0, so a 48-pixel bar goes 48 to 0; the
            // animated property is set in the animator resource.
            showAnimator.setFloatValues(bottomLayout.getHeight(), 0);
            showAnimator.start();
        }
    }

    private void animBottomLayoutGone() {
        if (hideAnimator != null) {
            hideAnimator.setTarget(bottomLayout);
            // Runs the reverse range, so a 48-pixel bar goes 0 to 48.
            hideAnimator.setFloatValues(0, bottomLayout.getHeight());
            hideAnimator.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 0.75 times the given width whatever the parent asks for,
        // so a width of 400 gives a height of 300.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * HEIGHT_SCALE), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A first finger starts a drag and a second finger switches to resize; lifting a non-last
        // finger stops both until the next down. super is always called so that click handling
        // still works.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                opType = OP_MOVE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                opType = OP_RESIZE;
                lastDistance = getDistance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                opType = OP_NORMAL;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isFullScreen) {
                    switch (opType) {
                        case OP_MOVE:
                            // Raw screen coordinates are used because changing the translation
                            // moves the view, which would shift coordinates local to the view.
                            float dx = event.getRawX() - lastX;
                            float dy = event.getRawY() - lastY;

                            setTranslationX(getTranslationX() + dx);
                            setTranslationY(getTranslationY() + dy);
                            lastX = event.getRawX();
                            lastY = event.getRawY();

                            break;
                        case OP_RESIZE:
                            // Only the change in finger distance since the previous move is passed
                            // on, so resizing is incremental.
                            float currentDistance = getDistance(event);
                            float resizeDelta = currentDistance - lastDistance;
                            resizeView(resizeDelta);
                            lastDistance = currentDistance;
                            break;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void resizeView(float delta) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // The delta is truncated to a multiple of 4, so 10 gives 3 × 4 = 12, and any delta
            // under 3 in size gives 0 and returns early.
            float d = (int) (delta / 3) * 4;
            if (d == 0) {
                return;
            }
            layoutParams.width = (int) (layoutParams.width + (d));
            // The width is clamped to at least MINI_CAMERA_WIDTH, and the height is then derived
            // at 4:3.
            if (layoutParams.width < MINI_CAMERA_WIDTH) {
                layoutParams.width = MINI_CAMERA_WIDTH;
            }
            layoutParams.height = (int) (layoutParams.width / 4.0f * 3);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // The left margin moves by d/2 and the top by 3d/8 so that the tile grows around its
            // centre; with d = 12, a 300×225 tile becomes 312×234, the left margin drops by 6 and
            // the top by 4.5, truncated.
            marginLayoutParams.leftMargin = (int) (marginLayoutParams.leftMargin - d / 2);
            marginLayoutParams.topMargin = (int) (marginLayoutParams.topMargin - d / 4 * 3 / 2);

            setLayoutParams(layoutParams);
        }
    }

    /**
     * 计算两个触点之间的距离，出错时返回 1
     */
    public float getDistance(MotionEvent event) {
        // Index 1 exists only while a second pointer is down; otherwise getX(1) throws and the
        // caller gets 1.
        try {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(dx * dx + dy * dy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }


    public void setCameraVideoViewHelper(CameraVideoViewHelper helper) {
        this.helper = helper;
    }

    /**
     * A null view is ignored and the current one kept; user must already be bound, because its uid
     * is read to apply the stream choice again.
     */
    public void setVideoView(View view) {
        if (view == null) {
            return;
        }
        if (videoContainer.getChildCount() > 0) {
            videoContainer.removeAllViews();
        }
        videoView = view;
        AVManager.getInstance().setRemoteBigVideoStream(user.getUid(), isFullScreen);
        videoContainer.addView(videoView);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    /**
     * Inverts the state the button shows; fixObserver then updates the button once the LiveData
     * changes.
     */
    private void onFix(User user) {
        user.setFix(!ivFix.isSelected());
    }

    /**
     * On one's own tile, only a speaker or assistant may open the camera, while anyone may close
     * it; local status and the server report follow only when AVManager.enableVideo succeeds, with
     * statusType 1 for on and 0 for off. On another user's tile, a single-user request keyed by
     * login name goes to the server.
     */
    public void enableCamera(boolean s) {
        User me = DataManager.getInstance().getMe();

        if (me.equals(user)) {
            if (me.isSpeaker() || me.isAssistant() || !s) {
                if (AVManager.getInstance().enableVideo(s)) {
                    DataManager.getInstance().onEnableStatusChanged(4, s, false);

                    ReportStateRequest reportStateRequest = new ReportStateRequest();
                    reportStateRequest.statusType = s ? 1 : 0;
                    reportStateRequest.status = 4;
                    reportStateRequest.send();
                }
            }
        } else {
            (s ? new EnableRequest(user.getLoginName(), EnableRequest.SINGLE_USER).setVideoEnable() : new DisableRequest(user.getLoginName(), DisableRequest.SINGLE_USER).setVideoDisable()).send();
        }
    }

    /**
     * Follows the same rules as enableCamera, but for audio. In the remote branch ivVoice
     * refreshes at once from the user's current flag, which changes only when a new status
     * arrives.
     */
    public void enableVoice(boolean s) {
        User me = DataManager.getInstance().getMe();
        if (me.equals(user)) {
            if (me.isSpeaker() || me.isAssistant() || !s) {
                if (AVManager.getInstance().enableAudio(s)) {
                    DataManager.getInstance().onEnableStatusChanged(1, s, false);

                    ReportStateRequest reportStateRequest = new ReportStateRequest();
                    reportStateRequest.statusType = s ? 1 : 0;
                    reportStateRequest.status = 1;
                    reportStateRequest.send();
                }
            }
        } else {
            (s ? new EnableRequest(user.getLoginName(), EnableRequest.SINGLE_USER).setAudioEnable() : new DisableRequest(user.getLoginName(), DisableRequest.SINGLE_USER).setAudioDisable()).send();
            updateVoiceState();
        }
    }

    /**
     * Does nothing when the value is unchanged; AVManager is called only with a bound user, but
     * the button state always follows.
     */
    public void setMirror(boolean mirror) {
        if (isMirror != mirror) {
            isMirror = mirror;
            if (user != null) AVManager.getInstance().setMirror(user.getUid(), mirror);
            ivMirror.setSelected(mirror);
        }
    }

    private void updateVoiceState() {
        boolean isMicroOpened = user != null && user.isMicroOpened();

        ivVoice.setSelected(isMicroOpened);
    }

    /**
     * When the camera is off, the container becomes INVISIBLE, so it keeps its layout, and the
     * placeholder icon shows instead.
     */
    private void updateVideoState() {
        boolean isCameraOpened = user != null && user.isCameraOpened();
        ivCamera.setSelected(isCameraOpened);

        videoContainer.setVisibility(isCameraOpened ? VISIBLE : INVISIBLE);
        ivCameraOff.setVisibility(isCameraOpened ? INVISIBLE : VISIBLE);
    }

    /**
     * The default background is set first so that a tile which loses its group goes back to it. A
     * 4dp padding and the group colour apply only with a group setting that has groups, a user
     * with a group id, and a listener; if no group matches the id, the padding stays with the
     * default colour.
     */
    private void updateBorder() {
        clRoot.setBackgroundColor(Color.parseColor("#D8D8D8"));
        GroupSetting groupSetting = DataManager.getInstance().getGroupSetting();
        boolean groupClosed = groupSetting == null || !groupSetting.hasGroup() || TextUtils.isEmpty(user.groupId) || !user.isListener();
        int padding = Res.dp2px(getContext(), groupClosed ? 0f : 4f);
        clRoot.setPadding(padding, padding, padding, padding);

        if (!groupClosed) {
            Group group = groupSetting.findGroupById(user.groupId);
            if (group != null) {
                clRoot.setBackgroundColor(Color.parseColor(group.getColor()));
            }
        }
    }

    /**
     * Tags the view with the user for CameraVideoViewHelper, registers the observers, and
     * refreshes every part of the tile. A listener sees the "myself" string on their own tile.
     * Speakers and assistants get a role badge and the others a medal count. The volume view shows
     * only for an open mic or a speaker.
     */
    public void bind(User user) {
        Log.d(TAG, "bind: " + user.getLoginName() + ", " + user.groupId);

        this.setTag(user);
        this.user = user;
        this.user.getFixLiveData().observeForever(fixObserver);
        LiveData<Boolean> shiftOpenLiveData = DataManager.getInstance().getShiftOpenLiveData();
        if (shiftOpenLiveData != null) {
            shiftOpenLiveData.observeForever(shiftOpenObserver);
        }

        updateVideoState();
        updateVoiceState();

        if (user.equals(DataManager.getInstance().getMe())
                && user.isListener()) {
            tvName.setText(R.string.general_myself);
        } else {
            tvName.setText(user.getName());
        }

        if (!user.isSpeaker() && !user.isAssistant()) {
            ivMedal.setVisibility(View.VISIBLE);
            tvMedalCount.setVisibility(View.VISIBLE);
            tvMedalCount.setText(String.valueOf(user.score));
            ivRole.setVisibility(View.GONE);
        } else {
            ivRole.setVisibility(View.VISIBLE);
            ivRole.setImageResource(user.isSpeaker() ? R.drawable.teacher_label : R.drawable.assistant_label);
            ivMedal.setVisibility(View.GONE);
            tvMedalCount.setVisibility(View.GONE);
        }

        if (user.isMicroOpened() || user.isSpeaker()) {
            FindUserUtil.showVolumeForVideo(activity, this.user.getUid(), ivMirror, voiceView);
        } else {
            voiceView.setVisibility(GONE);
        }

        updateBorder();
    }

}
