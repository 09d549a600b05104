/*
 * Shows a single pen-size swatch: a bar whose height and two colors come from XML attributes,
 * recolored as it is checked or unchecked. Both constructors read the attributes first and then
 * inflate the layout, so the bar height and both colors are ready before init makes its first
 * setChecked call.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.briretix.plasoliveclassandroidsdk.R;

public class PenSizeView extends LinearLayout {


    View pen;
    View view;
    Context context;
    int[] res;
    /**
     * Index 0 holds the unchecked color and index 1 the checked color; either one falls back to 0
     * when its attribute is absent.
     */
    int[] resColor;
    /**
     * Bar height in pixels, read from android:textSize, and 10 px when that attribute is not set.
     */
    int size;

    boolean checked;

    public PenSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigButton, defStyle, 0);
        setAttrs(typedArray);
        init(context);
    }

    public PenSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigButton, 0, 0);
        setAttrs(typedArray);
        init(context);
    }

    private void setAttrs(TypedArray typedArray) {
        this.resColor = new int[2];
        this.resColor[0] = typedArray.getColor(R.styleable.NavigButton_textColor, 0);
        this.resColor[1] = typedArray.getColor(R.styleable.NavigButton_textColorP, 0);
        this.size = typedArray.getDimensionPixelSize(R.styleable.NavigButton_android_textSize, 10);
    }

    private void init(Context context) {
        this.context = context;
        this.checked = false;
        view = View.inflate(context, R.layout.view_pen_size, null);
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pen = view.findViewById(R.id.pen);
        // Writes into the inflated layout params, so the bar takes the configured pixel height
        // instead of the height in the layout file.
        pen.getLayoutParams().height = this.size;
        // Needs pen to be found above and resColor to be filled by setAttrs, or the color lookup
        // fails.
        setChecked(false);
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        pen.setBackgroundColor(checked ? resColor[1] : resColor[0]);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }
}
