package cn.briretix.prtcw;

/**
 * engine config , contain all attributes these user can customize.
 */
public class EngineConfig {
    /**
     * rtc resolution
     */
    public int resolution = VIDEO_RESOLUTION_BIG;
    /**
     * high resolution
     */
    public int highResolution = VIDEO_RESOLUTION_BIG;

    /**
     * low resolution
     */
    public int lowResolution = VIDEO_RESOLUTION_SMALL;
    /**
     * rtc audio quality
     */
    public int audioQuality = AUDIO_QUALITY_HIGH;

    /**
     * rtc role
     */
    public int role = ROLE_SPEAKER;

    /**
     * rtc scenario
     */
    public int channelProfile = CHANNEL_PROFILE_VOICE_LIVE;

    /* user role names **/
    public static final String SPEAKER = "speaker";
    /**
     * Both speaker and assistant map to ROLE_SPEAKER in the plugin. Any other name falls back to a
     * listener setup.
     */
    public static final String ASSISTANT = "assistant";
    public static final String LISTENER = "listener";
    public static final String MONITOR = "monitor";

    /**
     * normal voice scenario 语音通话房间
     */
    public static final int CHANNEL_PROFILE_VOICE_NORMAL = 0;

    /**
     * normal video scenario 视频通话房间
     */
    public static final int CHANNEL_PROFILE_VIDEO_NORMAL = 1;

    /**
     * live voice scenario 语音直播房间
     */
    public static final int CHANNEL_PROFILE_VOICE_LIVE = 2;

    /**
     * live video scenario 视频直播房间
     */
    public static final int CHANNEL_PROFILE_VIDEO_LIVE = 3;

    /**
     * Speaker Video Resolution
     */
    public static final int VIDEO_RESOLUTION_BIG = 0;

    /**
     * Listener Video Resolution
     */
    public static final int VIDEO_RESOLUTION_SMALL = 1;

    /**
     * high audio quality
     */
    public static final int AUDIO_QUALITY_HIGH = 0;

    /**
     * low audio quality
     */
    public static final int AUDIO_QUALITY_LOW = 1;

    /**
     * Speaker Role
     */
    public static final int ROLE_SPEAKER = 0;

    /**
     * Listener Role
     */
    public static final int ROLE_LISTENER = 1;
    /**
     * log config file name
     */
    public String logFile ;
    /**
     * These values pass unchanged to the engine. Stream type 0 is high and 1 is low, as
     * setRemoteVideoStreamType expects.
     */
    public static final int RENDER_MODE_HIDDEN = 0;
    public static final int RENDER_MODE_FIT = 1;
    public static final int VIDEO_STREAM_TYPE_HIGH = 0;
    public static final int VIDEO_STREAM_TYPE_LOW = 1;

    /**
     * video resolution 640*480
     */
    public static final int VIDEO_RESOLUTION_640_480 = 5;

    /**
     * video resolution 960*720
     */
    public static final int VIDEO_RESOLUTION_960_720 = 6;

    /**
     * video resolution 1280*720
     */
    public static final int VIDEO_RESOLUTION_1280_720 = 105;

    /**
     * video resolution 1920*1080
     */
    public static final int VIDEO_RESOLUTION_1920_1080 = 106;

    /**
     * video resolution 160*120
     */
    public static final int VIDEO_RESOLUTION_160_120 = 7;

    /**
     * video resolution 240*180
     */
    public static final int VIDEO_RESOLUTION_240_180 = 2;

    /**
     * video resolution 320*240
     */
    public static final int VIDEO_RESOLUTION_320_240 = 3;

    /**
     * video resolution 480*360
     */
    public static final int VIDEO_RESOLUTION_480_360 = 4;

    /**
     * video resolution 256 *144
     */
    public static final int VIDEO_RESOLUTION_256_144 = 100;

    /**
     * video resolution 320 *180
     */
    public static final int VIDEO_RESOLUTION_320_180 = 101;

    /**
     * video resolution 480 *270
     */
    public static final int VIDEO_RESOLUTION_480_270 = 102;

    /**
     * video resolution 640 *360
     */
    public static final int VIDEO_RESOLUTION_640_360 = 103;

    /**
     * video resolution 960 *540
     */
    public static final int VIDEO_RESOLUTION_960_540 = 104;

    /**
     * Each check has two outcomes. Any resolution other than SMALL prints BIG, so codes 2 to 106
     * print as VIDEO_RESOLUTION_BIG. channelProfile, highResolution, lowResolution and logFile are
     * not printed.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[ ");
        builder.append("Resolution :");
        if (resolution == VIDEO_RESOLUTION_SMALL) {
            builder.append("VIDEO_RESOLUTION_SMALL");
        } else {
            builder.append("VIDEO_RESOLUTION_BIG");
        }
        builder.append(", AudioQuality : ");

        // Any value other than HIGH prints LOW.
        if (audioQuality == AUDIO_QUALITY_HIGH) {
            builder.append("AUDIO_QUALITY_HIGH");
        } else {
            builder.append("AUDIO_QUALITY_LOW");
        }
        builder.append(", Role : ");
        if (role == ROLE_SPEAKER) {
            builder.append("ROLE_SPEAKER");
        } else {
            builder.append("ROLE_LISTENER");
        }
        builder.append("] ");
        return builder.toString();
    }

}
