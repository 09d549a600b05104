/*
 * One page thumbnail in a PDF preview, made of an image, a check icon and a 1-based page number.
 * Child views are bound in onFinishInflate, so the item must come from XML containing those ids
 * before any setter runs. A tap on the check icon is reported as onClickCheck, and a tap on the
 * image as onClick. setChecked and setFoucsed swap the check icon and the image background.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.briretix.plasoliveclassandroidsdk.R;

import org.apache.log4j.Logger;

public class PdfPreviewItem extends ConstraintLayout implements View.OnClickListener {
    Logger logger = Logger.getLogger(PdfPreviewItem.class);

    ImageView mIvSrc;
    ImageView mIvChecked;
    TextView mTvNum;

    /**
     * Boxed flags; passing null to setChecked or setFoucsed throws NullPointerException when
     * unboxed in the ternary.
     */
    Boolean mChecked = false;
    Boolean mFoucsed = false;

    int position = 0;

    public PdfPreviewItem(Context context) {
        this(context, null);
    }

    public PdfPreviewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfPreviewItem(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {

        mIvSrc = this.findViewById(R.id.imageview);
        mIvChecked = this.findViewById(R.id.iv_check);
        mTvNum = this.findViewById(R.id.tv_num);

        mIvChecked.setOnClickListener(this);
        mIvSrc.setOnClickListener(this);
    }

    public Boolean getChecked() {
        return mChecked;
    }

    public void setChecked(Boolean checked) {
        mChecked = checked;
        mIvChecked.setImageDrawable(getResources().getDrawable(mChecked ? R.drawable.image_check : R.drawable.image_uncheck));
    }

    public ImageView getImageView() {
        return mIvSrc;
    }

    public Drawable getImage() {
        return mIvSrc.getDrawable();
    }

    public void setFoucsed(Boolean foucsed) {
        mFoucsed = foucsed;
        mIvSrc.setBackground(getResources().getDrawable(mFoucsed ? R.drawable.bg_pdf_img_s : R.drawable.bg_pdf_img));
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        // Stores the 0-based index but shows it 1-based, so position 0 displays "1".
        mTvNum.setText(String.format("%d", position + 1));
    }

    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, taps are ignored.
        if (listener == null) return;

        // Only the check icon maps to onClickCheck; the image is the other clickable view.
        if (view.getId() == R.id.iv_check) {
            listener.onClickCheck(this);
        } else {
            listener.onClick(this);
        }
    }

    public interface Listener {
        void onClickCheck(PdfPreviewItem item);
        void onClick(PdfPreviewItem item);
    }
}
