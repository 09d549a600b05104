/*
 * Shows a PopupWindow with immersive full-screen flags on its content view, first unfocusable and
 * made focusable once on screen, matching how BaseDialog shows dialogs.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.view.View;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        setFocusable(false);
        getContentView().setSystemUiVisibility(popupWindowFlagHideSystemUI());
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // update() pushes the focus change to the window already shown; the content view must be
        // set before either show method.
        setFocusable(true);
        update();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setFocusable(false);
        getContentView().setSystemUiVisibility(popupWindowFlagHideSystemUI());
        super.showAtLocation(parent, gravity, x, y);
        setFocusable(true);
        update();
    }

    /**
     * 显示全屏flag
     */
    private int popupWindowFlagHideSystemUI() {
        // 全屏模式flag
        int uiFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE;
        // The same flags as BaseDialog plus LAYOUT_STABLE.
        uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        return uiFlag;
    }
}
