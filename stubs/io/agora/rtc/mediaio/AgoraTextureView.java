// Stand-in for Agora's RTC SDK (io.agora.rtc), a native SDK that can't run on the JVM: see README "Stand-ins".
package io.agora.rtc.mediaio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** A TextureView that the engine can render a user's video into. No frames are drawn here. */
public class AgoraTextureView extends TextureView implements IVideoSink {

    private MediaIO.BufferType bufferType = MediaIO.BufferType.BYTE_ARRAY;
    private MediaIO.PixelFormat pixelFormat = MediaIO.PixelFormat.I420;

    public AgoraTextureView(Context context) {
        super(context);
    }

    public AgoraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        this.bufferType = bufferType;
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    /** Mirrors the picture horizontally. */
    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1f : 1f);
    }
}
