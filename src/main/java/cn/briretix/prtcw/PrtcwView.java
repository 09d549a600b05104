/*
 * Wraps a video View supplied by the engine as a Flutter platform view; dispose only drops the
 * reference.
 */
package cn.briretix.prtcw;

import android.view.View;

import io.flutter.plugin.platform.PlatformView;

public class PrtcwView implements PlatformView {

    private View innerView;

    public PrtcwView(View view) {
        innerView = view;
    }

    @Override
    public View getView() {
        return innerView;
    }

    @Override
    public void dispose() {
        innerView = null;
    }

}
