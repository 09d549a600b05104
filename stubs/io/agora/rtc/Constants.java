// Stand-in for Agora's RTC SDK (io.agora.rtc), a native SDK that can't run on the JVM: see README "Stand-ins".
package io.agora.rtc;

/** The constants the callers use, with the values the real SDK documents. */
public class Constants {

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int AUDIO_PROFILE_MUSIC_STANDARD = 2;

    public static final int VIDEO_MIRROR_MODE_DISABLED = 2;

    public static final int VIDEO_STREAM_HIGH = 0;
    public static final int VIDEO_STREAM_LOW = 1;

    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;

    private Constants() {
    }
}
