/*
 * A modal rest dialog for a live class that cannot be dismissed by touching outside it. The
 * constructor stores the caller's role flags, and onCreate inflates the layout, after which
 * initView wires the button. An initiator sees an elapsed-time counter that ticks once a second
 * through handler messages. Other users see fixed pause or rest text instead. Pressing the button
 * or stopping the dialog clears any pending ticks.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.upimefActivity;

/**
 * 课堂休息弹框
 */

public class ClassRestDialog extends Dialog{
    Context context;
    upimefActivity activity;
    View view;
    private TextView tv_time;
    private TextView tv_continue;
    private View splitView;
    private boolean isInitiator;
    private boolean isListener;
    private static final int UPDATE_TIME = 0;
    private int count = 0;
    /**
     * Each UPDATE_TIME message adds one second to count, and setTime then posts the next message,
     * so the ticks form a self-renewing chain.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == UPDATE_TIME){
                count ++;
                setTime(count);
            }
        }
    };

    public ClassRestDialog(Context context, int themeResId,boolean isInitiator,boolean isListener) {
        super(context, themeResId);
        this.context = context;
        // The cast fails with ClassCastException unless the context is an upimefActivity.
        activity = (upimefActivity) context;
        this.isInitiator = isInitiator;
        this.isListener = isListener;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(context).inflate(R.layout.layout_classrest_dialog,null);
        setContentView(view);
        initView(view);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the queued tick so the chain ends when the dialog stops; count keeps its value.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView(View view){
        tv_time = view.findViewById(R.id.tv_time);
        tv_continue = view.findViewById(R.id.tv_continue);
        tv_continue.setOnClickListener(v -> {
            handler.removeCallbacksAndMessages(null);
            dismiss();
            // Listeners only close the dialog, while everyone else also asks the activity to
            // resume the class.
            if (!isListener) {
                activity.continueClass();
            }
        });
        splitView = view.findViewById(R.id.view);
        if(isInitiator){
            startTiming();
        }else{
            tv_time.setText(isListener ? activity.getString(R.string.have_a_rest) : activity.getString(R.string.class_pause));
            tv_continue.setText(isListener ? R.string.general_ok : R.string.keep_class);
        }
    }



    public void startTiming(){
        handler.sendEmptyMessageDelayed(UPDATE_TIME,1000);
    }

    /**
     * 设置已休息时间
     * @param totalSeconds 总时间 ：s
     */
    private void setTime(int totalSeconds){
        // For 75 seconds show_time1 gets 1 and 15, and for 130 seconds show_time2 gets 2 whole
        // minutes.
        if(totalSeconds < 60){
            tv_time.setText(String.format(context.getResources().getString(R.string.show_time1),0,totalSeconds));
        }else if(totalSeconds < 120){
            tv_time.setText(String.format(context.getResources().getString(R.string.show_time1),1, totalSeconds % 60));
        }else{
            tv_time.setText(String.format(context.getResources().getString(R.string.show_time2),totalSeconds/60));
        }
        handler.sendEmptyMessageDelayed(UPDATE_TIME,1000);
    }
}
