/*
 * Runs the landscape live-class screen that hosts the Flutter board, camera video, toolbar and
 * in-class tools. `init` asks a view model for the meeting config; its callback sets up casting,
 * sizes the board container, registers the data and AV managers with the Flutter module, and
 * builds the toolbar and status bar. Launch extras are copied into `Globals` by `initExtra`, and
 * `getUpimeParams` turns `Globals` into the board's start parameters. `initObserver` subscribes to
 * `SubjectManager` streams, delivered on the main thread and disposed with the activity lifecycle,
 * to drive tips, the timer, mic and hands-up views, cast controls, class breaks and red packets.
 * Toolbar clicks and red-packet callbacks become server requests, and `onDestroy` unregisters the
 * handlers before releasing the shared managers.
 */
package com.briretix.plasoliveclassandroidsdk;

import android.app.AlertDialog;
import android.app.Presentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.briretix.Globals;
import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.bridge.UpimeBoardDelegate;
import cn.briretix.bridge.msg.ConnectMessage;
import cn.briretix.bridge.msg.CtrlMessageKey;
import cn.briretix.bridge.msg.MessageCenter;
import cn.briretix.bridge.msg.MessageCenterKt;
import cn.briretix.bridge.msg.QiangdaqiMessage;
import cn.briretix.bridge.msg.TouziMessage;
import cn.briretix.data.User;
import cn.briretix.server.handler.ServerStateHandler;
import cn.briretix.server.req.control.ClassDisableRequest;
import cn.briretix.server.req.control.ClassEnableRequest;
import cn.briretix.server.req.control.DisableRequest;
import cn.briretix.server.req.control.EnableRequest;
import cn.briretix.server.req.control.NoParametersMessageRequest;
import cn.briretix.server.req.control.RedPacketRainRequest;
import cn.briretix.server.req.dealtool.OpenSmallBoard;

import com.briretix.aop.BriretixLog;
import com.briretix.plasoliveclassandroidsdk.fragment.AnswerAndStatisticsFragment;
import com.briretix.plasoliveclassandroidsdk.fragment.StatusBar;
import com.briretix.plasoliveclassandroidsdk.fragment.StatusBarVideo;
import com.briretix.plasoliveclassandroidsdk.fragment.ToolBarT;
import com.briretix.plasoliveclassandroidsdk.redpacket.RankingBean;
import com.briretix.plasoliveclassandroidsdk.redpacket.RedPacketUtil;
import com.briretix.plasoliveclassandroidsdk.skin.SkinHelper;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.ListenerToastTip;
import com.briretix.plasoliveclassandroidsdk.view.MirrorView;
import com.briretix.plasoliveclassandroidsdk.view.TeacherTip;
import com.briretix.plasoliveclassandroidsdk.view.TearchTimeOutTip;
import com.briretix.plasoliveclassandroidsdk.view.UpimeAnswer;
import com.briretix.plasoliveclassandroidsdk.view.UpimeMap;
import com.briretix.plasoliveclassandroidsdk.view.v2.CameraVideoViewHelper;
import com.briretix.plasoliveclassandroidsdk.view.v2.ClassRestDialog;
import com.briretix.plasoliveclassandroidsdk.view.v2.GroupOperationDialog;
import com.briretix.plasoliveclassandroidsdk.view.v2.HandsupView;
import com.briretix.plasoliveclassandroidsdk.view.v2.PenSelectPopupWindow;
import com.briretix.plasoliveclassandroidsdk.view.v2.UpimeTimer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Acts as the answer-page callback (`hide`/`exit`), the camera-helper provider for the video
 * status bar, the red-packet command sender and the toolbar click listener, all handled below.
 */
@BriretixLog
public class upimefActivity extends BaseUpimeActivity implements AnswerAndStatisticsFragment.AnswerPageEvent, StatusBarVideo.AudioClassRightContract, RedPacketUtil.RedPacketCmd, View.OnClickListener {

    public static final String EXTRA_IS_PAD = "extra_is_pad";
    /**
     * `onClick` refuses to open a small board once the inherited `smallBoardCount` reaches this
     * value, so with 1 only one small board can be open at a time.
     */
    private static final int MAX_SMALL_BOARD_COUNT = 1;

