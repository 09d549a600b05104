/*
 * Shows a brief notice at the top of the screen with a listener's name, a tip, a time and an
 * avatar drawn from the name. showContent sets the text and showHead sets the avatar. Each show
 * schedules a dismiss two seconds later through MyHandler, which holds the dialog weakly. Leaving
 * the window clears every pending message and callback.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.v2.BaseDialog;

import java.lang.ref.WeakReference;

public class TeacherTip extends BaseDialog {


    /**
     * Bound to the thread that creates the dialog, since no Looper is passed.
     */
    private final Handler handler;
    private static final int MSG_DISMISS = 100;
    //  head name
    private CircleImage iv_head;
    private TextView tv_name, tv_tip, tv_time;

    private View view;
    private Context context;

    public TeacherTip(Context context, int theme) {
        super(context, theme);
        this.context = context;
        handler = new MyHandler(this);

        view = LayoutInflater.from(context).inflate(R.layout.layout_online_tip, null);
        view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_scan));
        setContentView(view);
        iv_head = (CircleImage) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_listenerName);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
    }


    /**
     * Fills the three text fields; it works before or after show, because the views are looked up
     * in the constructor.
     */
    public void showContent(String name, String tip, String time) {
        tv_name.setText(name);
        tv_tip.setText(tip);
        tv_time.setText(time);
    }

    /**
     * The avatar is the bitmap that Res.createTextImage makes from name. It is wrapped with the
     * stored context's resources and passed to UrlImageViewHelper together with an empty URL
     * string.
     */
    public void showHead(int headType, String name) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), Res.createTextImage(name));
        UrlImageViewHelper.setUrlDrawable(iv_head, "", drawable);
    }


    @Override
    public void show() {
        super.show();
        handler.removeMessages(MSG_DISMISS);
        // Repeated shows restart the two-second timer instead of stacking dismisses.
        handler.sendEmptyMessageDelayed(MSG_DISMISS, 2000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Top gravity places the dialog window at the top edge of the screen.
        getWindow().setGravity(Gravity.TOP);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes all callbacks and messages, including a pending MSG_DISMISS.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * If the dialog has been collected, the queued dismiss does nothing.
     */
    private static class MyHandler extends Handler {

        private WeakReference<TeacherTip> instance;

        MyHandler(TeacherTip dialog) {
            instance = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS:
                    TeacherTip dialog = instance.get();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    }
}
