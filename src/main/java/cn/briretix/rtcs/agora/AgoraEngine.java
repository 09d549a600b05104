/*
 * Implements the engine on the Agora RTC SDK. initEngine creates and configures the SDK instance,
 * join sets the role and channel profile and enters the channel, and the other methods forward
 * mute, video, camera and render calls to it. Video views come from the BaseEngine cache and are
 * bound to the SDK as local or remote renderers. Callbacks in eventHandler turn statistics and
 * speaker volumes into the shared stats streams and keep mConfig.role in step with role changes.
 * initEngine must succeed before any other call, and join must run before video views are
 * requested, because they compare against mLocalUid.
 */
package cn.briretix.rtcs.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import cn.briretix.prtcw.EngineConfig;
import cn.briretix.rtcs.BaseEngine;
import cn.briretix.rtcs.Logger;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.AgoraTextureView;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgoraEngine extends BaseEngine {

    static Logger logger = Logger.getLogger(AgoraEngine.class);

    /**
     * Remote uids at or below this value get a SurfaceView set up by the SDK and are unmuted when
     * they join; higher uids get an AgoraTextureView.
     */
    private static final int SCREEN_SHARE_UID = 11;

    /**
     * This is null until initEngine succeeds and null again after releaseEngine, and the other
     * methods assume it is set.
     */
    public RtcEngine mRtcEngine;

    public AgoraEngine(String appId, Context context) throws Exception {
        super(appId, context);
    }

    @Override
    public boolean initEngine(EngineConfig config) {

        logger.debug("initEngine. Config=" + config.toString());

        super.initEngine(config);

        try {
            // eventHandler is a field initializer, so it already exists when the SDK instance is
            // created. If creation fails, the engine stays unconfigured and false is returned.
            mRtcEngine = RtcEngine.create(mContext, mSdkAppId, eventHandler);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        // Example: a logFile of "logs/rtc" gives "logs/rtc.ago.log". A null or empty value leaves
        // the SDK log file unset here.
        if ((config.logFile != null) && (!config.logFile.isEmpty())) {
            mRtcEngine.setLogFile(config.logFile + ".ago.log");
        }

        if (mConfig.audioQuality == 0) {
            mRtcEngine.setAudioProfile(2, 3);
        } else {
            mRtcEngine.setAudioProfile(2, 2);
        }

        // Volume reports enabled here arrive in onAudioVolumeIndication below, which republishes
        // them as volume stats.
        mRtcEngine.enableAudioVolumeIndication(300, 3, false);
        // Remote streams start muted. onUserJoined unmutes only low uids, and every other stream
        // stays muted until a muteRemote call unmutes it.
        mRtcEngine.setDefaultMuteAllRemoteAudioStreams(true);
        mRtcEngine.setDefaultMuteAllRemoteVideoStreams(true);
        mRtcEngine.enableWebSdkInteroperability(true);

        return true;
    }

    @Override
    public void releaseEngine() {

        logger.debug("releaseEngine");

        super.releaseEngine();

        // The null check makes a second release do nothing. destroy is static and tears down the
        // SDK instance, so the field is cleared to match.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            RtcEngine.destroy();
            mRtcEngine = null;
        }

    }

    @Override
    public boolean join(String uid, String token, String channel) {

        logger.debug(String.format("Join. uid:%s, channel:%s", uid, channel));

        // For channel "room7" and uid "42", mClassCode becomes "room7:42", and it is appended to
        // every network stats list.
        mLocalUid = uid;
        mClassCode = channel + ":" + mLocalUid;

        // Config role 0 maps to broadcaster and any other value to audience; setRole uses the same
        // mapping.
        if (mConfig.role == 0) {
            mRtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
        } else {
            mRtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
        }

        int profile = 0;
        // Channel profiles 2 and 3 use live broadcasting, all others use communication.
        if (mConfig.channelProfile == 3 || mConfig.channelProfile == 2) {
            profile = io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
        }
        mRtcEngine.setChannelProfile(profile);

        // uid must be a decimal int string, otherwise parseInt throws NumberFormatException before
        // joining. joinChannel returning 0 is the only case treated as success.
        int recordingUid = Integer.parseInt(uid);

        if (mRtcEngine.joinChannel(token, channel, null, recordingUid)== 0) {
            return true;
        };

        return false;

    }

    @Override
    public boolean setRole(int role) {

        logger.debug("setRole. role=" + role);

        // mConfig.role is updated before the SDK call, and onClientRoleChanged later overwrites it
        // with the role the SDK reports.
        if (mConfig.role != role) {

            mConfig.role = role;

            if (mConfig.role == 0) {
                mRtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
            } else {
                mRtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
            }
        }

        return true;
    }

    @Override
    public boolean enableAudio(boolean enabled) {

        logger.debug("enableAudio. :" + enabled);

        // mAudioEnabled starts false, so a first enableAudio(false) does nothing. Enabling both
        // starts local capture and unmutes the stream, and disabling does the reverse.
        if (mAudioEnabled == enabled)
            return true;

        mRtcEngine.enableLocalAudio(enabled);
        mRtcEngine.muteLocalAudioStream(!enabled);

        mAudioEnabled = enabled;

        return true;
    }

    @Override
    public boolean muteLocalAudio(boolean enabled) {

        logger.debug("muteLocalAudio: " + enabled);

        // Unlike enableAudio, this neither checks nor changes mAudioEnabled, and local capture
        // stays as it is.
        mRtcEngine.muteLocalAudioStream(enabled);

        return true;
    }

    @Override
    public boolean muteRemoteAudioStream(String uid, boolean enabled) {

        logger.debug("muteRemoteAudioStream. uid:" + uid + ". mute:" + enabled);

        int recorduid = Integer.parseInt(uid);

        mRtcEngine.muteRemoteAudioStream(recorduid, enabled);

        return true;
    }

    @Override
    public boolean muteAllRemoteAudioStream(boolean enabled) {

        mRtcEngine.muteAllRemoteAudioStreams(enabled);

        return true;
    }

    @Override
    public boolean enableVideo(boolean enabled) {

        logger.debug("enableVideo : " + enabled);

        if (mVideoEnabled == enabled)
            return true;

        if (enabled == true) {

            mRtcEngine.enableVideo();

            // Example: highResolution 6 gives a 960x720 main stream at 15 fps with adaptive
            // orientation.
            VideoEncoderConfiguration.VideoDimensions highOptDim = getVideoDimension(mConfig.highResolution);
            VideoEncoderConfiguration conf = new VideoEncoderConfiguration(highOptDim, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);

            mRtcEngine.setVideoEncoderConfiguration(conf);

            VideoEncoderConfiguration.VideoDimensions lowOptDim = getVideoDimension(mConfig.lowResolution);
            // The low stream of dual-stream mode is set through a raw JSON parameter string. For
            // example, lowResolution 2 yields width 240 and height 180 at 15 fps and bitrate 200.
            mRtcEngine.setParameters(String.format("{\"che.video.lowBitRateStreamParameter\":{\"width\":%d,\"height\":%d,\"frameRate\":15,\"bitRate\":200}}", lowOptDim.width, lowOptDim.height));

            mRtcEngine.enableDualStreamMode(true);

            mRtcEngine.setLocalVideoMirrorMode(io.agora.rtc.Constants.VIDEO_MIRROR_MODE_DISABLED);

            // Publishing stays muted while the preview starts, so the camera renders locally but
            // nothing is sent until muteLocalVideoStream(false) is called.
            mRtcEngine.muteLocalVideoStream(true);
            startLocalPreview();
        }
        else {

            // Teardown reverses the enable path: stop publishing, stop capture, then disable the
            // video module.
            mRtcEngine.muteLocalVideoStream(true);
            stopLocalPreview();
            mRtcEngine.disableVideo();
        }

        mVideoEnabled = enabled;

        return true;
    }

    /**
     * Maps config resolution codes to SDK dimensions, and several codes share a size. Any unlisted
     * code, such as 8 or -1, falls back to 320x240, and 104 gives 1280x720.
     */
    private VideoEncoderConfiguration.VideoDimensions getVideoDimension(int configDim) {
        switch (configDim) {

            case 0:
            case 5:
                return VideoEncoderConfiguration. VD_640x480;

            case 1:
            case 4:
                return VideoEncoderConfiguration. VD_480x360;

            case 2:
                return VideoEncoderConfiguration. VD_240x180;

            case 3:
                return VideoEncoderConfiguration. VD_320x240;

            case 6:
                return VideoEncoderConfiguration. VD_960x720;

            case 7:
                return VideoEncoderConfiguration. VD_160x120;

            case 100:
            case 101:
                return VideoEncoderConfiguration. VD_320x180;

            case 102:
            case 103:
                return VideoEncoderConfiguration. VD_640x360;

            case 104:
            case 105:
            case 106:
                return VideoEncoderConfiguration. VD_1280x720;
        }

        return VideoEncoderConfiguration. VD_320x240;
    }

    @Override
    public boolean startLocalPreview() {

        logger.debug("startLocalPreview");

        mRtcEngine.enableLocalVideo(true);

        // The cast holds because a view cached for mLocalUid is only ever built by createLocalView
        // as an AgoraTextureView. mLocalUid must already be set by join.
        View view = findVideoView(mLocalUid);
        if (view == null) {
            view = getVideoView(mLocalUid);
        }

        mRtcEngine.setLocalVideoRenderer((AgoraTextureView) view);

        return true;
    }

    @Override
    public boolean stopLocalPreview() {

        logger.debug("stopLocalPreview");

        mRtcEngine.enableLocalVideo(false);

        return true;
    }

    @Override
    public boolean muteLocalVideoStream(boolean enabled) {

        logger.debug("muteLocalVideoStream : " + enabled);

        // While video is disabled, these mute calls are skipped but still return true.
        if (mVideoEnabled) {
            mRtcEngine.muteLocalVideoStream(enabled);
        }

        return true;
    }


    @Override
    public boolean muteRemoteVideoStream(String uid, boolean enabled) {

        logger.debug("muteRemoteVideoStream. uid:" + uid + ". mute:" + enabled);

        if (mVideoEnabled) {

            int recorduid = Integer.parseInt(uid);
            mRtcEngine.muteRemoteVideoStream(recorduid, enabled);
        }

        return true;
    }

    @Override
    public boolean muteAllRemoteVideoStream(boolean enabled) {

        if (mVideoEnabled) {
            mRtcEngine.muteAllRemoteVideoStreams(enabled);
        }

        return true;
    }


    @Override
    public boolean setRemoteVideoStreamType(String uid, int expectStream) {

        logger.debug("setRemoteVideoStreamType. uid:" + uid + ". type:" + expectStream);

        // Returns false only when video is off. expectStream 0 selects the high stream and 1 the
        // low stream; any other value changes nothing yet still returns true.
        if (!mVideoEnabled) {
            return false;
        }

        int recordId = Integer.parseInt(uid);

        if (expectStream == 0) {
            mRtcEngine.setRemoteVideoStreamType(recordId, io.agora.rtc.Constants.VIDEO_STREAM_HIGH);
        } else if (expectStream == 1) {
            mRtcEngine.setRemoteVideoStreamType(recordId, io.agora.rtc.Constants.VIDEO_STREAM_LOW);
        }

        return true;
    }

    @Override
    public boolean setMirror(String uid, boolean enabled) {

        logger.debug("setMirror. uid:" + uid + ". mirror:" + enabled);

        if (!mVideoEnabled) {
            return false;
        }

        if ("local".equals(uid)) {
            uid = mLocalUid;
        }

        View view = findVideoView(uid);
        // Only texture views can mirror, so SurfaceViews used for low uids, and uids with no
        // cached view, are left alone.
        if (view != null && view instanceof AgoraTextureView) {
            ((AgoraTextureView)view).setMirror(enabled);
        }

        return true;
    }

    @Override
    public boolean setRenderMode(String uid, int mode) {

        logger.debug("setupRemoteVideo. uid:" + uid + ". mode:" + mode);

        if ("local".equals(uid)) {
            uid = mLocalUid;
        }

        // Nothing happens until a view exists for the uid. mode 1 selects fit and any other value
        // selects hidden, and a remote uid must parse as an int.
        if (findVideoView(uid) != null) {

            int expectType = mode == 1 ? io.agora.rtc.Constants.RENDER_MODE_FIT : io.agora.rtc.Constants.RENDER_MODE_HIDDEN;
            if (uid.equals(mLocalUid)) {
                mRtcEngine.setLocalRenderMode(expectType);
            } else {
                int recordId = Integer.valueOf(uid);
                mRtcEngine.setRemoteRenderMode(recordId, expectType);
            }
        }

        return true;
    }

    @Override
    public View getVideoView(String uid) {

        logger.debug("getVideoView. uid:" + uid);

        // "local" is resolved here, before super does the same, so that parseInt below sees the
        // numeric uid. Each call points the SDK at the returned texture view, including a cached
        // one that has just been moved to a new layout.
        if ("local".equals(uid)) {
            uid = mLocalUid;
        }

        View view = super.getVideoView(uid);

        int recordId = Integer.parseInt(uid);

        if (view instanceof AgoraTextureView) {
            AgoraTextureView textureview = (AgoraTextureView) view;
            if (mLocalUid.equals(uid)) {
                mRtcEngine.setLocalVideoRenderer(textureview);
            } else {
                mRtcEngine.setRemoteVideoRenderer(recordId, textureview);
            }
        }

        return view;
    }

    @Override
    protected View createLocalView() {

        logger.debug("createLocalView");

        // Frames are delivered as I420 byte arrays. The view is bound as the local renderer here
        // at creation and again by getVideoView.
        AgoraTextureView localView = new AgoraTextureView(mContext);
        localView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
        localView.setPixelFormat(MediaIO.PixelFormat.I420);
        localView.setMirror(false);

        mRtcEngine.setLocalVideoRenderer(localView);

        return localView;
    }

    @Override
    protected View createRemoteView(String uid) {

        logger.debug("createRemoteView. uid:" + uid);

        int recordId = Integer.parseInt(uid);

        View videoView = null;
        // Example: uid "5" gets an SDK SurfaceView in fit mode, while uid "1001" gets an
        // AgoraTextureView fed through setRemoteVideoRenderer.
        if (recordId <= SCREEN_SHARE_UID) {

            SurfaceView surfaceView = RtcEngine.CreateRendererView(mContext);
            videoView = surfaceView;
            mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, io.agora.rtc.Constants.RENDER_MODE_FIT, recordId));

        }
        else {

            AgoraTextureView remoteView = new AgoraTextureView(mContext);
            videoView = remoteView;
            remoteView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
            remoteView.setPixelFormat(MediaIO.PixelFormat.I420);
            remoteView.setMirror(false);
            mRtcEngine.setRemoteVideoRenderer(recordId, remoteView);

        }

        return videoView;
    }

    @Override
    public boolean switchCamera(boolean toFront) {

        logger.debug("switchCamera. toFront:" + toFront);

        // mIsFrontCamera starts true and the SDK call only toggles the camera, so the flag decides
        // whether a toggle is needed. switchCamera(true) while on the front camera does nothing.
        if (mIsFrontCamera != toFront) {

            mRtcEngine.switchCamera();
            mIsFrontCamera = toFront;
        }

        return true;
    }

    private IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);

            // Each CPU figure is multiplied by 100 and truncated, and the larger is reported; for
            // example, 0.42 and 0.57 give 57. Packet loss likewise keeps the larger of the send
            // and receive rates.
            int cpu = (int) (100.0 * stats.cpuTotalUsage);
            int cpu1 = (int) (100.0 * stats.cpuAppUsage);
            int cpu2 = (cpu < cpu1) ? cpu1 : cpu;

            int packetloss = stats.txPacketLossRate;
            int packetloss1 = stats.rxPacketLossRate;
            int packetloss3 = (packetloss < packetloss1) ? packetloss1 : packetloss;

            // Network grade: 1 is best, raised by last-mile delay and packet loss
            int delay = stats.lastmileDelay;
            // The grade runs from 1 to 7. Example: a delay of 120 with loss 15 starts at 2, gains
            // 1 for a delay over 100 and 1 for loss over 10, and ends at 4.
            int grade = delay > 50 ? 2 : 1;
            grade += delay > 100 ? 1 : 0;
            grade += delay > 150 ? 1 : 0;
            grade += packetloss3 > 10 ? 1 : 0;
            grade += packetloss3 > 20 ? 1 : 0;
            grade += packetloss3 > 30 ? 1 : 0;

            if (grade > 2) {

                logger.debug("networkQuality--" + grade);
            }

            // Subscribers read the list by position: grade, delay, CPU, packet loss, then the
            // class code, which is null before join.
            List<String> statsList = new ArrayList<>();
            statsList.add(grade + "");
            statsList.add(delay + "");
            statsList.add(cpu2 + "");
            statsList.add(packetloss3 + "");
            statsList.add(mClassCode);

            updateNetworkStats(statsList);
        }

        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            Map<String, Integer> volumes = new HashMap<>();
            for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                int uid = speaker.uid;
                // Volume is scaled by 100/255 with integer division, so 255 becomes 100 and 128
                // becomes 50. An empty speaker array publishes nothing.
                int volume = speaker.volume * 100 / 255;
                volumes.put(Integer.toString(uid), volume);
            }
            if (!volumes.isEmpty()) {
                updateVolumeStats(volumes);
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            // A reported role of 1 becomes config role 0 and 2 becomes 1, which is the inverse of
            // the mapping in join and setRole, so setRole compares against the current role.
            if (newRole == 1) {
                mConfig.role = 0;
            } else if (newRole == 2) {
                mConfig.role = 1;
            } else {
                logger.error("onClientRoleChanged. Invalid new role:" + newRole);
            }
        }

        @Override
        public void onWarning(int warn) {
            logger.warn("onWarning: " + warn + ". Refer to (https://docs.agora.io/cn/Video/API%20Reference/java/index.html)");
        }

        @Override
        public void onError(int err) {
            logger.error("onError: " + err +". Refer to (https://docs.agora.io/cn/Video/API%20Reference/java/index.html)" );
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

            logger.debug(String.format("onJoinChannelSuccess. channel:%s, uid:%d", channel, uid));
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {

            logger.debug(String.format("onUserJoined. uid:%d", uid));

            // initEngine mutes remote streams by default, so only uids at or below
            // SCREEN_SHARE_UID are unmuted here, and they are set to the low stream.
            if (uid <= SCREEN_SHARE_UID) {
                mRtcEngine.muteRemoteAudioStream(uid, false);
                mRtcEngine.muteRemoteVideoStream(uid, false);
                mRtcEngine.setRemoteVideoStreamType(uid, io.agora.rtc.Constants.VIDEO_STREAM_LOW);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {

            logger.debug(String.format("onUserOffline. uid:%d. reason:%d", uid, reason));

        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {

            logger.debug(String.format("onRemoteVideoStateChanged. uid:%d. state:%d, reason:%d", uid, state, reason));

            // The lookup and rebind are posted to the main looper so the cache and the view are
            // touched on the UI thread. Only cached texture views are rebound.
            if (state == 1) {
                new Handler(Looper.getMainLooper()).post(() -> {
                   View view = findVideoView(String.valueOf(uid));
                   if (view != null && view instanceof AgoraTextureView) {

                       mRtcEngine.setRemoteVideoRenderer(uid, (AgoraTextureView)view);
                       logger.debug("Re-pull remote video stream");
                   }

                });
            }
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {

            logger.debug(String.format("onRemoteAudioStateChanged. uid:%d. state:%d, reason:%d", uid, state, reason));
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {

            logger.debug(String.format("onFirstRemoteVideoFrame. uid:%d", uid));
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {

            logger.debug(String.format("onRemoteVideoStats width:%d, height:%d, decoderOutputFrameRate:%d", stats.width, stats.height, stats.decoderOutputFrameRate));
        }

    };


}
