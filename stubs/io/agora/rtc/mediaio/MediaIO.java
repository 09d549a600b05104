// Stand-in for Agora's RTC SDK (io.agora.rtc), a native SDK that can't run on the JVM: see README "Stand-ins".
package io.agora.rtc.mediaio;

/** Frame buffer kinds and pixel formats of custom renderers. */
public final class MediaIO {

    public enum BufferType {
        BYTE_ARRAY
    }

    public enum PixelFormat {
        I420
    }

    private MediaIO() {
    }
}
