/*
 * Builds the classroom settings panel shown as a tall popup: switches for camera, microphone,
 * message toasts and join/leave tips, a front/rear camera choice, a background-mode page of board
 * skins, and a feedback entry. The camera and microphone switches send enable or disable requests
 * for the current user. The two tip switches store their state per login name through
 * SettingHelper. A skin tap reaches onSkinClick through the binding class; onSkinClick applies the
 * skin, marks its icon through showSkin and notifies any registered lesson listeners on a single
 * worker thread. Theme notices from MessageCenter also reach showSkin, so the marked icon follows
 * skin changes made elsewhere.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.briretix.Globals;
import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.msg.CtrlMessageKey;
import cn.briretix.bridge.msg.Message;
import cn.briretix.bridge.msg.MessageCenter;
import cn.briretix.bridge.msg.MessageCenterKt;
import cn.briretix.bridge.msg.MessageObserver;
import cn.briretix.bridge.msg.ThemeMessage;
import cn.briretix.data.User;
import cn.briretix.server.req.control.DisableRequest;
import cn.briretix.server.req.control.EnableRequest;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.skin.SkinHelper;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.util.SettingHelper;
import com.briretix.plasoliveclassandroidsdk.view.BubbleLayout;
import com.briretix.plasoliveclassandroidsdk.view.data.SkinBean;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

public class SettingPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private static final String TAG = "SettingPopupWindow";

    Context context;
    View popupView;

    private RelativeLayout rl_set_title;

    private ImageView iv_feedback;

    private RelativeLayout rl_set_bgmode;

    private RelativeLayout rl_bgmode_title;

    private ImageView back;

    private LinearLayout ll_set_detail;

    private LinearLayout ll_bgmode_detail;

    private BubbleLayout bubbleLayout;

    private Switch switchCamera;
    Switch switchMic;
    Switch switchMessage;
    Switch switchRemind;
    private View rearCamera;
    private View frontCamera;
    TextView mTvSkin;

    /**
     * Icon views keyed by skin id (101–107 and 201–206), filled by initSkinIcons; showSkin marks
     * the entry whose key equals the shown skin's id.
     */
    private SparseArray<ImageView> ivSkinIcons = new SparseArray<>();
    /**
     * Icon currently marked as selected, or null when none is; showSkin clears it before marking
     * the next one, so at most one icon stays selected.
     */
    private ImageView mPickOnSkinIcon;

    private Map<Integer, SkinBean> mBgList = new HashMap<>();
    /**
     * One worker thread, so skin-change callbacks run off the UI thread and reach listeners in the
     * order of the taps.
     */
    private ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(1);

    public SettingPopupWindow(Context context) {
        this.context = context;
        popupView = LinearLayout.inflate(context, R.layout.layout_pad_set, null);

        setContentView(popupView);
        // Wires onSkinClick onto the skin option views; the tags that method reads are set later
        // in init, which is enough because they are only read at click time.
        ButterKnife.bind(this, popupView);
        // 设置宽高
        setHeight(Res.getScreenHeight(context) - Res.dp2px(context, 80));
        setWidth(Res.dp2px(context, 250));
        setFocusable(true);
        setOutsideTouchable(true);
        // init must come first: initState dereferences the switches and camera views it looks up.
        init();
        // 初始化各个开关状态
        initState();
    }

    private void init() {
        iv_feedback = (ImageView) popupView.findViewById(R.id.iv_feedback);
        bubbleLayout = (BubbleLayout) popupView.findViewById(R.id.bubbleLayout);
        rl_set_title = (RelativeLayout) popupView.findViewById(R.id.rl_set_title);
        rl_bgmode_title = (RelativeLayout) popupView.findViewById(R.id.rl_bgmode_title);
        back = (ImageView) popupView.findViewById(R.id.iv_back);
        ll_set_detail = (LinearLayout) popupView.findViewById(R.id.ll_setting_detail);
        ll_bgmode_detail = (LinearLayout) popupView.findViewById(R.id.ll_bgmode_detail);
        rl_set_bgmode = (RelativeLayout) popupView.findViewById(R.id.rl_set_bgmode);
        mTvSkin = (TextView) popupView.findViewById(R.id.tv_skin);

        rl_set_bgmode.setOnClickListener(this);
        back.setOnClickListener(this);

        iv_feedback.setOnClickListener(this);

        popupView.findViewById(R.id.ll_dark).setOnClickListener(this);
        popupView.findViewById(R.id.ll_light).setOnClickListener(this);
        initSkinIcons();

        switchCamera = (Switch) popupView.findViewById(R.id.switch_camera);

        //切换摄像头状态
        switchCamera.setOnClickListener((view) -> {

            User me = DataManager.getInstance().getMe();
            boolean checked = switchCamera.isChecked();
            // 旁听者只能打开摄像头
            if (!me.isListener() || checked) {
                if (checked) {
                    new EnableRequest(me.getLoginName(), EnableRequest.SINGLE_USER).setVideoEnable().send();
                } else {
                    new DisableRequest(me.getLoginName(), DisableRequest.SINGLE_USER).setVideoDisable().send();
                }
            }
        });

        frontCamera = popupView.findViewById(R.id.rlFrontCamera);
        // Both rows call switchCamera, which refreshes their selected state only when the switch
        // succeeds.
        frontCamera.setOnClickListener(view -> switchCamera(true));

        rearCamera = popupView.findViewById(R.id.rlRearCamera);
        rearCamera.setOnClickListener(view -> switchCamera(false));

        switchMic = (Switch) popupView.findViewById(R.id.switch_micro);

        //切换麦克风状态
        switchMic.setOnClickListener((view) -> {

            User me = DataManager.getInstance().getMe();
            boolean checked = switchMic.isChecked();

            if (checked) {
                new EnableRequest(me.getLoginName(), EnableRequest.SINGLE_USER).setAudioEnable().send();
            } else {
                new DisableRequest(me.getLoginName(), DisableRequest.SINGLE_USER).setAudioDisable().send();
            }
        });

        switchMessage = (Switch) popupView.findViewById(R.id.switch_message);
        // 消息提醒开关
        switchMessage.setOnCheckedChangeListener((button, isChecked) -> {
            User me = DataManager.getInstance().getMe();
            if (me != null) {
                SettingHelper.getInstance(context).setToastMessageEnable(me.getLoginName(), isChecked);
            }
        });
        //加入退出提醒开关
        switchRemind = (Switch) popupView.findViewById(R.id.switch_remind);
        switchRemind.setOnCheckedChangeListener((button, isChecked) -> {
            User me = DataManager.getInstance().getMe();

            if (me != null) {
                SettingHelper.getInstance(context).setOnlineTipsEnable(me.getLoginName(), isChecked);
            }
        });

        // Tags are the skin ids that onSkinClick hands to SkinHelper.setSkin and that key
        // ivSkinIcons; a new option needs a matching tag here and an entry in initSkinIcons.
        popupView.findViewById(R.id.ll_white_blank).setTag(101);
        popupView.findViewById(R.id.ll_white_line_h).setTag(102);
        popupView.findViewById(R.id.ll_white_line_f).setTag(103);
        popupView.findViewById(R.id.ll_white_line_point).setTag(104);
        popupView.findViewById(R.id.ll_white_english).setTag(105);
        popupView.findViewById(R.id.ll_white_black).setTag(106);
        popupView.findViewById(R.id.ll_white_blackboard).setTag(107);
        popupView.findViewById(R.id.ll_black_empty).setTag(201);
        popupView.findViewById(R.id.ll_black_line_h).setTag(202);
        popupView.findViewById(R.id.ll_black_line_f).setTag(203);
        popupView.findViewById(R.id.ll_black_point).setTag(204);
        popupView.findViewById(R.id.ll_black_english).setTag(205);
        popupView.findViewById(R.id.ll_black_blackboard).setTag(206);

        // Theme notices reach cmdObserver from construction until the window is dismissed, when
        // the listener below unsubscribes it.
        MessageCenter.INSTANCE.subscribe(cmdObserver, new CtrlMessageKey(MessageCenterKt.CMD_BK_PAPER_NOTICE, ThemeMessage.class));
        this.setOnDismissListener(() -> {
            MessageCenter.INSTANCE.unsubscribe(cmdObserver);
        });

        // In audio mode the camera switch and the camera choice rows are hidden.
        if(Globals.INSTANCE.isAudio()) {
            hideCamera();
        }
    }

    @OnClick({2421, 2424, 2423, 2425, 2422, 2419, 2420, 2375, 2378, 2377, 2379, 2376, 2374})
    public void onSkinClick(View view) {
        Log.d("Briretix_", "onSkinClick: " + view);
        // Views without an Integer tag are ignored. Example: ll_white_line_h carries 102, so
        // SkinHelper.setSkin(102) applies that skin and showSkin marks the icon stored under the
        // returned bean's id.
        if (view.getTag() instanceof Integer) {
            SkinBean skin = SkinHelper.setSkin((int) view.getTag());
            showSkin(skin);
            if (Globals.INSTANCE.getMiniLessonListener() != null) {
                // Both tasks capture skin and call onSkinChanged with its id on the worker thread,
                // so the listeners run off the UI thread.
                mFixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        Globals.INSTANCE.getMiniLessonListener().onSkinChanged(skin.getId());
                    }
                });
            }
            if (Globals.INSTANCE.getLiveClassListener() != null) {
                mFixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        Globals.INSTANCE.getLiveClassListener().onSkinChanged(skin.getId());
                    }
                });
            }
        }
    }

    private void initSkinIcons() {
        ivSkinIcons.put(101, popupView.findViewById(R.id.ivWhiteEmpty));
        ivSkinIcons.put(102, popupView.findViewById(R.id.ivWhiteLine));
        ivSkinIcons.put(103, popupView.findViewById(R.id.ivWhiteSquare));
        ivSkinIcons.put(104, popupView.findViewById(R.id.ivWhiteDot));
        ivSkinIcons.put(105, popupView.findViewById(R.id.ivWhiteEnglish));
        ivSkinIcons.put(106, popupView.findViewById(R.id.ivWhiteBoard));
        ivSkinIcons.put(107, popupView.findViewById(R.id.ivLightBlackBoard));
        ivSkinIcons.put(201, popupView.findViewById(R.id.ivBlackEmpty));
        ivSkinIcons.put(202, popupView.findViewById(R.id.ivBlackLine));
        ivSkinIcons.put(203, popupView.findViewById(R.id.ivBlackGrid));
        ivSkinIcons.put(204, popupView.findViewById(R.id.ivBlackPoint));
        ivSkinIcons.put(205, popupView.findViewById(R.id.ivBlackEnglish));
        ivSkinIcons.put(206, popupView.findViewById(R.id.ivDarkBlackBoard));
    }

    private void hideCamera() {
        popupView.findViewById(R.id.rl_camera).setVisibility(View.GONE);
        popupView.findViewById(R.id.tv_select_camera).setVisibility(View.GONE);
        popupView.findViewById(R.id.ll_select_camera).setVisibility(View.GONE);
    }

    /**
     * Applies skins announced through MessageCenter to the panel; other message types are ignored
     * and the result handle is left unused.
     */
    private MessageObserver cmdObserver = new MessageObserver() {
        @Override
        public boolean onMessage(@NotNull Message message, @NotNull MethodChannel.Result result) {
            if (message instanceof ThemeMessage) {
                ThemeMessage msg = (ThemeMessage) message;
                showSkin(msg.getMatchedSkin());
            }
            return false;
        }
    };

    private void showSkin(SkinBean bean) {
        // Null beans, whether from a theme notice or from SkinHelper, leave the current mark and
        // label unchanged.
        if (bean == null) return;

        if (mPickOnSkinIcon != null) {
            mPickOnSkinIcon.setSelected(false);
        }
        // An id with no icon leaves no icon selected, while the label below still updates.
        mPickOnSkinIcon = ivSkinIcons.get(bean.getId());
        if (mPickOnSkinIcon != null) {
            mPickOnSkinIcon.setSelected(true);
        }

        // The label joins type and name with a slash; e.g. type "A" and name "B" show "A/B".
        String skinText = bean.getType() + "/" + bean.getName();
        mTvSkin.setText(skinText);
    }

    private void switchCamera(boolean isFront) {
        // The returned flag decides whether the rows are refreshed; on failure the previous
        // front/rear selection stays and a warning is logged.
        boolean result = AVManager.getInstance().switchCamera(isFront);

        if (result) {
            updateFrontAndRearCamerasUI();
        } else {
            Log.w(TAG, "changeCamera: switch error: isFront:" + isFront);
        }
    }

    private void initState() {
        // Without a current user, the four switches keep their layout defaults; the camera rows
        // and the skin label are still set.
        User me = DataManager.getInstance().getMe();
        if (me != null) {
            switchCamera.setChecked(me.isCameraOpened());
            switchMic.setChecked(me.isMicroOpened());
            switchMessage.setChecked(SettingHelper.getInstance(context).isToastMessageEnabled(me.getLoginName()));
            switchRemind.setChecked(SettingHelper.getInstance(context).isOnlineTipsEnabled(me.getLoginName()));
        }

        updateFrontAndRearCamerasUI();

        SkinBean currentSkin = SkinHelper.getCurrentSkin();
        if (currentSkin != null) {
            showSkin(currentSkin);
        }
    }

    private void updateFrontAndRearCamerasUI() {
        // Exactly one of the two rows ends up selected, following the camera that AVManager
        // reports as active.
        boolean isFront = AVManager.getInstance().isFrontCamera();

        frontCamera.setSelected(isFront);
        rearCamera.setSelected(!isFront);
    }

    private void updateBgModeText() {
    }

    /**
     * Cut-down variant: hides the message tools row, the feedback icon and the camera rows, and
     * disables the microphone switch before showing.
     */
    public void showMinLisess(View view) {
        popupView.findViewById(R.id.ll_message_tool).setVisibility(View.GONE);
        popupView.findViewById(R.id.iv_feedback).setVisibility(View.GONE);

        hideCamera();

        switchMic.setEnabled(false);

        show(view);
    }

    public void show(View view) {
        if (view == null) return;
        // Anchors to the parent of the given view, so the drop-down hangs below the parent and is
        // aligned to its right side by the gravity.
        ViewGroup parent = (ViewGroup) view.getParent();
        this.showAsDropDown(parent, 0, 0, Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        int tabId = v.getId();

        // Swaps the main title and details for the background-mode page; the iv_back branch below
        // reverses the swap.
        if (tabId == R.id.rl_set_bgmode) {
            rl_set_title.setVisibility(View.GONE);
            ll_set_detail.setVisibility(View.GONE);
            rl_bgmode_title.setVisibility(View.VISIBLE);
            ll_bgmode_detail.setVisibility(View.VISIBLE);
        }

        if (tabId == R.id.iv_back) {
            rl_set_title.setVisibility(View.VISIBLE);
            ll_set_detail.setVisibility(View.VISIBLE);
            rl_bgmode_title.setVisibility(View.GONE);
            ll_bgmode_detail.setVisibility(View.GONE);
        }

        if (tabId == R.id.iv_feedback) {
            // The width is set after show; e.g. a 1920px-wide screen with 100dp as 200px gives 960
            // − 200 = 760px.
            ProblemReportDialog dialog = new ProblemReportDialog(context, R.style.toastTip);
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = Res.getScreenWidth(context) / 2 - Res.dp2px(context, 100);
            dialogWindow.setAttributes(lp);
        }
    }

    private int setWidth() {
        return Res.getScreenWidth(context) - Res.dp2px(context, 70);
    }
}
