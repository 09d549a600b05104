/*
 * The settings popup for a listener on a phone, with switches for camera and microphone, a front
 * or rear camera choice and an exit button. The constructor binds the fields through ButterKnife,
 * then reads state from DataManager and AVManager, and later updates to the local user refresh it.
 * The switches can only turn a device off: turning one off disables it locally and reports the new
 * status, while turning one on is reverted at once. Exit asks for confirmation, then finishes the
 * host activity.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.briretix.Globals;
import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.data.User;
import cn.briretix.server.req.control.ReportStateRequest;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.upimefActivity;
import com.briretix.plasoliveclassandroidsdk.util.Res;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

//听众端手机设置界面
public class ListenerSetPhone extends PopupWindow implements View.OnClickListener {
    Context context;
    View popupView;
    @BindView(R.id.switch_camera)
    Switch switchCamera;
    @BindView(R.id.switch_micro)
    Switch switchMic;
    @BindView(R.id.ll_camera)
    LinearLayout llCamera;
    @BindView(R.id.ll_micro)
    LinearLayout llMicro;
    @BindView(R.id.rlFrontCamera)
    View frontCamera;
    @BindView(R.id.rlRearCamera)
    View rearCamera;
    @BindView(R.id.ll_camera_choose)
    LinearLayout llCameraChoose;
    @BindView(R.id.tvExit)
    TextView tvExit;
    /**
     * Null unless the context is that activity; the exit confirmation finishes it.
     */
    private upimefActivity activity;

    public ListenerSetPhone(Context context){
        this.context =context;
        if(context instanceof upimefActivity){
            activity = ((upimefActivity) context);
        }
        popupView = LinearLayout.inflate(context, R.layout.layout_listener_set_phone, null);
        setContentView(popupView);
        // Binding must come before initState and updateUI, which read the bound views.
        ButterKnife.bind(this,popupView);
        setHeight(Res.getScreenHeight(context)- Res.dp2px(context,50));
        setWidth(Res.dp2px(context,250));
        setFocusable(true);
        setOutsideTouchable(true);
        initState();
        updateUI();
    }

    private void initState() {
        // In audio-only sessions the whole camera row is hidden.
        if(Globals.INSTANCE.isAudio()){
            llCamera.setVisibility(View.GONE);
        }

        // Each emission of the local user re-reads the state and refreshes the switches and the
        // camera choice.
        SubjectManager.getInstance().subjectMe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> updateUI());
    }

    private void updateUI() {
        User me = DataManager.getInstance().getMe();
        if(null!=me){
            switchCamera.setChecked(me.isCameraOpened());
            switchMic.setChecked(me.isMicroOpened());
            // The camera choice row shows only while the camera is open.
            llCameraChoose.setVisibility(me.isCameraOpened()?View.VISIBLE:View.GONE);
        }
        updateFrontAndRearCamerasUI();
    }

    @OnClick(R.id.switch_camera)
    void onSwitchCameraClick(){
        // The Switch has already flipped when the click arrives, so unchecked means the user
        // turned the camera off. The change is reported only if enableVideo(false) returns true.
        if(!switchCamera.isChecked()){
            boolean enable = AVManager.getInstance().enableVideo(false);
            if (enable) {
                forbiddenPermission(4);
            }
        }else{
            // Turning the camera on from here is not allowed; toggle reverts the switch to off.
            switchCamera.toggle();
        }

    }

    @OnClick(R.id.switch_micro)
    void onSwitchMicroClick(){
        // Same rule as the camera switch: only turning the microphone off is acted on.
        if(!switchMic.isChecked()){
            boolean enable = AVManager.getInstance().enableMic(false);
            if (enable) {
                forbiddenPermission(1);
            }
        }else{
            switchMic.toggle();
        }
    }

    /**
     * 摄像头于麦克风上机上台适配
     */
    private void forbiddenPermission(int permission){
        // Callers pass 4 for the camera and 1 for the microphone as the reported status.
        int status = permission;

        User me = DataManager.getInstance().getMe();
        ReportStateRequest reportStateRequest = new ReportStateRequest();
        reportStateRequest.statusType = 0;
        reportStateRequest.status = status;
        reportStateRequest.send();
        // Also passes the same status to DataManager, with both flags false.
        DataManager.getInstance().onEnableStatusChanged(status,false,false);
    }


    @OnClick(R.id.rlFrontCamera)
    void onFrontCamera() {
        // The highlight changes only when the camera switch succeeds.
        if (AVManager.getInstance().switchCamera(true)) {
            updateFrontAndRearCamerasUI();
        }
    }

    @OnClick(R.id.rlRearCamera)
    void onRearCamera() {
        if (AVManager.getInstance().switchCamera(false)) {
            updateFrontAndRearCamerasUI();
        }
    }

    private void updateFrontAndRearCamerasUI() {
        // Exactly one of the two camera rows is selected at a time.
        boolean enable = AVManager.getInstance().isFrontCamera();
        frontCamera.setSelected(enable);
        rearCamera.setSelected(!enable);
    }

    public void show(View view){
        popupView.measure(0,0);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The offsets move the popup from below the anchor's left edge to its right edge and one
        // anchor height lower. A 48 × 48 anchor puts the popup 48 px right of the anchor and 48 px
        // below its bottom.
        showAsDropDown(view,view.getWidth(),view.getHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }

    @OnClick(R.id.tvExit)
    public void showOutDialog(){
        // The back key cancels the dialog, but touches outside it do not.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialogNoBg);
        View view = View.inflate(context, R.layout.dialog_liveclass_out_layout, null);
        Button button_confirm = (Button) view.findViewById(R.id.button_confirm_liveclass);
        Button button_cancle = (Button) view.findViewById(R.id.button_cancle_liveclass);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog outdialog = builder.create();
        outdialog.setCanceledOnTouchOutside(false);
        button_confirm.setOnClickListener(v -> {
            outdialog.dismiss();

           // Confirm closes the dialog first, then finishes the host activity.
           activity.finish();
        });
        button_cancle.setOnClickListener(v -> outdialog.dismiss());
        outdialog.show();
    }
}
