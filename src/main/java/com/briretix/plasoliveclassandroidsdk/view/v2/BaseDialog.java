/*
 * Wraps a Dialog so its window asks for immersive full screen and takes a configurable gravity and
 * offset. init reapplies these window settings from each constructor and again whenever gravity or
 * position changes, and show keeps the window unfocusable around the actual display.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseDialog extends Dialog {
    private int dialogGravity = Gravity.CENTER;
    private int x;
    private int y;

    public BaseDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public void setDialogGravity(int dialogGravity) {
        this.dialogGravity = dialogGravity;
        init();
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        init();
    }

    /**
     * Zero offsets are skipped, so setPosition(0, 40) changes only y and keeps any earlier x;
     * offsets count from the chosen gravity.
     */
    private void init() {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(dialogWindowFlagHideSystemUI());
            window.setGravity(dialogGravity);
            WindowManager.LayoutParams wl = window.getAttributes();
            if (x != 0) {
                wl.x = x;
            }
            if (y != 0) {
                wl.y = y;
            }
            window.setAttributes(wl);
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // Adding the window unfocusable keeps it from pulling focus from the full-screen
            // screen behind as it appears; the flag is cleared afterwards so the dialog can take
            // input.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Hides the navigation and status bars and lays content out as if they were absent; IMMERSIVE
     * keeps them hidden until the user swipes them in.
     */
    private int dialogWindowFlagHideSystemUI() {
        // 全屏模式flag
        int uiFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE;
        uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        return uiFlag;
    }
}
