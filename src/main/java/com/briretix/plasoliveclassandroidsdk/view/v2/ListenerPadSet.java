/*
 * A focusable popup holding the listener settings layout in a bubble frame; touches outside
 * dismiss it. show pins it to the window's top-right, just below the anchor view, and sets the
 * bubble's triangle offset to 30 dp.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.BubbleLayout;

public class ListenerPadSet extends PopupWindow implements View.OnClickListener {
    Context context;
    View popupView;
    private BubbleLayout bubbleLayout;

    public ListenerPadSet(Context context){
        this.context =context;
        popupView = LinearLayout.inflate(context, R.layout.layout_pad_listener_set, null);
        setContentView(popupView);
        // Leaves 50 dp of the screen height uncovered; the width is fixed at 250 dp.
        setHeight(Res.getScreenHeight(context)- Res.dp2px(context,50));
        setWidth(Res.dp2px(context,250));
        setFocusable(true);
        setOutsideTouchable(true);
        init();
    }

    private void init() {
        bubbleLayout = popupView.findViewById(R.id.bubbleLayout);

    }

    public void show(View view){
        // Measures the content with an unspecified size before positioning.
        popupView.measure(0,0);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        bubbleLayout.setTriangleOffset(Res.dp2px(context,30));
        // With right and top gravity, an x of 0 hugs the right edge. y is the anchor's top in
        // window coordinates plus its measured height plus 10 dp: for example, a top of 100, a
        // height of 40 and 10 dp = 20 px give 160.
        showAtLocation(view, Gravity.RIGHT|Gravity.TOP, 0,location[1]+view.getMeasuredHeight()+Res.dp2px(context,10));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }
    private int setWidth() {
        return Res.getScreenWidth(context) -
                Res.dp2px(context,70);
    }
}