    /**
     * Intent keys read by `initExtra`: query, one-class flag, host, token, user name, invite code,
     * feature bits, cast support and class icon tag.
     */
    public static final String EXTRA_QUERY = "query";
    public static final String EXTRA_IS_ONE_CLASS = "is_oneclass";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_HOST = "host";
    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_INVITE_CODE = "inviteCode";
    public static final String EXTRA_FEATURES = "features";
    public static final String EXTRA_SUPPORT_CAST = "extra_support_cast";
    public static final String EXTRA_ENABLE_CLASS_ICON_TAG = "extra_enable_class_icon_tag";
    public static final String EXTRA_FRAGMENT_DATA = "fragment data class";

    public static final String EXTRA_URL = "extra_url";

    Logger logger = Logger.getLogger(upimefActivity.class);
    /**
     * These views are bound by `ButterKnife.bind` in `init`, after `setContentView`, and are null
     * before that call.
     */
    @BindView(R2.id.view_map)
    UpimeMap upimeMapView;
    @BindView(R2.id.main)
    public ConstraintLayout viewMain;
    @BindView(R2.id.fl_containerc)
    ConstraintLayout mFlContinerC;
    @BindView(R2.id.fl_right)
    FrameLayout mFlRight;

    @BindView(R2.id.fl_toolbar)
    FrameLayout mFlToolBar;
    @BindView(R2.id.examLayout)
    View examLayout;

    @BindView(R2.id.bt_cast)
    Button btnCast;

    @BindView(R2.id.ll_mic)
    LinearLayout ll_mic;

    @BindView(R2.id.handsup)
    HandsupView handsupView;
    @BindView(R2.id.upimeAnswer)
    UpimeAnswer upimeAnswer;
    @BindView(R2.id.fl_container)
    protected FrameLayout flContainer;

    @BindView(R2.id.fl_content)
    FrameLayout flFullScreenContainer;

    @BindView(R2.id.flPdfContainer)
    protected FrameLayout flPdfContainer;

    /**
     * Created in `init` over the full-screen container and handed out through
     * `getCameraVideoHelper`.
     */
    private CameraVideoViewHelper helper;
    /**
     * The board container looked up from the window; `RemotePresentation` reads it in its
     * `onCreate`, so it must be set before a presentation is shown.
     */
    private View castView;

    /**
     * Created lazily by the timer stream or the timer toolbar button and added to `viewMain`; the
     * stream removes it and sets it back to null when a config with time 0 arrives.
     */
    UpimeTimer upimeTimer;
    /**
     * Each tip view is created on the first tip for its role and then reused.
     */
    ListenerToastTip listenerToastTip;
    TeacherTip teacherTip;
    ClassRestDialog classRestDialog;
    private TearchTimeOutTip mTimeOutTip;

    public String meetingId;
    String query;
    public SharedPreferences pref = null;
    private AnswerAndStatisticsFragment testFragment;
    public long sendLogTime = 0;

    /**
     * Set true only when `initCast` finds a presentation display; `showCastButton` and
     * `switchCastMode` do nothing while it is false.
     */
    public boolean isCast = false;
    /**
     * Container that receives the status bar fragment: it defaults to the right panel and is
     * switched to the audio container when the config is audio-only.
     */
    private int mSettingContinerId = R.id.fl_right;

