// Stand-in for Agora's RTC SDK (io.agora.rtc), a native SDK that can't run on the JVM: see README "Stand-ins".
package io.agora.rtc;

/**
 * Callbacks of {@link RtcEngine}. Every method does nothing; apps override the ones they need.
 * The stand-in delivers them on the main looper.
 */
public abstract class IRtcEngineEventHandler {

    /** Channel statistics, sent every 2 s while in a channel and once on leave. */
    public static class RtcStats {
        /** System CPU usage, 0..1. */
        public double cpuTotalUsage;
        /** This app's CPU usage, 0..1. */
        public double cpuAppUsage;
        /** Upstream packet loss, percent. */
        public int txPacketLossRate;
        /** Downstream packet loss, percent. */
        public int rxPacketLossRate;
        /** Delay to the edge server, ms. */
        public int lastmileDelay;
    }

    /** One speaker in {@link #onAudioVolumeIndication}; uid 0 is the local user. */
    public static class AudioVolumeInfo {
        public int uid;
        /** 0..255. */
        public int volume;
    }

    /** Statistics of a received remote video stream. */
    public static class RemoteVideoStats {
        public int width;
        public int height;
        public int decoderOutputFrameRate;
    }

    /** Statistics of a received remote audio stream. */
    public static class RemoteAudioStats {
        public int networkTransportDelay;
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onMicrophoneEnabled(boolean enabled) {
    }

    public void onLocalAudioStateChanged(int state, int error) {
    }

    public void onLocalVideoStateChanged(int localVideoState, int error) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }
}
