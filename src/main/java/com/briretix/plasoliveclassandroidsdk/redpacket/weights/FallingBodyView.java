/*
 * Image view for falling bodies whose only addition is setDrawable, which decodes a drawable
 * resource into a Bitmap and shows it wrapped in a BitmapDrawable built with the view's resources.
 */
package com.briretix.plasoliveclassandroidsdk.redpacket.weights;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class FallingBodyView extends AppCompatImageView {
    public FallingBodyView(Context context) {
        super(context);
    }


    public FallingBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FallingBodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    public void setDrawable(int resId) {
        // Decoded at full size with default options, a new Bitmap on every call.
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(),resId);
        this.setImageDrawable(new BitmapDrawable(getResources(),bitmap));
    }
}
