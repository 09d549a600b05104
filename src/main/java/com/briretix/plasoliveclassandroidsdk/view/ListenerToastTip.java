/*
 * A dialog pinned to the top of the window that shows a tip and a time string, then dismisses
 * itself two seconds after each show. The dismissal goes through a static Handler subclass that
 * holds only a weak reference, so a pending message does not keep the dialog reachable. All
 * pending messages are dropped when the dialog detaches from its window.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.v2.BaseDialog;

import java.lang.ref.WeakReference;

public class ListenerToastTip extends BaseDialog {
    private static final int MSG_DISMISS = 100;
    private final Handler handler;
    private TextView tv_time, tv_tip;
    private Context context;


    public ListenerToastTip(Context context, int style) {
        super(context, style);
        this.context = context;
        // The no-argument Handler constructor binds to the constructing thread's Looper, so the
        // dialog must be built on a thread that has one.
        handler = new MyHandler(this);
        view = LayoutInflater.from(context).inflate(R.layout.layout_tipview, null);
        view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_scan));
        setContentView(view);
        tv_tip = view.findViewById(R.id.tv_tip);
        tv_time = view.findViewById(R.id.tv_time);
    }

    public View view;

    public void showContent(String content, String time) {
        tv_tip.setText(content);
        tv_time.setText(time);
        show();

    }

    @Override
    public void show() {
        super.show();
            // Removing first restarts the timer. Two shows one second apart dismiss two seconds
            // after the second show.
            handler.removeMessages(MSG_DISMISS);
            handler.sendEmptyMessageDelayed(MSG_DISMISS, 2 * 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token makes removeCallbacksAndMessages drop every pending message, so no dismiss
        // runs after detachment.
        handler.removeCallbacksAndMessages(null);
    }

    private static class MyHandler extends Handler {
        private WeakReference<ListenerToastTip> instance;

        MyHandler(ListenerToastTip container) {
            instance = new WeakReference<>(container);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS:
                    // Returns null once the dialog has been garbage-collected, in which case the
                    // message is ignored.
                    ListenerToastTip toastTip = instance.get();
                    if (toastTip != null) {
                        toastTip.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
