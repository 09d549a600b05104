/*
 * Builds a tool button from an inflated layout holding an icon and an optional thin line beneath
 * it, picking the icon from four styled image resources by the enable and checked flags and a
 * colour mode. The attribute constructors read the NavigButton styleable before init, because init
 * ends in setEnable1, which needs res and enable. setEnable1, setChecked and setMode each
 * recompute the icon from the current enable, checked and mode, so they can be called in any
 * order.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briretix.plasoliveclassandroidsdk.R;

import org.apache.log4j.Logger;

public class toolButton extends LinearLayout {

    ImageView img;
    /**
     * Starts empty so that with the one-argument constructor, which reads no attributes, the
     * length checks skip every icon update.
     */
    int[] res = new int[0];

    int[] resColor;
    boolean showSmallLine;//是否显示下方小条
    View smallLine;
    int lineColor;
    boolean enable;//背景色为白色,图标为黑色
    boolean checked;//背景色为蓝色
    Context context;
    View view;
    /**
     * Disabled line colours indexed by mode: light grey for MODE_WHITE, mid grey for MODE_BLACK.
     */
    int[] lineColorD = new int[]{Color.parseColor("#E3E8EC"), Color.rgb(163, 166, 169)};

    public static final int MODE_WHITE = 0;
    public static final int MODE_BLACK = 1;

    int mode = MODE_WHITE;

    public void setMode(int mode) {
        this.mode = mode;
        setEnable1(this.enable);
    }

    Logger logger = Logger.getLogger(toolButton.class);

    public toolButton(Context context) {
        super(context);
        init(context);
    }

    public toolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttrs(context.obtainStyledAttributes(attrs, R.styleable.NavigButton, 0, 0));
        init(context);
    }

    public toolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttrs(context.obtainStyledAttributes(attrs, R.styleable.NavigButton, defStyleAttr, 0));
        init(context);
    }

    private void setAttrs(TypedArray array) {
        //0-未点击 1-点击 2-禁用(白色模式) 3-禁用(黑色模式)
        res = new int[]{
                array.getResourceId(R.styleable.NavigButton_img, 0),
                array.getResourceId(R.styleable.NavigButton_imgP, 0),
                array.getResourceId(R.styleable.NavigButton_imgD, 0),
                array.getResourceId(R.styleable.NavigButton_imgD1, 0),
        };

        //0-未点击 1-点击
        resColor = new int[]{
                array.getColor(R.styleable.NavigButton_textColor, 0),
                array.getColor(R.styleable.NavigButton_textColorP, 0)
        };
        showSmallLine = array.getBoolean(R.styleable.NavigButton_showExt, false);
        enable = array.getBoolean(R.styleable.NavigButton_enable, true);
        checked = array.getBoolean(R.styleable.NavigButton_checked, false);

        // The enabled line colour defaults to the first text colour until setSmallLineColor
        // replaces it.
        lineColor = resColor[0];
    }

    /**
     * The line is touched only when showExt was set; a disabled line takes lineColorD[mode], so
     * mode must be 0 or 1.
     */
    public void setEnable1(boolean enable) {
        this.enable = enable;
        if (showSmallLine) {
            smallLine.setVisibility(View.VISIBLE);
            smallLine.setBackgroundColor(enable ? lineColor : lineColorD[mode]);
        }

        if (res.length > 1) {
            // Enabled picks res[1] when checked, else res[0]; disabled ignores checked and picks
            // res[2] in white mode, res[3] in any other mode.
            img.setImageDrawable(getResources().getDrawable(enable ? (checked ? res[1] : res[0]) : (mode == MODE_WHITE ? res[2] : res[3]), null));
        }
    }

    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.view_tool_button, null);

        this.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        img = (ImageView) findViewById(R.id.img);
        smallLine = findViewById(R.id.small);
        setEnable1(this.enable);
    }

    /**
     * 获取元素当前状态
     *
     * @return boolean
     */
    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {

        this.checked = checked;

        if (res.length > 1) {
            img.setImageDrawable(getResources().getDrawable(enable ? (checked ? res[1] : res[0]) : (mode == MODE_WHITE ? res[2] : res[3]), null));
        }

    }

    private String colorFormat(String color) {//[117,124,133] 这种数据转为 #rrggbb 格式
        if (!color.contains(",")) {
            return color;
        }
        color = color.replaceAll("\\[", "").replaceAll("]", "");
        String[] arr = color.split(",");
        // Example: "[117,124,133]" becomes "117,124,133" and then "#757c85"; each part must be a
        // bare integer for parsing to succeed.
        return String.format("#%02x%02x%02x", Integer.valueOf(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2]));
    }

    /**
     * Accepts a string Color.parseColor takes or a bracketed RGB triple; the colour is applied at
     * once and kept for later enabled redraws.
     */
    public void setSmallLineColor(String s) {
        lineColor = Color.parseColor(colorFormat(s));
        smallLine.setBackgroundColor(lineColor);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }
}
