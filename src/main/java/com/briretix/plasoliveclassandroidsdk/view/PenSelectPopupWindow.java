/*
 * A popup that picks a stroke width or text size, plus one of twelve colors, for two modes: pen
 * (0) and text (1). show switches the mode, shows the matching size row, sizes the popup to its
 * content, re-highlights that mode's stored color and places it next to the anchor. Clicks route
 * by id to checkLine, checkText or checkColor. Each highlights the choice, tells the OnClick
 * listener, and stores the index under the current mode in checkSizeIndex or checkColorIndex. The
 * getters read those per-mode slots.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;

public class PenSelectPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Mode values double as indexes into checkColorIndex and checkSizeIndex, so only 0 and 1 index
     * them without error.
     */
    public static int MODE_PEN = 0;
    public static int MODE_TEXT = 1;

    public static int COLOR_S = Color.parseColor("#03C777");
    public static int COLOR = Color.parseColor("#A3A6A9");

    OnClick onClickListener;

    /**
     * Color strings, four bracketed numbers each, index-aligned with penColorRes and handed to the
     * listener unchanged.
     */
    static final String[] penColorArray = {"[255,255,255,1]","[171,204,199,1]","[30,31,34,1]","[251,40,2,1]","[255,88,0,1]","[253,213,6,1]","[150,205,59,1]","[42,215,208,1]","[22,149,243,1]","[82,146,191,1]","[178,90,205,1]","[251,153,155,1]"};
    /**
     * Index-aligned with penSizeRes, as textSizeArray is with textSizeRes.
     */
    static final int[] penSizeArray = {2,3,6};
    static final int[] textSizeArray = {18,24,32};

    /**
     * Remembered selection per mode: slot 0 is pen and slot 1 is text.
     */
    int[] checkColorIndex = {2,9};
    int[] checkSizeIndex = {0,1};

    View pSelectPenView,viewShow;
    int mode = MODE_PEN;

    final int[] penSizeRes = {R.id.line_thin,R.id.line_normal,R.id.line_hard};
    final int[] textSizeRes = {R.id.text_thin,R.id.text_normal,R.id.text_hard};
    final int[] penColorRes = {R.id.pen1,R.id.pen2,R.id.pen3,R.id.pen4,R.id.pen5,R.id.pen6,R.id.pen7,R.id.pen8,R.id.pen9,R.id.pen10,R.id.pen11,R.id.pen12};

    int themeMode = 0;

    Context context;

    public PenSelectPopupWindow(Context context) {

        this.context = context;

        pSelectPenView = LinearLayout.inflate(context,R.layout.pop_pen_select,null);
        setContentView(pSelectPenView);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);

        setAnimationStyle(R.style.popwindow_select_pen_style);

        for (int i = 0; i < textSizeRes.length; i++){
            pSelectPenView.findViewById(textSizeRes[i]).setOnClickListener(this);
        }

        for (int i = 0; i < penSizeRes.length; i++){
            pSelectPenView.findViewById(penSizeRes[i]).setOnClickListener(this);
        }

        for (int i = 0; i < penColorRes.length; i++){
            pSelectPenView.findViewById(penColorRes[i]).setOnClickListener(this);
        }

        // Both calls run with mode still MODE_PEN and no notification. checkLine writes 0 into
        // checkSizeIndex[0], then checkText overwrites it with 1, leaving {1,1}, so getTextSize
        // starts at 24.
        checkLine(R.id.line_thin,false);

        checkText(R.id.text_normal,false);

    }

    public void setThemeMode(final int themeMode){
        this.themeMode = themeMode;
        pSelectPenView.setBackgroundResource(themeMode == 0 ? R.drawable.bg_pen_color : R.drawable.bg_pen_color2);
        // Replaces every swatch's unchecked background for the theme. Theme 0 uses bg_pen and any
        // other value uses bg_pen2.
        for (int i = 0; i < penColorRes.length; i++){
            ((PenColorView)pSelectPenView.findViewById(penColorRes[i])).setRes(themeMode == 0 ? R.drawable.bg_pen : R.drawable.bg_pen2);
        }
    }

    /**
     * show选择笔，文字，颜色
     * @param viewShow 展示位置的view
     * @param mode 0-笔画  1-文字
     */
    public void show(View viewShow,int mode) {

        this.mode = mode;
        // A mode other than 0 or 1 leaves both rows as they are, and checkColor then throws
        // ArrayIndexOutOfBoundsException.
        if (mode == MODE_PEN){

            pSelectPenView.findViewById(R.id.ll_pen_size).setVisibility(View.VISIBLE);
            pSelectPenView.findViewById(R.id.ll_text_size).setVisibility(View.GONE);
        }else if(mode == MODE_TEXT){
            pSelectPenView.findViewById(R.id.ll_text_size).setVisibility(View.VISIBLE);
            pSelectPenView.findViewById(R.id.ll_pen_size).setVisibility(View.GONE);
        }

        // UNSPECIFIED specs yield the natural width with only the visible size row counted.
        pSelectPenView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        setWidth(pSelectPenView.getMeasuredWidth());

        // Re-highlights this mode's stored color without notifying the listener.
        checkColor(penColorRes[checkColorIndex[mode]],false);

        this.viewShow = viewShow;
        int location[] = new int[2];
        viewShow.getLocationInWindow(location);
        // Positions by the anchor's window coordinates. For example, an anchor at (40,300) that is
        // 80 wide, at density 2, puts the popup at (100,280): right edge minus 10dp, and top minus
        // 10dp.
        showAtLocation(viewShow,Gravity.TOP|Gravity.LEFT,location[0]  + viewShow.getWidth() - Res.dp2px(context,10),location[1]-Res.dp2px(context,10));
    }

    private void checkLine(int resId,boolean b){

        // Stays 0 if the id matches none of the entries.
        int index = 0;
        for (int i = 0; i < penSizeRes.length; i++){
            if (resId == penSizeRes[i])
                index = i;
            ((PenSizeView)pSelectPenView.findViewById(penSizeRes[i])).setChecked(resId == penSizeRes[i]);
        }

        // Only user clicks pass true, so setup and show calls stay silent.
        if (null != onClickListener && b){
            onClickListener.checkLineSize(penSizeArray[index]);
        }

        // Stored under the current mode's slot, which is normally pen since the line row is hidden
        // in text mode.
        checkSizeIndex[mode] = index;
    }

    private void checkText(int resId,boolean b){

        int index = 0;
        for (int i = 0; i < textSizeRes.length; i++){
            if (resId == textSizeRes[i])
                index = i;
            ((TextView)pSelectPenView.findViewById(textSizeRes[i])).setTextColor(resId == textSizeRes[i] ? COLOR_S : COLOR);
        }

        if (null != onClickListener && b){
            onClickListener.checkTextSize(textSizeArray[index]);
        }

        checkSizeIndex[mode] = index;
    }

    private void checkColor(int resId,boolean b){

        int index = 0;
        for (int i = 0; i < penColorRes.length; i++){
            if (resId == penColorRes[i])
                index = i;
            ((PenColorView)pSelectPenView.findViewById(penColorRes[i])).setChecked(resId == penColorRes[i]);
        }

        if (null != onClickListener && b){
            // Also passes the anchor from the latest show.
            onClickListener.checkLineColor(penColorArray[index],viewShow);
        }

        checkColorIndex[mode] = index;
    }

    public String getPenColor(){
        // Reads the pen slot regardless of the current mode; getTextColor reads the text slot.
        return penColorArray[checkColorIndex[0]];
    }

    public String getTextColor(){
        return penColorArray[checkColorIndex[1]];
    }

    public int getTextSize(){
        return textSizeArray[checkSizeIndex[1]];
    }

    public void setOnClickListener(OnClick onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {

        // Every registered view that is not a size option is a color swatch, so it falls through
        // to checkColor.
        if (view.getId() == R.id.text_thin || view.getId() == R.id.text_normal || view.getId() == R.id.text_hard)
            checkText(view.getId(),true);
        else if (view.getId() == R.id.line_hard || view.getId() == R.id.line_normal || view.getId() == R.id.line_thin)
            checkLine(view.getId(),true);
        else
            checkColor(view.getId(),true);
    }

    public interface OnClick{
        void checkTextSize(int size);
        void checkLineSize(int size);
        void checkLineColor(String color, View view);
    }
}
