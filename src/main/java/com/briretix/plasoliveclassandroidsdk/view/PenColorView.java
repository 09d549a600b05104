/*
 * A checkable pen-color swatch built from NavigButton attributes. setAttrs reads two colors and
 * two background resources, where index 0 is used unchecked and index 1 checked. init inflates
 * view_pen_color, tints its inner circle with the first color, and starts unchecked. setChecked
 * swaps the outer background between the two resources, and setRes replaces only the unchecked
 * one.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.briretix.plasoliveclassandroidsdk.R;

public class PenColorView extends LinearLayout {

    boolean checked;
    View view,penColor;
    Context context;
    int[] res;
    int[] resColor;
    int size;

    public PenColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PenColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.NavigButton, defStyleAttr, 0);

        // Must run before init, which reads resColor and res.
        setAttrs(typedArray);

        init(context);
    }

    public void setRes(int res){
        // Replaces the unchecked background only, then reapplies whichever state is current.
        this.res[0] = res;
        this.view.setBackgroundResource(checked ? this.res[1] : this.res[0]);
    }

    private void setAttrs(TypedArray typedArray){
        // Missing attributes default to 0 for both colors and resource ids.
        resColor = new int[]{typedArray.getColor(R.styleable.NavigButton_textColor, 0),typedArray.getColor(R.styleable.NavigButton_textColorP, 0)};
        res = new int[]{typedArray.getResourceId(R.styleable.NavigButton_img,0),typedArray.getResourceId(R.styleable.NavigButton_imgP,0)};
        size = typedArray.getDimensionPixelSize(R.styleable.NavigButton_android_textSize,10);
    }

    private void init(Context context) {

        this.context = context;

        checked = false;

        view = View.inflate(context, R.layout.view_pen_color,null);
        addView(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        penColor = view.findViewById(R.id.color);
        penColor.setBackgroundResource(R.drawable.bg_radius_without_color);
        // The cast requires bg_radius_without_color to load as a GradientDrawable; its fill color
        // is then set to the first attribute color.
        GradientDrawable myGrad = (GradientDrawable)penColor.getBackground();
        myGrad.setColor(resColor[0]);
        setChecked(false);
    }

    public boolean getChecked(){
        return checked;
    }

    public void setChecked(boolean checked){

        this.checked = checked;
        view.setBackgroundResource(checked ? res[1] : res[0]);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
    }
}
