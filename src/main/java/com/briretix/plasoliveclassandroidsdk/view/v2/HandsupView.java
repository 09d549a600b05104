/*
 * A round raise-hand button for listeners. A tap sends a raise request and starts a countdown
 * ring; a second tap, or the end of the countdown, resets the ring and sends a lower request. The
 * handler drives the countdown by re-posting message 0 every 250 ms, shrinking the sweep and
 * redrawing, while onDraw reads value and the two current colors. The daojishi flag is shared by
 * touch handling, the handler and recover to tell whether a countdown is running. While attached,
 * visibility follows the local user's status.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import autodispose2.AutoDispose;
import autodispose2.android.ViewScopeProvider;

import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.data.User;
import cn.briretix.server.req.control.HandsUpRequest;

import com.briretix.plasoliveclassandroidsdk.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.apache.log4j.Logger;

public class HandsupView extends View {
    Logger logger = Logger.getLogger(HandsupView.class);

    // 倒计时弧度，每 250ms 减少 3
    private int value = 360;
    /**
     * True while a countdown is running; it decides whether the next tap raises or lowers the
     * hand.
     */
    boolean daojishi = false;
    int color1 = Color.rgb(223,230,236);
    int color2 = Color.rgb(163,166,169);
    int color3 = Color.rgb(255,216,202);
    int color4 = Color.rgb(255,149,111);
    /**
     * Created without an explicit looper, so its messages run on the thread that constructs the
     * view.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Starting from 360 in steps of 3, the sweep reaches 0 after 120 ticks. The
                    // first tick is immediate, so the ring empties after about 119 × 250 ms,
                    // roughly 29.75 s.
                    value -= 3;
                    color1 = Color.rgb(255,216,202);
                    color2 = Color.rgb(255,149,111);
                    invalidate();
                    // The exact comparison works only because 360 is a multiple of 3. Reaching
                    // zero resets the ring and sends the lower request through recover.
                    if(value==0){
                       recover(true);
                    }else{
                        daojishi = true;
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessageDelayed(message,250);
                    }
                    break;
                // Message 1 is the cancel path queued by a second tap.
                case 1:
                    recover(true);
                    break;
            }
        }
    };

    /**
     * Field initializers run after super(), so getContext() is already set. With density 2, 3 dp
     * gives 3 × 2 + 0.5 = 6.5, which is truncated to 6 px.
     */
    private int mCircleWidth= (int) dp2px(getContext(),3);
    private Paint mPaint = new Paint();

    public HandsupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HandsupView(Context context) {
        this(context,null);
    }

    public HandsupView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        User me = DataManager.getInstance().getMe();
        // Only listeners get this control; status 0 shows it and any other status hides it.
        if (me != null && me.isListener()){
            setVisibility(me.getStatus()==0?VISIBLE:GONE);
            // AutoDispose ends the subscription when the view detaches, so each attach subscribes
            // afresh without stacking subscriptions.
            SubjectManager.getInstance().subjectUserStatus()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(ViewScopeProvider.from(HandsupView.this)))
                    .subscribe(user -> {
                        // The emitted user is matched to the captured me by equals, and the status
                        // is then read from that captured object.
                        if (user.equals(me)){
                            setVisibility(me.getStatus()==0?VISIBLE:GONE);
                        }
                    });
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        //消除锯齿
        mPaint.setAntiAlias(true);
       mPaint.setStyle(Paint.Style.STROKE);
        //设置画笔宽度
        mPaint.setStrokeWidth(mCircleWidth);
        //设置画笔颜色
        mPaint.setColor(color1);
        // The ring's oval is inset 1 dp from each edge of the view.
        RectF oval = new RectF(dp2px(getContext(),1),dp2px(getContext(),1),
                getWidth()-dp2px(getContext(),1),getHeight()-dp2px(getContext(),1));
        //画弧形
        canvas.drawArc(oval, 90, value, false, mPaint);

        //画内圆
        mPaint.setColor(color2);
        mPaint.setStyle(Paint.Style.FILL);
        // An inner disc of 22 dp radius, centred in the view.
        canvas.drawCircle(getWidth()/2,getHeight()/2,dp2px(getContext(),22), mPaint);

        //加载原始图片资源
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.raise_hands);

        int imageWeight = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        Rect rect = new Rect(0,0,imageWeight,imageHeight);
        // Centres the bitmap at its own pixel size, with no scaling.
        int offsetLeft = getWidth()/2-imageWeight/2;
        int offsetTop = getHeight()/2-imageHeight/2;
        Rect rectTarget = new Rect(offsetLeft,offsetTop,offsetLeft+imageWeight,offsetTop+imageHeight);
        canvas.drawBitmap(bitmap,rect,rectTarget,mPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP acts. Returning true for every action keeps this view receiving the UP
        // that follows a DOWN.
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                if (!daojishi){
                    daojishi = true;
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                    HandsUpRequest handsUpRequest = new HandsUpRequest();
                    handsUpRequest.send();
                }else{
                    // Pending ticks are cancelled before the reset is queued, so no tick can
                    // shrink the ring after recover restores it.
                    handler.removeMessages(0);
                    daojishi = false;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    HandsUpRequest handsUpRequest = new HandsUpRequest(false);
                    handsUpRequest.send();
                }
                break;
        }
        return true;
    }

    /**
     * Resets the flag, sweep and colors and redraws. Passing false resets only the display without
     * sending a lower request.
     */
    public void recover(boolean handsupRequest){
        if (daojishi){
            handler.removeMessages(0);
        }
        daojishi = false;
        value = 360;
        color1 = Color.rgb(223,230,236);
        color2 = Color.rgb(163,166,169);
        invalidate();
        if (handsupRequest) {
            HandsUpRequest handsUpRequest = new HandsUpRequest(false);
            handsUpRequest.send();
        }
    }

    public static float dp2px(Context context, int dp) {
        // The added 0.5 lets an int cast round to the nearest pixel: at density 1.5, 3 dp gives
        // 4.5 + 0.5 = 5.0, or 5 px.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
