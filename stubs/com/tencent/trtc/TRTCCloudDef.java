// Stand-in for Tencent TRTC / LiteAV (com.tencent.trtc), a native SDK that can't run on the JVM: see README "Stand-ins".
package com.tencent.trtc;

/** Constants and parameter classes of {@link TRTCCloud}, with the values the real SDK documents. */
public class TRTCCloudDef {

    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCRoleAudience = 21;

    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_APP_SCENE_LIVE = 1;
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;

    public static final int TRTC_VIDEO_RESOLUTION_480_360 = 60;
    public static final int TRTC_VIDEO_RESOLUTION_640_480 = 62;

    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;

    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SMALL = 1;

    public static final int TRTC_VIDEO_MIRROR_TYPE_ENABLE = 1;
    public static final int TRTC_VIDEO_MIRROR_TYPE_DISABLE = 2;

    /** Who enters which room. A non-zero roomId wins over strRoomId. */
    public static class TRTCParams {
        public int sdkAppId;
        public int roomId;
        public String strRoomId = "";
        public String userId;
        public String userSig;
        /** Only used in the live scene. */
        public int role = TRTCRoleAnchor;
    }

    /** The local video encoder's settings. */
    public static class TRTCVideoEncParam {
        /** A TRTC_VIDEO_RESOLUTION_* value; 108 is 640x360. */
        public int videoResolution = 108;
        public int videoFps = 15;
        public int videoBitrate = 550;
        public boolean enableAdjustRes;
    }

    /** One speaker in {@code onUserVoiceVolume}; a null userId is the local user. */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    /** A user's network quality in {@code onNetworkQuality}. */
    public static class TRTCQuality {
    }

    private TRTCCloudDef() {
    }
}
