/*
 * Detects soft-keyboard changes by comparing the window's visible frame with the root view height
 * on every global layout pass. It calls the listener only when the computed keyboard height or its
 * shown state changes from the last reported values.
 */
package com.briretix.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出和收起
 */
public class SoftKeyboardUtil {

    private OnSoftKeyboardChangeListener listener;
    // 初始为键盘收起
    private int lastHeight = 0;
    /**
     * Together with lastHeight, holds the last reported state so repeated layout passes do not
     * repeat the callback.
     */
    private boolean lastShow;

    public void setListener(OnSoftKeyboardChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 比较窗口可见区域和根布局的高度，键盘高度或显示状态变化时回调
     */
    public void observeSoftKeyboard(Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int rootHeight = decorView.getRootView().getHeight();
                // The height hidden below the visible frame. For example, with a root height of
                // 2000 and rect.bottom of 1200, diff is 800, which is above the 300 threshold, so
                // the keyboard is shown with height 800. A bottom of 1880 leaves 120, which counts
                // as hidden, with height 0.
                int diff = rootHeight - rect.bottom;
                // 超过根布局高度的 15% 才算键盘（排除导航栏）
                boolean isShow = diff > rootHeight * 0.15;
                int height = isShow ? diff : 0;
                // Reports only real changes. A hidden keyboard always reports height 0.
                if (height != lastHeight || isShow != lastShow) {
                    lastHeight = height;
                    lastShow = isShow;
                    if (listener != null) {
                        listener.onSoftKeyBoardChange(height, isShow);
                    }
                }
            }
        });
    }

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int height, boolean isShow);
    }
}
