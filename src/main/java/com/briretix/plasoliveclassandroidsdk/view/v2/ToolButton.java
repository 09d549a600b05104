/*
 * Builds an icon button from a layout holding an image and an optional underline, choosing the
 * image and underline color from three inputs: an enabled flag, a checked flag and a white or
 * black mode. Styled attributes are read into resource and color arrays first, then the layout is
 * inflated and the state applied through setEnable1, which setMode and the theme listener both
 * reach. While attached to a window it listens for theme messages and re-derives the mode from the
 * current skin.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.briretix.bridge.msg.CtrlMessageKey;
import cn.briretix.bridge.msg.MessageCenter;
import cn.briretix.bridge.msg.MessageCenterKt;
import cn.briretix.bridge.msg.MessageObserver;
import cn.briretix.bridge.msg.ThemeMessage;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.skin.SkinHelper;
import com.briretix.plasoliveclassandroidsdk.view.data.SkinBean;

import org.apache.log4j.Logger;

public class ToolButton extends LinearLayout {
    //黑色模式
    public static final int MODE_BLACK = 1;
    //白色模式
    public static final int MODE_WHITE = 0;
    Logger logger = Logger.getLogger(ToolButton.class);
    //key 0 normal 1 pressed 2白色模式下禁用状态 3 黑色模式下禁用状态
    int[] res;
    ImageView img;
    //下方小线支持单独设置颜色
    /**
     * 默认的颜色
     */
    int[] resColor;
    View smallLine;
    int lineColor;
    /**
     * 默认的线颜色
     */
    int[] lineColorD = new int[]{Color.parseColor("#E3E8EC"), Color.rgb(163, 166, 169)};


    boolean showSmallLine, enable, checked;

    //mode 0白色模式 1黑色模式
    int mode = MODE_WHITE;
    View view;
    Context context;

    public ToolButton(Context context) {
        super(context);
        // setAttrs must come before init, because init calls setEnable1, which reads res, enable
        // and showSmallLine.
        setAttrs(context.obtainStyledAttributes(null, R.styleable.NavigButton, 0, 0));
        init(context);
    }

    public ToolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttrs(context.obtainStyledAttributes(attrs, R.styleable.NavigButton, 0, 0));
        init(context);
    }

    public ToolButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttrs(context.obtainStyledAttributes(attrs, R.styleable.NavigButton, defStyle, 0));
        init(context);
    }

    /**
     * A null skin counts as black, so only a skin that reports white selects MODE_WHITE.
     */
    private void setCurrentTheme() {
        SkinBean skinBean = SkinHelper.getCurrentSkin();
        if (skinBean != null && skinBean.isWhiteSkin()) {
            setMode(MODE_WHITE);
        } else {
            setMode(MODE_BLACK);
        }
    }

    public void setMode(int mode) {
        // Re-running setEnable1 makes the image and underline follow the new mode at once.
        this.mode = mode;
        setEnable1(enable);
    }

    private void setAttrs(TypedArray attrs) {
        res = new int[]{attrs.getResourceId(R.styleable.NavigButton_img, 0),
                attrs.getResourceId(R.styleable.NavigButton_imgP, 0),
                attrs.getResourceId(R.styleable.NavigButton_imgD, 0),
                attrs.getResourceId(R.styleable.NavigButton_imgD1, 0)};

        resColor = new int[]{attrs.getColor(R.styleable.NavigButton_textColor, 0),
                attrs.getColor(R.styleable.NavigButton_textColorP, 0)};

        showSmallLine = attrs.getBoolean(R.styleable.NavigButton_showExt, false);
        enable = attrs.getBoolean(R.styleable.NavigButton_enable, true);
        checked = attrs.getBoolean(R.styleable.NavigButton_checked, false);
        // The underline starts out in the normal text color until setSmallLineColor replaces it.
        lineColor=resColor[0];
    }

    /**
     * 设置启用或禁用状态
     */
    public void setEnable1(boolean enable) {
        this.enable = enable;
        setClickable(enable);
        if (showSmallLine){
            smallLine.setVisibility(VISIBLE);
            // Enabled shows the custom lineColor, disabled shows the mode default; the underline
            // is only touched when showSmallLine was set.
            smallLine.setBackgroundColor(enable?lineColor:lineColorD[mode]);
        }
        // Enabled picks res[1] when checked, else res[0]; disabled picks res[2] in white mode and
        // res[3] otherwise, e.g. enable=false with MODE_BLACK gives res[3].
        img.setImageResource(enable ? checked ? res[1] : res[0] : mode == MODE_WHITE ? res[2] : res[3]);
    }


    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.view_tool_button, null);
        addView(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        img = findViewById(R.id.img);
        smallLine = findViewById(R.id.small);
        setEnable1(enable);
    }

    /**
     * Reacts to any ThemeMessage delivered; other message types are ignored.
     */
    private MessageObserver cmdObserver = (message, param) -> {
        if (message instanceof ThemeMessage) {
            setCurrentTheme();
        }
        return false;
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing here and unsubscribing on detach keeps the observer registered only while
        // shown, and the immediate setCurrentTheme picks up a skin change made while detached.
        MessageCenter.INSTANCE.subscribe(cmdObserver, new CtrlMessageKey(MessageCenterKt.CMD_BK_PAPER_NOTICE, ThemeMessage.class));
        setCurrentTheme();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessageCenter.INSTANCE.unsubscribe(cmdObserver);
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (res.length > 1) {
            // Same image choice as setEnable1, but clickability and the underline are left as they
            // are.
            img.setImageDrawable(getResources().getDrawable(enable ? checked ? res[1] : res[0] : mode == MODE_WHITE ? res[2] : res[3], null));
        }
    }

    public void setSmallLineColor(int[] rgb){
        // rgb needs at least three entries, each 0 to 255; the color is painted immediately even
        // when disabled, and a later setEnable1(false) paints over it with the mode default.
        lineColor = Color.rgb(rgb[0],rgb[1],rgb[2]);
        smallLine.setBackgroundColor(lineColor);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }
}
