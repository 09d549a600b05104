/*
 * Draws a four-bar signal indicator. All four bars are painted with the background paint, then the
 * first count bars are painted over with the highlight paint. setRect stores the level and asks
 * for a redraw. Bar geometry is fixed in dp and converted to pixels with this class's own dp2px.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SignalQualityView extends View {

    private Paint paint;
    private Paint paintBg;

    private Rect rect ;
    private Rect rectBg ;

    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * Number of highlighted bars; 4 lights every bar, and 0 or less lights none.
     */
    int count = 4;

    private Context context;

    public SignalQualityView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public SignalQualityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public SignalQualityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    public void setRect(int level) {
        this.count = level;
        invalidate();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.rgb(3,199,119));
        paint.setStyle(Paint.Style.FILL);

        paintBg = new Paint();
        paintBg.setColor(Color.rgb(223,230,236));
        paintBg.setStyle(Paint.Style.FILL);

        // The base rectangle for the first bar is 4 dp wide and 12 dp tall from the view origin;
        // the other bars are offsets of it.
        left = dp2px(context, 0f);
        top = dp2px(context, 0f);
        right = dp2px(context, 4f);
        bottom = dp2px(context, 12f);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bars step 5 dp to the right and their tops rise 2 dp each, so their heights are 6, 8, 10
        // and 12 dp and the whole indicator spans 19 dp by 12 dp.
        for(int i=0;i<4;i++){
            switch (i){
                case 0:{
                    rectBg = new Rect(left,  top + dp2px(context, 6), right,   bottom);
                }break;
                case 1:{
                    rectBg = new Rect(left + dp2px(context, 5), top + dp2px(context, 4), right + dp2px(context, 5),  bottom);
                }break;
                case 2:{
                    rectBg = new Rect(left + dp2px(context, 10), top + dp2px(context, 2), right + dp2px(context, 10),   bottom);
                }break;
                case 3:{
                    rectBg = new Rect(left + dp2px(context, 15), top , right + dp2px(context, 15),   bottom);
                }break;
            }

            canvas.drawRect(rectBg, paintBg);
        }

        // Levels above 4 match no case, so rect keeps the fourth bar and that bar is drawn again;
        // the result looks the same as level 4.
        for(int i=0;i<count;i++){
            switch (i){
                case 0:{
                    rect = new Rect(left,  top + dp2px(context, 6), right,   bottom);
                }break;
                case 1:{
                    rect = new Rect(left + dp2px(context, 5), top + dp2px(context, 4), right + dp2px(context, 5),  bottom);
                }break;
                case 2:{
                    rect = new Rect(left + dp2px(context, 10), top + dp2px(context, 2), right + dp2px(context, 10),   bottom);
                }break;
                case 3:{
                    rect = new Rect(left + dp2px(context, 15), top , right + dp2px(context, 15),   bottom);
                }break;
            }

            canvas.drawRect(rect, paint);
        }


    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest whole number for positive values.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // With density 1.5, 5 dp gives 7.5 + 0.5 = 8 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