    /**
     * Steps run in this order: lifecycle observer, view-model observers, layout inflation, view
     * binding, stream subscriptions, optional log upload, and then the config fetch whose result
     * reaches the observers registered here.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        addLifeObserver();
        UpimeViewModel viewModel = new ViewModelProvider(this, ViewModelFactory.INSTANCE).get(UpimeViewModel.class);
        // Any error reported by the view model is shown as an exit dialog.
        viewModel.getError().observe(this, (it) -> {
            showExitDialog(it);
        });

        viewModel.getLiveClassConfig().observe(this, liveClassConfig -> {
            // Casting is set up per config delivery, before the layout work below, so `isCast` is
            // known when the user stream later decides on the cast button.
            initCast();

            if (liveClassConfig.isAudio()) {
                mSettingContinerId = R.id.fl_audio_container;
            } else {
                mFlRight.setVisibility(View.VISIBLE);
            }
            // The container's width and height are only known after layout, so sizing and UI setup
            // are posted to run once the view has been measured.
            mFlContinerC.post(() -> {
                //平板按4:3适配flutter界面，其他设备按高度以4:3计算宽度
                calcularFlutterLayout();

                DataManager.getInstance().init(mContext);
                AVManager.getInstance().init(mContext);
                // The managers are initialised and registered as Flutter command handlers before
                // `setupBaseUimpeUI` builds the toolbar; `onDestroy` removes them again.
                flutterModule.addCommandHandler(DataManager.getInstance());
                flutterModule.addCommandHandler(AVManager.getInstance());

                setupBaseUimpeUI(R.id.fl_toolbar, R.id.fl_container);
                toolBar.setClickListener(this);
                toolBar.setRecordAutoTime(true);
                toolBar.setRecordStatus(false);
                // The status bar goes into the container chosen above: the right panel for video
                // classes and the audio container for audio classes.
                getSupportFragmentManager().beginTransaction().replace(mSettingContinerId, StatusBar.getStatusBar()).commit();
            });

        });
        setContentView(R.layout.activity_upimef_land);

        ButterKnife.bind(this);
        initView();
        helper = new CameraVideoViewHelper(this, flFullScreenContainer);
        castView = getWindow().findViewById(R.id.fl_container);
        initObserver();
        // A pending log flag in preferences triggers one upload for the stored meeting ID, and the
        // flag is cleared so the next launch does not upload again.
        if (getLogLabel()) {
            Logger.upload(getMeetingId());
            setLogLabel(false);
        }
        // Starts the config request; its result or error arrives through the two observers
        // registered above.
        viewModel.getMeetingConfig();
        // An externally registered live-class listener, if any, gets a new board delegate once the
        // screen is set up.
        if (Globals.INSTANCE.getLiveClassListener() != null) {
            Globals.INSTANCE.getLiveClassListener().onLiveClassReady(new UpimeBoardDelegate());
        }
    }

    /**
     * The timeout tip follows the activity lifecycle; it must exist before `startTimeOutAlarm` and
     * the class-delay stream use `mTimeOutTip`.
     */
    private void addLifeObserver() {
        mTimeOutTip = new TearchTimeOutTip(mContext, mActivity);
        getLifecycle().addObserver(mTimeOutTip);
    }

    @Override
    protected View getPreviewContainer() {
        return flPdfContainer;
    }

