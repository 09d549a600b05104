/*
 * Pop-up that offers two picture sources, choosing an existing picture or taking a new one, and
 * passes the tapped row to an OnClick callback. The caller builds it, can apply a theme, registers
 * the callback and then calls show with an anchor view. The popup takes its width from its content
 * at the moment it is shown.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;

public class PicSelectPopupWindow extends PopupWindow implements View.OnClickListener{

    Context context;
    View pSelectPenView;
    OnClick onClickListener;

    int themeMode = 0;


    public PicSelectPopupWindow(Context context) {
        this.context = context;
        pSelectPenView = View.inflate(context, R.layout.pop_pic_select, null);
        setContentView(pSelectPenView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popwindow_select_pen_style);
        pSelectPenView.findViewById(R.id.ll_choose).setOnClickListener(this);
        pSelectPenView.findViewById(R.id.ll_take).setOnClickListener(this);
    }

    /**
     * 0 selects the first background and the first text color; any other value selects the second
     * set.
     */
    public void setThemeMode(int themeMode){
        this.themeMode = themeMode;
        pSelectPenView.setBackgroundResource(themeMode == 0  ? R.drawable.bg_pen_color : R.drawable.bg_pen_color2);
        ((TextView)pSelectPenView.findViewById(R.id.tv_title)).setTextColor(themeMode == 0  ? Color.parseColor("#666666") : Color.parseColor("#919195"));
        ((TextView)pSelectPenView.findViewById(R.id.tv_title2)).setTextColor(themeMode == 0  ? Color.parseColor("#666666") : Color.parseColor("#919195"));
    }

    public void show(View view){
        // Measuring with zero (unspecified) specs gives the content's natural width, which becomes
        // the popup width before the popup is placed.
        pSelectPenView.measure(0, 0);
        setWidth(pSelectPenView.getMeasuredWidth());
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // Places the popup's top-left corner 10 dp left of the anchor's right edge and 10 dp above
        // the anchor's top, in window coordinates.
        this.showAtLocation(view, Gravity.TOP | Gravity.LEFT, xy[0] + view.getWidth() - Res.dp2px(context, 10), xy[1] - Res.dp2px(context, 10));
    }

    public void setOnClickListener(OnClick onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if(resId ==  R.id.ll_choose){
            // The callback is called directly, so setOnClickListener must be called before either
            // row can be tapped.
            onClickListener.choose();
        }else if(resId ==  R.id.ll_take){
            onClickListener.take();
        }
    }

    public interface OnClick{
        void choose();
        void take();
    }
}
