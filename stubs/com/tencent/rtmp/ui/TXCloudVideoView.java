// Stand-in for Tencent TRTC / LiteAV (com.tencent.rtmp), a native SDK that can't run on the JVM: see README "Stand-ins".
package com.tencent.rtmp.ui;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view TRTC renders a user's video into. When rendering starts the engine adds a TextureView child,
 * which {@link #getVideoView()} returns. No frames are drawn here.
 */
public class TXCloudVideoView extends FrameLayout {

    /** Subclasses may put their own surface here. */
    protected SurfaceView mSurfaceView;

    private int renderMode;
    private boolean mirror;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    /** TRTC_VIDEO_RENDER_MODE_FILL or _FIT. */
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    /** Mirrors the picture horizontally. */
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        TextureView video = getVideoView();
        if (video != null) {
            video.setScaleX(mirror ? -1f : 1f);
        }
    }

    /** The TextureView the video is rendered into, or null before rendering started. */
    public TextureView getVideoView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextureView) {
                return (TextureView) child;
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof TextureView && mirror) {
            child.setScaleX(-1f);
        }
    }
}
