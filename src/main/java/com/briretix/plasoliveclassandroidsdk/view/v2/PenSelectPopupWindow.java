/*
 * Provides a popup for choosing a color and a size for either the pen or the text tool, and
 * reports the user's choices through the OnClick callback. The current mode (0 or 1) selects a
 * slot in checkColorIndex and checkSizeIndex, so each tool keeps its own selection. show() applies
 * the stored slot to the views without firing callbacks, while taps and doSelectTool() also notify
 * the listener. The check* helpers handle every case: they update the view states, optionally call
 * the listener, and save the chosen index for the current mode.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.PenColorView;
import com.briretix.plasoliveclassandroidsdk.view.PenSizeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PenSelectPopupWindow extends BasePopupWindow implements View.OnClickListener {

    /**
     * Anchor view from the last show() or doSelectTool(); checkColor passes it to checkLineColor.
     */
    View viewShow;

    /**
     * Has no initializer, so it is 0; mode values index two-element arrays, so only 0 and 1 are
     * valid.
     */
    public static int MODE_PEN;
    public static int MODE_TEXT = 1;

    public static int COLOR_S = Color.parseColor("#03C777");
    public static int COLOR = Color.parseColor("#A3A6A9");

    View pSelectPenView;

    // 0为画笔颜色，1为文字颜色
    int[] checkColorIndex = {9, 9};

    // 0为画笔大小，1为文字大小
    int[] checkSizeIndex = {0, 1};

    OnClick onClickListener;

    Context context;

    /**
     * Each size value pairs by position with the view id in penSizeRes or textSizeRes, so index 1
     * means width 3 or text size 24.
     */
    static final int[] penSizeArray = {2, 3, 6};
    static final int[] textSizeArray = {18, 24, 32};

    int mode = MODE_PEN;

    final int[] penSizeRes = {
            R.id.line_thin,
            R.id.line_normal,
            R.id.line_hard};
    final int[] textSizeRes = {R.id.text_thin,
            R.id.text_normal,
            R.id.text_hard};

    /**
     * Row i is the color for the view penColorRes[i]; the default index 9 gives {82, 146, 191, 1}.
     */
    public static final int[][] penColorArray = {{255, 255, 255, 1}, {171, 204, 199, 1}, {30, 31, 34, 1}
            , {251, 40, 2, 1}, {255, 88, 0, 1}, {253, 213, 6, 1}
            , {150, 205, 59, 1}, {42, 215, 208, 1}, {22, 149, 243, 1}
            , {82, 146, 191, 1}, {178, 90, 205, 1}, {251, 153, 155, 1}};

    final int[] penColorRes = {R.id.pen1, R.id.pen2, R.id.pen3,
            R.id.pen4, R.id.pen5, R.id.pen6,
            R.id.pen7, R.id.pen8, R.id.pen9,
            R.id.pen10, R.id.pen11, R.id.pen12};

    int themeMode = 0;


    /**
     * Registers this popup as click handler for all 18 picker views (3 text sizes, 3 line sizes,
     * 12 colors), so onClick receives every tap.
     */
    public PenSelectPopupWindow(Context context) {
        super();
        this.context = context;

        pSelectPenView = LinearLayout.inflate(context, R.layout.pop_pen_select, null);

        setContentView(pSelectPenView);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popwindow_select_pen_style);

        for (int i = 0; i < textSizeRes.length; i++) {
            View view = pSelectPenView.findViewById(textSizeRes[i]);
            view.setOnClickListener(this);
        }

        for (int i = 0; i < penSizeRes.length; i++) {
            View view = pSelectPenView.findViewById(penSizeRes[i]);
            view.setOnClickListener(this);
        }

        for (int i = 0; i < penColorRes.length; i++) {
            View view = pSelectPenView.findViewById(penColorRes[i]);
            view.setOnClickListener(this);
        }
    }

    /**
     * Writes defaults into the caller's map: the color matches penColorArray row 2 for "listener"
     * and row 9 otherwise, and width 2 equals penSizeArray[0].
     */
    public static void setDefaultPen(Map<String, Object> settingDefault, String from) {
        List<Integer> color = new ArrayList<>();
        if ("listener".equals(from)) {//观看者默认黑色
            color.add(30);
            color.add(31);
            color.add(34);
        } else {
            color.add(82);
            color.add(146);
            color.add(191);
        }
        settingDefault.put("color", color);
        settingDefault.put("width", 2);
    }

    /**
     * Theme 0 selects the first background set and any other value selects the second; each color
     * view is cast to PenColorView, so the layout must use that type for all twelve.
     */
    public void setThemeMode(int mode) {
        themeMode = mode;
        pSelectPenView.setBackgroundResource(
                themeMode == 0?
                R.drawable.bg_pen_color
                :
                R.drawable.bg_pen_color2);
        for (int i = 0; i < penColorRes.length; i++) {
            View view = pSelectPenView.findViewById(penColorRes[i]);
            ((PenColorView) view).setRes(themeMode == 0?R.drawable.bg_pen:R.drawable.bg_pen2);
        }
    }

    /**
     * The mode is stored before the size rows are toggled, because the check* calls below read and
     * write the slot for this mode.
     */
    public void show(View view, int mode) {
        this.mode = mode;

        if (mode == MODE_PEN) {
            pSelectPenView.findViewById(R.id.ll_pen_size).setVisibility(View.VISIBLE);
            pSelectPenView.findViewById(R.id.ll_text_size).setVisibility(View.GONE);
        } else if (mode == MODE_TEXT) {
            pSelectPenView.findViewById(R.id.ll_text_size).setVisibility(View.VISIBLE);
            pSelectPenView.findViewById(R.id.ll_pen_size).setVisibility(View.GONE);
        }

        // A spec of 0 is UNSPECIFIED, so the popup width becomes the natural width of the content
        // after the hidden row is gone.
        pSelectPenView.measure(0, 0);
        setWidth(pSelectPenView.getMeasuredWidth());

        // Passing false refreshes the check marks only; opening the popup does not notify the
        // listener.
        checkColor(penColorRes[checkColorIndex[mode]], false);

        viewShow =  view;
        int[] location = new int[2];
        view.getLocationInWindow(location);

        // Places the popup's top-left corner at the anchor's right edge and top, in window
        // coordinates.
        showAtLocation(view, Gravity.TOP | Gravity.LEFT, location[0] + view.getWidth(), location[1]);

        // Both size rows are refreshed with the same stored index, so both calls write back the
        // value they read.
        checkLine(penSizeRes[checkSizeIndex[mode]], false);
        checkText(textSizeRes[checkSizeIndex[mode]], false);
    }

    /**
     * An id missing from penSizeRes unchecks every line view and records index 0.
     */
    private void checkLine(int id, boolean show) {
        int index = 0;
        for (int i = 0; i < penSizeRes.length; i++) {
            if (id == penSizeRes[i]) {
                index = i;
            }

            ((PenSizeView) pSelectPenView.findViewById(penSizeRes[i])).setChecked(id == penSizeRes[i]);
        }

        // The show flag separates user actions (true) from silent refreshes (false); the listener
        // may be null until setOnClickListener is called.
        if (onClickListener != null && show) {
            onClickListener.checkLineSize(penSizeArray[index]);
        }

        checkSizeIndex[mode] = index;
    }

    private void checkText(int id, boolean show) {
        int index = 0;
        for (int i = 0; i < textSizeRes.length; i++) {
            if (id == textSizeRes[i]) {
                index = i;
            }

            ((TextView) pSelectPenView.findViewById(textSizeRes[i])).setTextColor(id == textSizeRes[i] ? COLOR_S : COLOR);
        }

        if (onClickListener != null && show) {
            onClickListener.checkTextSize(textSizeArray[index]);
        }

        checkSizeIndex[mode] = index;
    }

    /**
     * Same loop as checkLine, but for the twelve color views; the color sent is a row of the
     * shared penColorArray.
     */
    private void checkColor(int id, boolean show) {
        int index = 0;
        for (int i = 0; i < penColorRes.length; i++) {
            if (id == penColorRes[i]) {
                index = i;
            }

            ((PenColorView) pSelectPenView.findViewById(penColorRes[i])).setChecked(id == penColorRes[i]);
        }

        if (onClickListener != null && show) {
            onClickListener.checkLineColor(penColorArray[index],viewShow);
        }

        checkColorIndex[mode] = index;
    }

    /**
     * Re-applies the stored selection for the mode and fires the callbacks without showing the
     * popup; any mode other than MODE_PEN is handled as text.
     */
    public void doSelectTool(int mode, View view){
        viewShow = view;
        this.mode = mode;
        checkColor(penColorRes[checkColorIndex[mode]],true);
        if(mode == MODE_PEN){
            checkLine(penSizeRes[checkSizeIndex[mode]], true);
        }
        else{
            checkText(textSizeRes[checkSizeIndex[mode]], true);
        }
    }

    /**
     * Always reads slot 0 (pen), whatever the current mode is; getTextColor and getTextSize read
     * slot 1.
     */
    public int[] getPenColor() {
        return penColorArray[checkColorIndex[0]];
    }

    public int[] getTextColor() {
        return penColorArray[checkColorIndex[1]];
    }

    public int getTextSize() {
        return textSizeArray[checkSizeIndex[1]];
    }

    /**
     * Stores the caller's array reference, not a copy; it needs at least two entries, each from 0
     * to 11.
     */
    public void setCheckColorIndex(int[] indexs) {
        checkColorIndex = indexs;
    }

    public void setOnClickListener(OnClick onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Only the size and color views are registered, so any id that is not a size id is treated as
     * a color.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_thin || id == R.id.text_normal || id == R.id.text_hard) {
            checkText(id, true);
        } else if (id == R.id.line_hard || id == R.id.line_thin || id == R.id.line_normal) {
            checkLine(v.getId(), true);
        } else {
            checkColor(v.getId(), true);
        }
    }

    public interface OnClick {
        void checkLineColor(int[] color,View view);

        void checkLineSize(int size);

        void checkTextSize(int size);
    }
}
