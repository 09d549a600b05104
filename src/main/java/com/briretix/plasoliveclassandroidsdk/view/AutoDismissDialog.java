/*
 * Shows a dialog with a given layout that closes itself 1500 ms after each time it starts.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

public class AutoDismissDialog extends Dialog {
    private int resId;
    private Context context;
    private final Handler handler = new Handler();

    /**
     * A themeResId of 0, as the two-argument constructor passes, lets Dialog fall back to its
     * default dialog theme.
     */
    public AutoDismissDialog(@NonNull Context context, int themeResId, int layoutId) {
        super(context, themeResId);
        this.context = context;
        this.resId = layoutId;
    }

    public AutoDismissDialog(@NonNull Context context, int layoutId) {
        this(context, 0, layoutId);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is only inflated here, when the dialog is first created.
        setContentView(resId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (handler != null) {
            // Posted on every onStart, so each showing of the dialog gets its own 1500 ms timer
            // that then calls dismiss.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 1500);
        }
    }
}