    @Override
    protected Map<String, Object> getUpimeParams() {
        logger.debug("getUpimeParams");
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", Globals.INSTANCE.getMeetingId());
        params.put("query", Globals.INSTANCE.getQuery());
        params.put("name", Globals.INSTANCE.getUserName());
        String token = Globals.INSTANCE.getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("access_token", token);
        } else {
            logger.warn("access_token empty");
        }
        if (Globals.INSTANCE.getMurl() != null) {
            params.put("murl", Globals.INSTANCE.getMurl());
        } else {
            logger.warn("No valid murl!!");
        }
        params.put("env", Uri.parse(Globals.INSTANCE.getHost()).getHost());
        PenSelectPopupWindow.setDefaultPen(params, Globals.INSTANCE.getUserType());
        if (skinId == -1) {
            SkinHelper.setDefaultTheme(params);
        } else {
            SkinHelper.setDefaultTheme(params, skinId);
        }
        SkinHelper.setSkinId(this, skinId);
        return params;
    }

    private void initView() {
        // The show-answer-page row opens the answer fragment and hides itself; `hide()` makes it
        // visible again.
        findViewById(R.id.rl_show_answerpage).setOnClickListener(v -> {
            showTestFragment();
            v.setVisibility(View.GONE);
        });
        btnCast.setOnClickListener(v -> switchCastMode());
    }

    /**
     * Copies launch extras into `Globals`; the meeting ID is read back from `Globals`, not from
     * the intent. Host is only overwritten when supplied, and the one-class flag defaults to true.
     */
    @Override
    protected void initExtra() {
        query = getIntent().getStringExtra(EXTRA_QUERY);
        Globals.INSTANCE.setQuery(query);
        meetingId = Globals.INSTANCE.getMeetingId();
        Globals.INSTANCE.setOneClass(getIntent().getBooleanExtra(EXTRA_IS_ONE_CLASS, true));
        String host = getIntent().getStringExtra(EXTRA_HOST);
        if (host != null) {
            Globals.INSTANCE.setHost(host);
        }
        Globals.INSTANCE.setToken(getIntent().getStringExtra(EXTRA_TOKEN));
        Globals.INSTANCE.setUserName(getIntent().getStringExtra(EXTRA_USER_NAME));
        Globals.INSTANCE.setInviteCode(getIntent().getStringExtra(EXTRA_INVITE_CODE));
        // Feature bits start from the extra (default 0), and the two boolean extras add bits. For
        // example, a base of 1 with both flags set gives 1 | 0x10 | 2 = 0x13 (19).
        int features = getIntent().getIntExtra(EXTRA_FEATURES, 0);
        if (getIntent().getBooleanExtra(EXTRA_SUPPORT_CAST, false)) {
            features |= 0x10;
        }
        if (getIntent().getBooleanExtra(EXTRA_ENABLE_CLASS_ICON_TAG, false)) {
            features |= 2;
        }
        Globals.INSTANCE.setLiveClassFeatures(features);

    }

    /**
     * Fits the board container to 4:3. On a pad, a 1600x900 area has ratio 1.78 > 1.33, so width
     * becomes 900*4/3 = 1200 and height stays 900. A 1000x1000 pad area has ratio 1, so height
     * becomes 1000/(4/3) = 750. On other devices width is always height*4/3, so 720 high gives 960
     * wide regardless of the available width. Casting to int truncates any fraction.
     */
    private void calcularFlutterLayout() {
        int width = mFlContinerC.getWidth();
        int height = mFlContinerC.getHeight();

        if (Globals.INSTANCE.isPad(this)) {
            if (((double) width) / ((double) height) > (double) 4 / (double) 3) {
                width = (int) ((double) height * ((double) 4 / (double) 3));
            } else {
                height = (int) ((double) width / ((double) 4 / (double) 3));
            }
        } else {
            width = (int) ((double) height * ((double) 4 / (double) 3));
        }

        ViewGroup.LayoutParams params = mFlContinerC.getLayoutParams();
        params.width = width;
        params.height = height;
        mFlContinerC.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // While a red-packet dialog is showing, back presses are ignored entirely. Otherwise a
        // confirmation dialog is shown first.
        if (!RedPacketUtil.getInstance().isDialogShowing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialogNoBg);
            View currentView = View.inflate(mContext, R.layout.dialog_liveclass_out_layout, null);
            Button confirm = (Button) currentView.findViewById(R.id.button_confirm_liveclass);
            Button cancel = (Button) currentView.findViewById(R.id.button_cancle_liveclass);

            builder.setView(currentView);
            // The back key can close the confirmation dialog, but touching outside it cannot.
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            confirm.setOnClickListener((v) -> {
                // A visible timer gets the same `startTime(Integer.MAX_VALUE)` call used by
                // `stopTimer` before the activity performs its default back action.
                if (upimeTimer != null && upimeTimer.getVisibility() == View.VISIBLE) {
                    upimeTimer.startTime(Integer.MAX_VALUE);
                }
                dialog.dismiss();
                super.onBackPressed();
            });
            cancel.setOnClickListener((v) -> {
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * Each stream below is subscribed on the io scheduler, delivered on the main thread, and
     * disposed automatically through the activity's lifecycle scope.
     */
    private void initObserver() {

        SubjectManager.getInstance().subjectTip()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(helper -> {
                    // Listeners get a toast-style tip and other roles get a tip with a header. In
                    // both cases a literal tip string takes priority over the string resource id.
                    if (helper.isListener) {
                        if (listenerToastTip == null) {
                            listenerToastTip = new ListenerToastTip(this, R.style.toastTip);
                        }
                        listenerToastTip.showContent(helper.tip != null ? helper.tip : getString(helper.tipRes), Res.getTime());
                    } else {
                        if (teacherTip == null) {
                            teacherTip = new TeacherTip(this, R.style.toastTip);
                        }
                        teacherTip.showHead(0, helper.header);
                        teacherTip.showContent(helper.header, helper.tip != null ? helper.tip : getString(helper.tipRes), Res.getTime());
                        teacherTip.show();
                    }
                });
        SubjectManager.getInstance().subjectMe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(user -> {
                    // The speaker's role comes from `DataManager`'s current user, while the mic
                    // and platform flags come from the emitted user. Speakers update the mic
                    // indicator, and others see hands-up only when not on the platform.
                    if (DataManager.getInstance().getMe().isSpeaker()) {
                        micEnabled(user.isMicroOpened());
                    } else {
                        showHandsUp(!user.isPlatformOn());
                    }

                    // Cast button visibility follows the current user's draw permission after
                    // every user update.
                    showCastButton(DataManager.getInstance().getMe().isDrawOpened());
                });

        SubjectManager.getInstance().subjectTimerInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(config -> {
                    // The first timer config creates and attaches the timer; listeners cannot see
                    // its close button.
                    if (upimeTimer == null) {
                        upimeTimer = new UpimeTimer(this);
                        viewMain.addView(upimeTimer);
                        if (DataManager.getInstance().getMe().isListener()) {
                            upimeTimer.hideCloseImage();
                        }
                    }

                    // A time of 0 stops the timer, detaches it and clears the field, so the next
                    // config creates a fresh one.
                    if ((config.getTime()) == 0) {
                        upimeTimer.startTime(Integer.MAX_VALUE);
                        viewMain.removeView(upimeTimer);
                        upimeTimer = null;
                    } else {
                        upimeTimer.startTime(config.getTime());
                    }
                });

        SubjectManager.getInstance().subjectLiveStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new SubjectManager.HelperObserver<ServerStateHandler.Status>() {
                    @Override
                    public void onNext(ServerStateHandler.Status status) {
                        // Every live-status update refreshes the teacher toolbar's recording time
                        // and restarts the class-over alarm.
                        modifyTeacherToolBar(status);
                        startTimeOutAlarm();
                    }
                });
        SubjectManager.getInstance().subjectRedPacketMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(messages -> {
                    // The command target is rebound before each message batch, so `RedPacketUtil`
                    // routes its commands back to this activity.
                    bindRedPacketCmd();
                    RedPacketUtil.getInstance().processRedPacketMessage(messages);
                });
        // Class-status values go to `classBreak`: true continues the class and false opens the
        // rest dialog.
        SubjectManager.getInstance()
                .subjectClassStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(classBreak -> classBreak(classBreak));
        SubjectManager.getInstance()
                .subjectClassDelay()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(integer -> {
                    Toast.makeText(this, R.string.class_delay_success, Toast.LENGTH_SHORT).show();
                    mTimeOutTip.delaySuccess();
                });
        // Only connect-state messages are handled here; each one is checked for a class-ending
        // reason.
        MessageCenter.INSTANCE.subscribe(this, (message, subscription) -> {
            if (message instanceof ConnectMessage) {
                onConnectMessage((ConnectMessage) message);
            }
            return false;
        }, new CtrlMessageKey(MessageCenterKt.CMD_CONNECT_STATE, ConnectMessage.class));
        SubjectManager.getInstance().subjectGroupInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(groupSetting -> {
                    // A missing group setting, or one without a group, is shown as a
                    // dismissed-group toast.
                    if (groupSetting == null || !groupSetting.hasGroup()) {
                        Toast.makeText(this, R.string.group_dismissed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Maps the disconnect reason to an exit prompt. Ids 10, 12, 6 and 3 end the class, show the
     * exit dialog and release the AV manager, and only id 10 also stops the timer. Any other id
     * leaves the class running with nothing shown.
     */
    private void onConnectMessage(ConnectMessage message) {
        String msg = getString(R.string.prompt_class_ended);
        boolean isFinished = true;
        switch (message.getReasonId()) {
            case 10:
                msg = getString(R.string.prompt_class_ended);
                stopTimer();
                break;
            case 12:
                msg = getString(R.string.prompt_class_ended_by_speaker, message.getName());
                break;
            case 6:
                msg = getString(R.string.prompt_kicked);
                break;
            case 3:
                msg = getString(R.string.prompt_kicked_by_self);
                break;
            default:
                isFinished = false;
                break;
        }
        if (isFinished) {
            showExitDialog(msg);
            AVManager.getInstance().release();
        }
    }

    private void stopTimer() {
        if (upimeTimer == null) {
            return;
        }
        upimeTimer.startTime(Integer.MAX_VALUE);
    }

    /**
     * Listeners, or a missing current user, get no alarm. The `endTime` query parameter is read by
     * appending the query to the host, and the seconds are converted to milliseconds:
     * `endTime=1000` becomes 1000000. A missing or non-numeric value makes `parseLong` throw
     * `NumberFormatException`, which is caught, so no alarm is set.
     */
    private void startTimeOutAlarm() {
        User me = DataManager.getInstance().getMe();
        if (me == null || me.isListener()) {
            return;
        }
        try {
            long endTimeSecond = Long.parseLong(Uri.parse(Globals.INSTANCE.getHost() + "?" + query).getQueryParameter("endTime"));
            mTimeOutTip.startClassOverAlarm(endTimeSecond * 1000);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a `ToolBarT` toolbar shows recording time; the status value is divided by 1000 before
     * it is passed on.
     */
    private void modifyTeacherToolBar(ServerStateHandler.Status status) {
        if (toolBar != null && toolBar instanceof ToolBarT) {
            ((ToolBarT) toolBar).modifyRecodTime(status.recordTime / 1000, status.recoreded);
        }
    }

    /**
     * Runs only when casting is supported. The first valid display with the presentation flag gets
     * a `RemotePresentation`, casting is marked active and the map view mirrors the board
     * container; later displays are ignored.
     */
    private void initCast() {
        if (!Globals.INSTANCE.supportCast()) {
            return;
        }
        DisplayManager mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        for (Display display : mDisplayManager.getDisplays()) {
            if (display.isValid() && (display.getFlags() & Display.FLAG_PRESENTATION) == Display.FLAG_PRESENTATION) {
                new RemotePresentation(this, display, this).show();
                isCast = true;
                upimeMapView.setMapView(flContainer);
                break;
            }
        }
    }

    /**
     * Changes visibility only on a change of state: permission granted while the button is hidden
     * shows it, and permission removed while it is visible hides it. The map view is hidden in
     * both cases and is only shown again through `switchCastMode`.
     */
    private void showCastButton(boolean showByServer) {
        if (!isCast) {
            return;
        }
        if (showByServer && btnCast.getVisibility() != View.VISIBLE) {
            btnCast.setVisibility(View.VISIBLE);
            upimeMapView.setVisibility(View.GONE);
        } else if (!showByServer && btnCast.getVisibility() == View.VISIBLE) {
            btnCast.setVisibility(View.GONE);
            upimeMapView.setVisibility(View.GONE);
        }
        return;
    }

    /**
     * After toggling, mode 1 hides the map view and any other mode shows it.
     */
    private void switchCastMode() {
        if (!isCast) {
            return;
        }
        upimeMapView.switchMode();
        int visiblity = View.GONE;
        if (upimeMapView.getMode() != 1) {
            visiblity = View.VISIBLE;
        }
        upimeMapView.setVisibility(visiblity);
    }

    private void showTestFragment() {
        // One fragment instance is created and reused; `exit` removes it from the layout but keeps
        // the reference, so the next call adds the same instance again.
        if (testFragment == null) {
            testFragment = new AnswerAndStatisticsFragment();
            testFragment.setAnswerPageEvent(this);
        }
        examLayout.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.examLayout, testFragment, "TestFragment").commit();
    }

    @Override
    public void hide() {
        examLayout.setVisibility(View.GONE);
        findViewById(R.id.rl_show_answerpage).setVisibility(View.VISIBLE);
    }

    /**
     * Unlike `hide`, this removes the fragment and hides the answer entry area, so the show-answer
     * row does not come back.
     */
    @Override
    public void exit() {
        examLayout.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().remove(testFragment).commit();
        findViewById(R.id.fl_answer).setVisibility(View.GONE);
    }

    @Override
    public CameraVideoViewHelper getCameraVideoHelper() {
        return helper;
    }

    /**
     * Every click first dismisses the toolbar popup and then dispatches on the view id.
     */
    @Override
    public void onClick(View v) {
        toolBar.dismiss();
        if (v.getId() == R.id.iv_test) {
            showTestFragment();
        } else if (v.getId() == R.id.iv_cut) {
            insertScreenShot();
        } else if (v.getId() == R.id.iv_timer) {
            // The timer button only creates and attaches a timer when none exists; it does not
            // start it.
            if (upimeTimer == null) {
                upimeTimer = new UpimeTimer(this);
                if (DataManager.getInstance().getMe().isListener()) {
                    upimeTimer.hideCloseImage();
                }
                viewMain.addView(upimeTimer);
            }
        } else if (v.getId() == R.id.iv_open_small_board) { //打开小黑板
            if (smallBoardCount >= MAX_SMALL_BOARD_COUNT) {
                logger.warn("Reached max small board count limitation");
                Toast.makeText(mContext, R.string.prompt_smallboard_exist, Toast.LENGTH_LONG).show();
                return;
            }
            // The small board is requested from the server; `smallBoardCount` is not changed here.
            new OpenSmallBoard().send();
        } else if (v.getId() == R.id.ivRedpacket) {
            bindRedPacketCmd();
            RedPacketUtil.getInstance().setRedBagRain();
        } else if (v.getId() == R.id.ll_gallery) {
            insertImageFromGallery();
        } else if (v.getId() == R.id.ll_takephoto) {
            insertImageFromCamera();
        } else if (v.getId() == R.id.tb_out) {
            toolBar.exit();
        } else if (v.getId() == R.id.ll_recorder || v.getId() == R.id.v_recorder) {
            // Resetting the recorder applies only to a `ToolBarT` toolbar.
            if (toolBar instanceof ToolBarT) {
                ((ToolBarT) toolBar).resetRecord();
            }
        } else if (v.getId() == R.id.ivQiangdaqi) {
            startQiangdaqi();
        } else if (v.getId() == R.id.ivTouzi) {
            startTouzi();
        }
    }

    private void startTouzi() {
        new TouziMessage().send();
    }

    private void startQiangdaqi() {
        new QiangdaqiMessage().send();
    }

    /**
     * The red-packet dialog is closed and shared state cleared first. The Flutter handlers are
     * unregistered before the managers they point to are released, and `super.onDestroy()` runs
     * last.
     */
    @Override
    protected void onDestroy() {
        RedPacketUtil.getInstance().closeDialog();
        Globals.INSTANCE.resetMeetingConfig();
        Globals.INSTANCE.setLiveClassListener(null);
        flutterModule.removeCommandHandler(DataManager.getInstance());
        flutterModule.removeCommandHandler(AVManager.getInstance());
        DataManager.getInstance().release();
        AVManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * A presentation shown on the secondary display that mirrors the board container through a
     * `MirrorView`.
     */
    private final class RemotePresentation extends Presentation {

        upimefActivity activity;

        public RemotePresentation(Context context, Display display, upimefActivity activity) {
            super(context, display);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_upime_cast);
            MirrorView mv = findViewById(R.id.mv_upime);
            mv.setV(castView);
        }
    }

    /**
     * Opens the private "logs" preferences once and caches them; the log flag and the meeting ID
     * are stored there under separate keys.
     */
    public SharedPreferences getPref() {
        if (pref == null) {
            pref = getSharedPreferences("logs", MODE_PRIVATE);
        }
        return pref;
    }

    /**
     * `apply` saves the flag without blocking; `getLogLabel` reads it with a default of false.
     */
    public void setLogLabel(boolean isSetLog) {
        SharedPreferences.Editor edit = getPref().edit();
        edit.putBoolean("logs", isSetLog);
        edit.apply();
    }

    public boolean getLogLabel() {
        return getPref().getBoolean("logs", false);
    }

    public void setMeetingId(String meetingId) {
        SharedPreferences.Editor edit = getPref().edit();
        edit.putString("meetingId", meetingId);
        edit.apply();
    }

    public String getMeetingId() {
        return getPref().getString("meetingId", "");
    }

    /**
     * In video classes the camera preview is paused while the device camera is in use, and
     * `onFinishCamera` resumes it; audio classes skip both steps.
     */
    @Override
    protected void onPrepareCamera() {
        if (!Globals.INSTANCE.isAudio()) {
            AVManager.getInstance().pausePreview();
        }
    }

    @Override
    protected void onFinishCamera() {
        if (!Globals.INSTANCE.isAudio()) {
            AVManager.getInstance().resumePreview();
        }
    }

    public Observable<List<String>> getInviteCode () {
        return null;
    }

    public void uploadProblemLog() {
    }

    /**
     * The confirmation text shows the remaining time (end time minus now) when an end time is
     * known, and a generic prompt otherwise. Confirming sends the end request, closes the dialog
     * and finishes the activity.
     */
    public void showEndClass() {
        GroupOperationDialog dialog = new GroupOperationDialog(this);
        Long endTime = Globals.INSTANCE.getEndTimeInMillis();
        String content;
        if (endTime != null) {
            content = getString(R.string.end_class_time_format, Res.getSurplusTime(this, endTime - System.currentTimeMillis()));
        } else {
            content = getString(R.string.end_class_time);
        }
        dialog.setContent(getString(R.string.general_prompt), content);
        dialog.setOkContent(R.string.end_class);
        dialog.setClickOKButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NoParametersMessageRequest(8).send();
                dialog.dismiss();
                upimefActivity.this.finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * The user's own permissions are closed before the dialog opens. The dialog is resized to
     * 280x210 dp after `show`, and only when `mycontrol` is true is a class-disable request sent.
     */
    public void showRestDialog(boolean mycontrol, boolean isListener) {
        closeMyPermission(true);
        classRestDialog = new ClassRestDialog(this, R.style.customDialog, mycontrol, isListener);
        classRestDialog.show();
        Window window = classRestDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Res.dp2px(this, 280);
        lp.height = Res.dp2px(this, 210);
        window.setAttributes(lp);
        if (mycontrol) {
            new ClassDisableRequest(16).send();
        }
    }

    /**
     * Dismisses any showing rest dialog, reopens the user's permissions, and lets non-listeners
     * send the class-enable request.
     */
    public void continueClass() {
        if (classRestDialog != null && classRestDialog.isShowing()) {
            classRestDialog.dismiss();
            classRestDialog = null;
        }
        closeMyPermission(false);
        if (!DataManager.getInstance().getMe().isListener())
            new ClassEnableRequest(16).send();
    }

    /**
     * Sends a single-user disable or enable request for the current user, using status 3 in audio
     * classes and 7 otherwise.
     */
    private void closeMyPermission(boolean close) {
        User me = DataManager.getInstance().getMe();
        if (close) {
            if (Globals.INSTANCE.isAudio()) {
                new DisableRequest(me.getLoginName(), DisableRequest.SINGLE_USER).setStatus(3).send();
            } else {
                new DisableRequest(me.getLoginName(), DisableRequest.SINGLE_USER).setStatus(7).send();
            }
        } else {
            if (Globals.INSTANCE.isAudio()) {
                new EnableRequest(me.getLoginName(), EnableRequest.SINGLE_USER).setStatus(3).send();
            } else {
                new EnableRequest(me.getLoginName(), EnableRequest.SINGLE_USER).setStatus(7).send();
            }
        }
    }

    /**
     * The mic indicator is shown when the mic is closed and hidden when it is open.
     */
    public void micEnabled(boolean enabled) {
        ll_mic.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    public void showHandsUp(boolean show) {
        // The hands-up view is reset before it is hidden, so it starts fresh the next time it
        // appears.
        if (!show) {
            handsupView.recover(false);
        }
        handsupView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the current user's listener flag and login name to `RedPacketUtil` and registers this
     * activity as its command sender.
     */
    private void bindRedPacketCmd() {
        boolean isTeacher = DataManager.getInstance().getMe().isListener();
        String loginName = DataManager.getInstance().getMe().getLoginName();
        RedPacketUtil.getInstance().setMessage(isTeacher, loginName, this);
        RedPacketUtil.getInstance().setRedPacketCmd(this);
    }

    /**
     * Builds the set command as [32, 3, count, duration in ms, score, sender login name]; a
     * `second` of 5 is sent as 5000. The close, score and start commands below share the leading
     * 32 and differ only in their second element (6, 1 and 4).
     */
    @Override
    public void sendSetCmd(int time, int second, int score) {
        List<Object> list = new ArrayList<Object>();
        list.add(32);
        list.add(3);
        list.add(time);
        list.add(second * 1000);
        list.add(score);
        list.add(DataManager.getInstance().getMe().getLoginName());
        new RedPacketRainRequest(list).send();
    }

    @Override
    public void sendCloseCmd() {
        List<Object> list = new ArrayList<>();
        list.add(32);
        list.add(6);
        new RedPacketRainRequest(list).send();
    }

    @Override
    public void sendScoreCmd() {
        List<Object> list = new ArrayList<>();
        list.add(32);
        list.add(1);
        new RedPacketRainRequest(list).send();
    }

    @Override
    public void sendStartCmd() {
        List<Object> list = new ArrayList<>();
        list.add(32);
        list.add(4);
        new RedPacketRainRequest(list).send();
    }

    /**
     * Null or empty lists return without publishing anything, and zero scores are skipped. The
     * current user's entry is added to their own score, which is then published: 10 plus a bean of
     * 5 publishes 15. Other entries update a known user's score, and unknown login names are
     * ignored. The full list is published once after the loop.
     */
    @Override
    public void updateScore(List<RankingBean> beans) {
        if (beans == null || beans.size() == 0) {
            return;
        }
        for (RankingBean bean : beans) {
            if (bean.score != 0) {
                User me = DataManager.getInstance().getMe();
                if (TextUtils.equals(me.getLoginName(), bean.loginName)) {
                    me.score += bean.score;
                    SubjectManager.getInstance().publicRedpacketScore(me.score);
                    continue;
                }
                User user = DataManager.getInstance().getUserByLoginName(bean.loginName);
                if (user != null) {
                    user.score += bean.score;
                }
            }
        }
        SubjectManager.getInstance().publishRedpacketAllScore(beans);
    }

    /**
     * True continues the class; false opens the rest dialog without own control, passing the
     * current user's listener flag.
     */
    private void classBreak(boolean classBreak) {
        if (classBreak) {
            continueClass();
        } else {
            showRestDialog(false, DataManager.getInstance().getMe().isListener());
        }
    }
}
