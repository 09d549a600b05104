/*
 * Settings pop-up with a camera switch, a microphone switch, a front/back camera selector and an
 * exit button, all reporting to one OnClick callback. The caller enables the switches through
 * setMicChecked and setCameraChecked, picks the color set with setMode, registers the callback and
 * then shows the popup beside an anchor view. The front flag mirrors which camera row is marked,
 * so switchCamera fires only when the selection really changes. Calls to setChecked from code do
 * not reach onClick, because only click listeners are attached.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;

public class SettingPopupWindow extends PopupWindow implements View.OnClickListener{


    Context context;
    View pSelectPenView;
    OnClick onClickListener;
    /**
     * True while the front camera row is marked; it starts on front and flips with each accepted
     * camera tap.
     */
    boolean front = true;


    Switch sw_camera;
    Switch sw_mic;


    TextView tv_title;
    View ll_content;
    View qipao_left;
    View ll_camera;
    View ll_mic;
    View ll_switch;
    TextView tv_camera;
    TextView tv_mic;
    TextView tv_front_camera;
    TextView tv_back_camera;

    // 0 为浅色  1为深色
    int mode = 0;

    public SettingPopupWindow(Context context) {
        this.context = context;
        pSelectPenView = View.inflate(context, R.layout.pop_setting_select, null);
        setContentView(pSelectPenView);
        // Fixed width of 282 dp converted by Res.dp2px, while the height follows the content.
        setWidth(Res.dp2px(context, 282));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popwindow_select_pen_style);
        pSelectPenView.findViewById(R.id.bt_exit).setOnClickListener(this);
        pSelectPenView.findViewById(R.id.ll_camera_back).setOnClickListener(this);
        pSelectPenView.findViewById(R.id.ll_camera_front).setOnClickListener(this);
        //点击外部popuWindow消失
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        sw_camera = pSelectPenView.findViewById(R.id.switch_camera);
        sw_mic = pSelectPenView.findViewById(R.id.switch_mic);


        tv_title = pSelectPenView.findViewById(R.id.tv_title);
        ll_content = pSelectPenView.findViewById(R.id.ll_content);
        qipao_left = pSelectPenView.findViewById(R.id.qipao_left);
        ll_camera = pSelectPenView.findViewById(R.id.ll_camera);
        ll_mic = pSelectPenView.findViewById(R.id.ll_mic);
        ll_switch = pSelectPenView.findViewById(R.id.ll_switch);
        tv_camera = pSelectPenView.findViewById(R.id.tv_camera);
        tv_mic = pSelectPenView.findViewById(R.id.tv_mic);
        tv_front_camera = pSelectPenView.findViewById(R.id.tv_front_camera);
        tv_back_camera = pSelectPenView.findViewById(R.id.tv_back_camera);


        sw_mic.setOnClickListener(this);
        sw_camera.setOnClickListener(this);
        // Both switches start disabled and stay that way until the matching setter is called with
        // true.
        sw_camera.setEnabled(false);
        sw_mic.setEnabled(false);
    }

    public void setMode(int mode){
        // 0 selects the first drawable and text color set for every styled view; any other value
        // selects the second set.
        this.mode = mode;

        tv_title.setBackgroundResource(mode == 0 ? R.drawable.qipao_top : R.drawable.qipao_top2);
        tv_title.setTextColor(mode == 0  ? Color.parseColor("#666666") : Color.parseColor("#E3E8EC"));

        tv_camera.setTextColor(mode == 0  ? Color.parseColor("#666666") : Color.parseColor("#E3E8EC"));
        tv_mic.setTextColor(mode == 0  ? Color.parseColor("#666666") : Color.parseColor("#E3E8EC"));
        tv_front_camera.setTextColor(mode == 0  ? Color.parseColor("#666666") : Color.parseColor("#E3E8EC"));
        tv_back_camera.setTextColor(mode == 0  ? Color.parseColor("#666666") : Color.parseColor("#E3E8EC"));

        ll_content.setBackgroundResource(mode == 0 ? R.drawable.qipao_content : R.drawable.qipao_content2);
        qipao_left.setBackgroundResource(mode == 0 ? R.drawable.qipao_left : R.drawable.qipao_left2);
        ll_camera.setBackgroundResource(mode == 0 ? R.drawable.bg_radius_8dp : R.drawable.bg_radius_8dp2);
        ll_mic.setBackgroundResource(mode == 0 ? R.drawable.bg_radius_8dp : R.drawable.bg_radius_8dp2);
        ll_switch.setBackgroundResource(mode == 0 ? R.drawable.bg_radius_8dp : R.drawable.bg_radius_8dp2);
    }


    public void setMicChecked(boolean t){
        // The enabled state follows the checked state, so with false the switch is both off and
        // cannot be tapped; setChecked here does not trigger onClick.
        sw_mic.setEnabled(t);
        sw_mic.setChecked(t);
    }

    public void setCameraChecked(boolean t){
        // false also hides the whole camera-switching row, not just the switch.
        pSelectPenView.findViewById(R.id.ll_switch_camera).setVisibility(t ? View.VISIBLE : View.GONE);
        sw_camera.setEnabled(t);
        sw_camera.setChecked(t);
    }

    public void show(View view){
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // Opens with its top edge level with the anchor's top and its left edge 10 dp to the right
        // of the anchor's right edge.
        this.showAtLocation(view, Gravity.TOP | Gravity.LEFT, xy[0] + view.getWidth()  + Res.dp2px(context,10), xy[1]);
    }

    public void setOnClickListener(OnClick onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if(resId == R.id.ll_camera_back){
            // Already on the back camera: ignore the tap so switchCamera is not sent twice.
            if (!front) {
                return;
            }

            front = !front;
            pSelectPenView.findViewById(R.id.iv_camera_back).setVisibility(View.VISIBLE);
            pSelectPenView.findViewById(R.id.iv_camera_front).setVisibility(View.GONE);
            // switchCamera carries no camera argument, so the listener must toggle on its own
            // side; it stays in step because taps on the row that is already marked are ignored
            // above.
            onClickListener.switchCamera();

        }else if(resId == R.id.ll_camera_front){
            if (front) {
                return;
            }
            front = !front;
            pSelectPenView.findViewById(R.id.iv_camera_back).setVisibility(View.GONE);
            pSelectPenView.findViewById(R.id.iv_camera_front).setVisibility(View.VISIBLE);
            onClickListener.switchCamera();
        }else if(resId == R.id.bt_exit){
            onClickListener.exit();
        }else if(resId == R.id.switch_camera){
            // A Switch flips its state before running its click listener, so isChecked gives the
            // new state after the tap.
            onClickListener.cameraChecked(sw_camera.isChecked());
        }else if(resId == R.id.switch_mic){
            onClickListener.micChecked(sw_mic.isChecked());
        }
    }

    public interface OnClick{
        void switchCamera();
        void exit();
        void cameraChecked(boolean checked);
        void micChecked(boolean checked);
    }
}
