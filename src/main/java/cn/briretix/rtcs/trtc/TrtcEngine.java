/*
 * Adapts the Tencent TRTC SDK to the BaseEngine contract by turning each engine request into
 * TRTCCloud calls and turning SDK callbacks into the base class's stats updates. initEngine must
 * run first, because it fetches the shared TRTCCloud that every other method uses. join then sets
 * the local uid and class code that view methods and network stats rely on, and enters the room.
 * The flags mAudioEnabled and mVideoEnabled turn repeated enable calls into no-ops, and several
 * video calls check mVideoEnabled before acting. releaseEngine stops all media, leaves the room
 * and destroys the shared SDK instance.
 */
package cn.briretix.rtcs.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import cn.briretix.prtcw.EngineConfig;
import cn.briretix.rtcs.BaseEngine;
import cn.briretix.rtcs.Logger;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrtcEngine extends BaseEngine {

    static Logger logger = Logger.getLogger(TrtcEngine.class);

    private TRTCCloud trtcCloud;

    public TrtcEngine(String engine, Context context) {
        super(engine, context);
    }

    @Override
    public boolean initEngine(EngineConfig config) {
        logger.debug("initEngine. Config=" + config.toString());
        super.initEngine(config);
        // TRTCCloud.sharedInstance returns a process-wide singleton, so the listener set on the
        // next line replaces any listener set earlier in the process.
        trtcCloud = TRTCCloud.sharedInstance(mContext);
        trtcCloud.setListener(cloudListener);
        return true;
    }

    @Override
    public boolean join(String account, String token, String channel) {
        // The token is masked so the user signature never reaches the log.
        logger.debug(String.format("Join. uid:%s, token:%s, channel:%s", account, "***", channel));
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        try {
            trtcParams.strRoomId=channel;
            // Only Integer.valueOf below can throw, so a non-numeric mSdkAppId makes join return
            // false before any room parameters reach the SDK.
            trtcParams.roomId = 0;
            trtcParams.sdkAppId = Integer.valueOf(mSdkAppId);
        } catch (NumberFormatException e) {
            logger.error("Both Room ID and sdkAppId must be integer for Tencent engine. Input room ID:" + channel + ". Input sdkAppId:" + mSdkAppId);
            return false;
        }
        trtcParams.userId = account;
        trtcParams.userSig = token;
        // Role 0 maps to anchor and any other value maps to audience, which is the same mapping
        // setRole uses.
        if (mConfig.role==0) {
            trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;
        } else {
            trtcParams.role = TRTCCloudDef.TRTCRoleAudience;
        }
        // mClassCode is attached to every network stats report built in onStatistics.
        mClassCode = channel + ":" + account;
        mLocalUid = account;
        // Profile 1 gives a video call, 2 or 3 give live, and any other value, including 0, keeps
        // the audio-call scene.
        int scene = TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL;
        switch (mConfig.channelProfile) {
            case 1:
                scene = TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL;
                break;
            case 3:
            case 2:
                scene = TRTCCloudDef.TRTC_APP_SCENE_LIVE;
                break;
        }
        // enterRoom does not report success here, so true only means the request was issued, and
        // SDK failures arrive through onError.
        trtcCloud.enterRoom(trtcParams, scene);
        return true;
    }

    @Override
    public  boolean setRole(int role) {
        logger.debug("setRole. role=" + role);
        // The SDK is only told when the role actually changes, so a repeat call with the current
        // role does nothing.
        if (mConfig.role != role) {
            mConfig.role = role;
            if (mConfig.role==0) {
                trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor);
            } else {
                trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAudience);
            }
        }
        return true;
    }
    @Override
    public boolean enableAudio(boolean enabled) {
        logger.debug("enableAudio. :" + enabled);
        if (mAudioEnabled == enabled) {
            return true;
        }
        if (enabled) {
            // Volume is evaluated every 300 ms, and the results drive onUserVoiceVolume.
            trtcCloud.enableAudioVolumeEvaluation(300);
            trtcCloud.startLocalAudio();
        } else {
            trtcCloud.stopLocalAudio();
        }
        mAudioEnabled = enabled;
        return true;
    }

    @Override
    public boolean muteLocalAudio(boolean mute) {
        logger.debug("muteLocalAudio: " + mute);
        trtcCloud.muteLocalAudio(mute);
        return true;
    }

    @Override
    public boolean muteRemoteAudioStream(String uid, boolean mute) {
        logger.debug("muteRemoteAudioStream. uid:" + uid + ". mute:" + mute);
        trtcCloud.muteRemoteAudio(uid, mute);
        return true;

    }

    @Override
    public boolean muteAllRemoteAudioStream(boolean mute) {
        trtcCloud.muteAllRemoteAudio(mute);
        return true;
    }

    @Override
    public boolean enableVideo(boolean enabled) {
        logger.debug("enableVideo : " + enabled);
        if (mVideoEnabled == enabled) {
            return true;
        }
        if (enabled) {
            // Encoder settings are 15 fps and 200 kbps, with resolution 640x480 when config
            // resolution is 0 and 480x360 for any other value.
            TRTCCloudDef.TRTCVideoEncParam encParams = new TRTCCloudDef.TRTCVideoEncParam();
            encParams.videoFps = 15;
            if (mConfig.resolution == 0) {
                encParams.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480;
            } else {
                encParams.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_360;
            }
            encParams.videoBitrate = 200;
            // enableAdjustRes lets the SDK lower the resolution when bandwidth is short.
            encParams.enableAdjustRes = true;
            trtcCloud.setVideoEncoderParam(encParams);
            trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            // Local video starts muted even though the preview runs, so
            // muteLocalVideoStream(false) is needed before the camera image is sent.
            trtcCloud.muteLocalVideo(true);
            startLocalPreview();
        } else {
            trtcCloud.muteLocalVideo(true);
            stopLocalPreview();
        }
        mVideoEnabled = enabled;
        return true;
    }

    @Override
    public boolean startLocalPreview() {
        logger.debug("startLocalPreview");
        // A view created through getVideoView already starts the preview, and the call below
        // starts it again on whichever view was found.
        View view = findVideoView(mLocalUid);
        if (view==null) {
            view = getVideoView(mLocalUid);
        }
        trtcCloud.startLocalPreview(mIsFrontCamera, (TXCloudVideoView) view);
        return true;
    }

    @Override
    public boolean stopLocalPreview() {
        logger.debug("stopLocalPreview");
        trtcCloud.stopLocalPreview();
        return true;
    }

    @Override
    public boolean muteLocalVideoStream(boolean mute) {
        logger.debug("muteLocalVideoStream : " + mute);
        // While video is disabled the request is dropped, yet the method still returns true.
        if (mVideoEnabled) {
            trtcCloud.muteLocalVideo(mute);
        }
        return true;
    }

    @Override
    public boolean muteRemoteVideoStream(String uid, boolean mute) {
        logger.debug("muteRemoteVideoStream. uid:" + uid + ". mute:" + mute);
        if (mVideoEnabled) {
            trtcCloud.muteRemoteVideoStream(uid, mute);
        }
        return true;
    }

    @Override
    public boolean muteAllRemoteVideoStream(boolean mute) {
        if (mVideoEnabled) {
            trtcCloud.muteAllRemoteVideoStreams(mute);
        }
        return true;
    }

    @Override
    public boolean setRemoteVideoStreamType(String uid, int streamType) {
        logger.debug("setRemoteVideoStreamType. uid:" + uid + ". type:" + streamType);
        // Unlike the mute methods, this returns false while video is disabled, and a streamType
        // other than 0 or 1 is ignored but still returns true.
        if (!mVideoEnabled) {
            return false;
        }
        if (streamType==0) {
            trtcCloud.setRemoteVideoStreamType(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        } else if (streamType==1) {
            trtcCloud.setRemoteVideoStreamType(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
        }
        return true;
    }
    @Override
    public boolean setMirror(String uid, boolean mirror) {
        logger.debug("setMirror. uid:" + uid + ". mirror:" + mirror);
        if (!mVideoEnabled) {
            return false;
        }
        // "local" is an alias for the local user's uid.
        if ("local".equals(uid)) {
            uid = mLocalUid;
        }
        View view = findVideoView(uid);
        if (view!=null) {
            // The local view is mirrored through the SDK, while a remote view is flipped
            // horizontally by setting its scaleX to -1.
            if (mLocalUid.equals(uid)) {
                trtcCloud.setLocalViewMirror(mirror ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE);
            } else {
                view.setScaleX(mirror ? -1 : 1);
            }
        } else {
            logger.warn("setMirror, invalid uid:" + uid);
        }
        return true;
    }

    @Override
    public boolean setRenderMode(String uid, int mode) {
        logger.debug("setRenderMode. uid:" + uid + ". mode:" + mode);
        // Mode 1 selects fit and any other value selects fill, and an unknown uid is silently
        // ignored.
        View view = findVideoView("local".equals(uid)?mLocalUid:uid);
        if (view!=null) {
            int m = (mode==1 ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            ((TXCloudVideoView)view).setRenderMode(m);
        }
        return true;
    }

    @Override
    public View getVideoView(String uid) {
        logger.debug("getVideoView. uid:" + uid);
        if ("local".equals(uid)) {
            uid = mLocalUid;
        }
        // The cast assumes the base class only holds TXCloudVideoView instances, which both create
        // methods below produce.
        TXCloudVideoView view = (TXCloudVideoView) super.getVideoView(uid);
        // Each call rebinds the view, so asking again for an existing view restarts its preview or
        // remote rendering.
        if (mLocalUid.equals(uid)) {
            trtcCloud.startLocalPreview(mIsFrontCamera, view);
        } else {
            trtcCloud.startRemoteView(uid, view);
        }
        return view;
    }

    @Override
    protected View createLocalView() {
        logger.debug("createLocalView");
        // LocalVideoView adds its own SurfaceView, which plain remote views do not get.
        TXCloudVideoView view = new LocalVideoView(mContext);
        view.setRenderMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        trtcCloud.startLocalPreview(mIsFrontCamera, view);
        return view;
    }

    @Override
    protected View createRemoteView(String uid) {
        logger.debug("createRemoteView. uid:" + uid);
        TXCloudVideoView view = new TXCloudVideoView(mContext);
        view.setRenderMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        // Remote views default to the small stream, and setRemoteVideoStreamType with type 0 can
        // switch a uid to the big stream later.
        trtcCloud.setRemoteVideoStreamType(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
        trtcCloud.startRemoteView(uid, view);
        return view;
    }

    @Override
    public boolean switchCamera(boolean isFrontCamera) {
        logger.debug("switchCamera. toFront:"+isFrontCamera);
        // The SDK call only toggles the camera, so mIsFrontCamera must match the real camera state
        // for this comparison to choose the right side.
        if (mIsFrontCamera!=isFrontCamera) {
            trtcCloud.switchCamera();
            mIsFrontCamera = isFrontCamera;
        }
        return true;
    }

    @Override
    public void releaseEngine() {
        logger.debug("releaseEngine");
        super.releaseEngine();
        // This guard covers release before initEngine, when trtcCloud was never assigned.
        if (trtcCloud == null)
            return;
        trtcCloud.stopLocalAudio();
        trtcCloud.stopLocalPreview();
        trtcCloud.stopAllRemoteView();
        trtcCloud.exitRoom();
        // After this call trtcCloud still references the destroyed instance, so the engine must go
        // through initEngine again before reuse.
        TRTCCloud.destroySharedInstance();
    }


    private TRTCCloudListener cloudListener = new TRTCCloudListener() {
        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            Map<String, Integer> stats = new HashMap<>();
            for (TRTCCloudDef.TRTCVolumeInfo info : userVolumes) {
                // Volume is rescaled by 100/255 with integer division, so 128 becomes 12800/255 =
                // 50, and a null userId is stored under the empty key.
                stats.put(info.userId!=null?info.userId:"", info.volume * 100 / 255);
            }
            // Empty callbacks are not forwarded, so listeners never see an empty map.
            if (!stats.isEmpty()) {
                updateVolumeStats(stats);
            }
        }

        @Override
        public void onStatistics(TRTCStatistics networkStats) {
            // CPU and loss each take the larger of their two readings, either app or system for
            // CPU and either up or down for loss.
            int cpu = networkStats.appCpu >= networkStats.systemCpu ? networkStats.appCpu : networkStats.systemCpu;
            int rtt = networkStats.rtt;
            int loss = networkStats.upLoss >= networkStats.downLoss ? networkStats.upLoss : networkStats.downLoss;
            // Quality score: grows with round-trip time and packet loss
            int quality = rtt > 50 ? 2 : 1;
            // For example, rtt 120 and loss 25 give 2 from the first test, 3 after rtt > 100, then
            // 4 and 5 from the loss tests, and the score ranges from 1 to 6.
            if (rtt > 100) quality++;
            if (rtt > 150) quality++;
            if (loss > 10) quality++;
            if (loss > 20) quality++;
            if (loss > 30) quality++;
            if (quality > 2) {
                logger.debug("networkQuality--" + quality);
            }
            // Consumers read this list by position, in the order quality, rtt, cpu, loss, class
            // code.
            List<String> stats = new ArrayList<>();
            stats.add("" + quality);
            stats.add("" + rtt);
            stats.add("" + cpu);
            stats.add("" + loss);
            stats.add(mClassCode);
            updateNetworkStats(stats);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            logger.debug("onRemoteUserEnterRoom. uid:" + userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            logger.debug("onRemoteUserLeaveRoom. uid:" + userId + ". reason:" + reason);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            logger.debug("onUserVideoAvailable. uid:" + userId + ". Available:" + available);
            if (available) {
                // The lookup and restart are posted to the main looper so they run on the UI
                // thread whatever thread delivers the callback; only an existing view is rebound,
                // and loss of video takes no action.
                new Handler(Looper.getMainLooper()).post(() -> {
                    View view = findVideoView(userId);
                    if (view!=null) {
                        trtcCloud.startRemoteView(userId, (TXCloudVideoView)view);
                        logger.debug("re-pull remote video stream");
                    }
                });
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            logger.debug("onFirstVideoFrame. uid:" + userId + ". width:" + width + ". Height:" + height);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            logger.error(String.format("Error :%d, msg:%s", errCode, errMsg));
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            logger.warn(String.format("Warning :%d, msg:%s", warningCode, warningMsg));
        }
    };

    private static class LocalVideoView extends TXCloudVideoView {

        public LocalVideoView(@NonNull Context context) {
            super(context);
            // mSurfaceView is an inherited field, assigned here before the view is added as a
            // child.
            mSurfaceView = new SurfaceView(context);
            addView(mSurfaceView);
        }
    }
}
