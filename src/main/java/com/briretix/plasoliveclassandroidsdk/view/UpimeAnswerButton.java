/*
 * Draws one option or submit button of the answer panel with two backgrounds and two images, where
 * index 0 is the unchecked look and index 1 the checked look, read from the NavigButton
 * attributes. In submit mode the checked look appears only while the finger is down; option
 * buttons keep their checked state until setChecked changes it.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briretix.plasoliveclassandroidsdk.R;

public class UpimeAnswerButton extends LinearLayout implements View.OnClickListener {
    Context context;
    View view;
    ImageView img;

    /**
     * Each array holds the unchecked resource at index 0 and the checked resource at index 1.
     */
    int[] bgRes;
    int[] imgRes;

    public UpimeAnswerButton(Context context) {
        super(context);
        // Without attributes both arrays hold resource id 0.
        bgRes = new int[2];
        imgRes = new int[2];
        init(context);
    }

    public UpimeAnswerButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigButton, 0, 0);
        setAttrs(ta);

        init(context);
    }

    public UpimeAnswerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigButton, defStyleAttr, 0);
        setAttrs(ta);

        init(context);
    }

    private void setAttrs(TypedArray ta) {
        bgRes = new int[]{
                ta.getResourceId(R.styleable.NavigButton_bg, 0),
                ta.getResourceId(R.styleable.NavigButton_bgP, 0)};
        imgRes = new int[]{
                ta.getResourceId(R.styleable.NavigButton_img, 0),
                ta.getResourceId(R.styleable.NavigButton_imgP, 0)};
    }

    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.view_upime_answer_button, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        img = (ImageView) view.findViewById(R.id.img);
        // Starts with the unchecked background and image.
        view.setBackgroundResource(bgRes[0]);
        img.setImageResource(imgRes[0]);
    }

    int mode = 0;
    public static int MODE_NOMORL = 0, MODE_SUBMIT = 1;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;
        // Only the unchecked background follows the theme; the checked background stays the one
        // from the attributes.
        bgRes[0] = this.themeMode == 0 ? R.drawable.bg_upime_answer_bt : R.drawable.bg_upime_answer_bt2;
        view.setBackgroundResource(checked ? bgRes[1] : bgRes[0]);
    }

    boolean checked = false;
    int themeMode = 0;

    public void setChecked(boolean b) {
        checked = b;
        view.setBackgroundResource(checked ? bgRes[1] : bgRes[0]);
        // The image is swapped together with the background so both always reflect the same state.
        img.setImageDrawable(getResources().getDrawable(checked ? imgRes[1] : imgRes[0], null));
    }

    public boolean getChecked() {
        return checked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In submit mode the press itself is shown as checked and cleared on release; for
                // option buttons onClick here has no cases.
                if (mode == MODE_SUBMIT) setChecked(true);
                else onClick(this);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_SUBMIT) setChecked(false);
                break;
        }
        // The parent's click handling still runs, so a listener set by setOnClickListener receives
        // the click.
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
