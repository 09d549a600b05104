/*
 * Shows a title-less dialog at a chosen gravity and pixel offset, with the system bars hidden.
 * setDialogGravity and setPosition, or show with an anchor view, must be called before the dialog
 * starts, because onStart reads them.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.briretix.plasoliveclassandroidsdk.R;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Defaults to top-left, so x and y act as offsets from the top-left corner.
     */
    private int dialogGravity = Gravity.START | Gravity.TOP;
    private int x, y;

    public void setDialogGravity(int gravity) {
        dialogGravity = gravity;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(dialogWindowFlagHideSystemUI());
                window.setGravity(dialogGravity);
                WindowManager.LayoutParams attr = window.getAttributes();
                // A zero offset leaves the window's existing value unchanged.
                if (x != 0) {
                    attr.x = x;
                }
                if (y != 0) {
                    attr.y = y;
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                // The window is not focusable while super.onStart shows it with the hidden-bar
                // flags, and becomes focusable again right after.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                window.setAttributes(attr);
            }
        }

        super.onStart();

        if (dialog != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void show(FragmentManager manager, View target) {
        int[] pos = new int[2];
        target.getLocationInWindow(pos);
        // Places the dialog just right of the anchor, half its height above its top. For example,
        // an anchor at (100, 200) sized 50x40 gives (150, 180).
        pos[0] += target.getWidth();
        pos[1] -= target.getHeight() / 2;
        setPosition(pos[0], pos[1]);

        this.show(manager, getClass().getName());
    }

    private int dialogWindowFlagHideSystemUI() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

}
