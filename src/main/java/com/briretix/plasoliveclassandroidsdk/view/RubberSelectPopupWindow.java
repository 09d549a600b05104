/*
 * Pop-up for picking an eraser size from three circles. It highlights the chosen circle and
 * reports the matching width through an OnClick callback. The view ids and the sizes are parallel
 * arrays. checkLine is where the highlight changes, the choice is remembered and, on user taps,
 * the listener is told.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.v2.BasePopupWindow;

public class RubberSelectPopupWindow extends BasePopupWindow implements View.OnClickListener{


    public ColorDrawable COLOR_S = new ColorDrawable(Color.parseColor("#03C777"));
    public ColorDrawable COLOR = new ColorDrawable(Color.parseColor("#A3A6A9"));



    Context context;
    View pSelectPenView;
    OnClick onClickListener;
    /**
     * Eraser sizes by position: thin 20, normal 32, hard 44. This array must keep the same length
     * and order as penSizeRes.
     */
    static final int[] rubeSizeArray = {20,32,44};
    final int[] penSizeRes = {R.id.line_thin, R.id.line_normal, R.id.line_hard};
    private int mSelectId = R.id.line_normal;
    View viewShow;

    int themeMode = 1;

    public RubberSelectPopupWindow(Context context) {
        this.context = context;
        pSelectPenView = View.inflate(context, R.layout.pop_rube_select, null);
        setContentView(pSelectPenView);
        pSelectPenView.measure(0, 0);
        setWidth(pSelectPenView.getMeasuredWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popwindow_select_pen_style);
        for(int i = 0; i < penSizeRes.length; i++){
            pSelectPenView.findViewById(penSizeRes[i]).setOnClickListener(this);
        }
        // Highlights the middle size without telling anyone, since no listener is set yet and
        // isClick is false.
        checkLine(R.id.line_normal, false);
    }

    public void setThemeMode(int themeMode) {
    }


    public void show(View view){
        viewShow = view;
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // Centers the popup vertically on the anchor, using the height measured in the
        // constructor: an anchor at y 100 that is 40 px tall, with a 60 px popup, gives y = 100 +
        // 20 - 30 = 90.
        this.showAtLocation(view, Gravity.TOP | Gravity.LEFT, xy[0] + view.getWidth(),  xy[1] + view.getHeight() / 2 - pSelectPenView.getMeasuredHeight() / 2);
    }

    private void checkLine(int id, boolean isClick){
        int index = 0;
        for(int i = 0; i < penSizeRes.length; i++){
            if(id == penSizeRes[i]) index = i;
            ((CircleImage)pSelectPenView.findViewById(penSizeRes[i])).setImageDrawable(id== penSizeRes[i] ? COLOR_S : COLOR);
        }
        // An id that is not in penSizeRes leaves index at 0, so the reported size would be 20.
        if(onClickListener != null && isClick) onClickListener.checkLineSize(rubeSizeArray[index]);
        mSelectId = id;

    }
    public void setOnClickListener(OnClick onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void doSelectTool() {
        // Sends the remembered size to the listener again without any tap, for example 32 while
        // normal is selected.
        checkLine(mSelectId, true);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if(resId == R.id.line_normal || resId == R.id.line_hard || resId == R.id.line_thin ){
            checkLine(v.getId(), true);
        }
    }

    public interface OnClick{
        void checkLineSize(int size);
    }
}
