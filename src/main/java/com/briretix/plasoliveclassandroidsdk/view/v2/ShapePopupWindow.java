/*
 * Lets the user pick one of four drawing shapes from a small popup placed beside an anchor view. A
 * tap dismisses the popup, resets all four icons, marks the tapped shape, records the choice in
 * index and reports a shape code through ShapeCallBack. doSelectTool later turns the recorded
 * index into the same code and sends it in a SetModeRequest with optional width and color.
 * setShapeCallBack must be called before any tap, since onClick uses the callback without a null
 * check.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.briretix.server.req.dealtool.SetModeRequest;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.BubbleLayout;

/**
 * 图形工具箱
 */
public class ShapePopupWindow extends BasePopupWindow implements View.OnClickListener {

    Context context;
    View popupView;

    private BubbleLayout bubbleLayout;

    private ImageView iv_rectangle;
    private ImageView iv_circle;
    private ImageView iv_triangle;
    private ImageView iv_line;

    private static final int MODE_TRIANGLE = 0;
    private static final int MODE_CIRCLE = 1;
    private static final int MODE_RECTANGLE = 2;
    private static final int MODE_LINE = 3;
    /**
     * The last picked shape, one of the MODE_ constants; it starts at MODE_TRIANGLE, so
     * doSelectTool before any tap sends mode 4.
     */
    int index = 0;

    public ShapePopupWindow(Context context) {
        this.context = context;
        popupView = LayoutInflater.from(context).inflate(R.layout.layout_shape, null);
        setContentView(popupView);
        setFocusable(true);
        setOutsideTouchable(true);
        init();

    }

    private void init() {
        bubbleLayout = (BubbleLayout) popupView.findViewById(R.id.bubbleLayout);
        iv_rectangle = (ImageView) popupView.findViewById(R.id.iv_rectangle);
        iv_circle = (ImageView) popupView.findViewById(R.id.iv_circle);
        iv_triangle = (ImageView) popupView.findViewById(R.id.iv_triangle);
        iv_line = (ImageView) popupView.findViewById(R.id.iv_line);

        iv_rectangle.setOnClickListener(this);
        iv_circle.setOnClickListener(this);
        iv_triangle.setOnClickListener(this);
        iv_line.setOnClickListener(this);
    }

    public void show(View view) {

        // Zero specs mean MeasureSpec UNSPECIFIED, so the content reports its natural size, which
        // the window then adopts.
        popupView.measure(0, 0);
        // 设置宽高
        setHeight(popupView.getMeasuredHeight());
        setWidth(popupView.getMeasuredWidth());

        int height = getHeight();
        int[] location = new int[2];
        view.getLocationInWindow(location);   //获取在当前窗口内的绝对坐标

        // The left edge sits 50dp right of the anchor's left, and the top centres the popup on the
        // anchor; e.g. anchor top 300, anchor height 100 and popup height 200 give 300 + 50 − 100
        // = 250.
        showAtLocation(view, Gravity.LEFT | Gravity.TOP, location[0] + Res.dp2px(context, 50), view.getHeight() / 2
                + location[1] - (height / 2));
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the popup closes even when the tapped view matches no shape.
        this.dismiss();

        int viewId = v.getId();
        if (viewId == R.id.iv_triangle) {
            index = MODE_TRIANGLE;
            unCheckAll();
            iv_triangle.setImageResource(R.drawable.triangle_seletected);
            callBack.callBack(4);
        }

        if (viewId == R.id.iv_circle) {
            index = MODE_CIRCLE;
            unCheckAll();
            iv_circle.setImageResource(R.drawable.circle_selected);
            callBack.callBack(6);
        }
        if (viewId == R.id.iv_rectangle) {
            index = MODE_RECTANGLE;
            unCheckAll();
            iv_rectangle.setImageResource(R.drawable.rectangle_selected);
            callBack.callBack(5);
        }
        if (viewId == R.id.iv_line) {
            index = MODE_LINE;
            unCheckAll();
            iv_line.setImageResource(R.drawable.line_selected);
            callBack.callBack(7);
        }
    }


    ShapeCallBack callBack;

    public interface ShapeCallBack {
        void callBack(int type);
    }

    public void setShapeCallBack(ShapeCallBack callBack) {
        this.callBack = callBack;
    }

    public void doSelectTool(int width, int[] color) {
        SetModeRequest request = new SetModeRequest();
        // A zero width and a null color leave the request's own defaults in place.
        if (width != 0) {
            request.width = width;
        }
        if (color != null) {
            request.color = color;
        }

        // onClick stores only the four constants, so the default branch is not reached from there;
        // it falls back to the triangle code.
        switch (index) {
            case MODE_TRIANGLE:
                request.mode = 4;
                break;
            case MODE_CIRCLE:
                request.mode = 6;
                break;
            case MODE_RECTANGLE:
                request.mode = 5;
                break;
            case MODE_LINE:
                request.mode = 7;
                break;
            default:
                request.mode = 4;
                break;
        }
        request.send();
    }

    private void unCheckAll() {
        // Restores the normal artwork on all four icons, so only the newly picked one shows its
        // selected image.
        iv_rectangle.setImageResource(R.drawable.rectangle_normal);
        iv_circle.setImageResource(R.drawable.circle_normal);
        iv_triangle.setImageResource(R.drawable.triangle_normal);
        iv_line.setImageResource(R.drawable.line_normal);
    }
}
