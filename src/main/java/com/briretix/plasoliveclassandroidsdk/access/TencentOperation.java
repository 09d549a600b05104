/*
 * Connects a live-class client to the Tencent TRTC SDK through the AVBase contract. The
 * constructor reads the app id, user id, signature and room id from a JSON array. init()
 * configures a static shared TRTCCloud, starts local preview and microphone, mutes every remote
 * stream and then enters the room. The inner listener and playRtcStream create or reuse one
 * VideoView per remote user in setRemoteVedio, and forward volume and network statistics to the
 * base class. close() clears the static client, so init() must run again before any other method
 * is used.
 */
package com.briretix.plasoliveclassandroidsdk.access;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.briretix.plasoliveclassandroidsdk.RtcStreamInfo;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.VideoView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class TencentOperation extends AVBase{
    /**
     * Static, so every instance shares one client; it is set in initTencent and nulled in close,
     * and most methods use it without a null check.
     */
    static TRTCCloud trtcCloud;
    int sdkAppId;
    String userSig;
    int roomId;
    TXCloudVideoView cloudVideoView;
    Activity mActivity;
    TRTCCloudDef.TRTCParams trtcParams;
    ListenerImp imp;
    static Logger logger = Logger.getLogger(TencentOperation.class);

    /**
     * Fixed positions in params: index 2 is the user id (kept as a raw object), 3 the signature, 4
     * the room id and 5 the app id; getInt throws JSONException when index 4 or 5 is not numeric.
     */
    public TencentOperation(Activity activity, JSONArray params) throws JSONException {
        mActivity = activity;
        sdkAppId = params.getInt(5);
        userId = params.get(2);
        userSig = params.get(3).toString();
        roomId = params.getInt(4);
    }
    public void init() {
        initTencent(manager.mActivity);
    }
    public Object getUserId() {
        return userId;
    }
    /**
     * Starts or stops microphone capture itself, not just its upstream mute.
     */
    public void enableAudio(boolean enable) {
        logger.debug("call enableAudio:" + enable);
        if(enable){
            trtcCloud.startLocalAudio();
        }else {
            trtcCloud.stopLocalAudio();
        }
    }
    /**
     * Only mutes or unmutes the upstream video; the local preview keeps running, unlike the
     * no-argument enableVideo/disableVideo below.
     */
    public void enableVideo(boolean enable) {
        logger.debug("call enableVideo:" + enable);
        trtcCloud.muteLocalVideo(!enable);
    }

    @Override
    public View getLocalView() {
        return cloudVideoView;
    }

    //主流
    public void setBigStream(VideoView videoView) {
        trtcCloud.setRemoteVideoStreamType(videoView.getTag().toString(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    @Override
    //小流
    public void setSmallStream(VideoView videoView) {
        trtcCloud.setRemoteVideoStreamType(videoView.getTag().toString(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
    }

    /**
     * The view is looked up before the super call, so a non-null view means one already existed
     * for this uid; the mute flags are the inverse of the stream info, so video=true unmutes
     * video.
     */
    public void playRtcStream(RtcStreamInfo userInfo, String mediaId) {
        VideoView videoView = getVideoView(userInfo.uid);
        super.playRtcStream(userInfo, mediaId);
        trtcCloud.muteRemoteVideoStream(userInfo.uid, !userInfo.video);
        trtcCloud.muteRemoteAudio(userInfo.uid, !userInfo.audio);
        //如果有视频可以在打开监听时播放下。
        if (videoView != null && userInfo.video) {   //如果有，说明之前打开过连接但是用户未播放，点击连接回调时不再获取用户信息
            setRemoteVedio(userInfo.uid);
        }
    }
    /**
     * Leaves the room before detaching the listener and destroying the shared instance; the null
     * check makes a second close a no-op.
     */
    public void close() {
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
            trtcCloud.setListener(null);
            trtcCloud = null;
            TRTCCloud.destroySharedInstance();
        }
    }

    public String getBase64(){
        String bitmapBase64 ;
        // Snapshots the local preview only, whether or not video is being sent.
        Bitmap bitmap = cloudVideoView.getVideoView().getBitmap();
        bitmapBase64 = Res.bitmap2String(bitmap);
        return bitmapBase64;
    }

    @Override
    public void changeCamera() {
        trtcCloud.switchCamera();
    }
    /**
     * Unmutes upstream video and restarts the preview into the same local view; disableVideo
     * undoes both steps.
     */
    public void enableVideo() {
        trtcCloud.muteLocalVideo(false);
        trtcCloud.startLocalPreview(true, cloudVideoView);
    }
    public void disableVideo() {
        trtcCloud.muteLocalVideo(true);
        trtcCloud.stopLocalPreview();
    }

    public void setMirror(VideoView v, boolean mirror) {
        logger.debug("tencentMirror--" + v.getTag() + "--Tencent");
        // The local user is mirrored by the SDK; a remote view is flipped horizontally through
        // scaleX, -1 mirrored and 1 normal, and a view without a surface is left as is.
        if (v.getTag().equals(userId)) {
            if (mirror) {
                trtcCloud.setLocalViewMirror(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE);
            } else {
                trtcCloud.setLocalViewMirror(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE);
            }
        } else {
            if (v.getSurfaceView() != null) {
                v.getSurfaceView().setScaleX(mirror ? -1f : 1f);
            }
        }
    }

    @Override
    public String getWebJS(Object accountId) {
        // The id is inserted between single quotes exactly as its toString gives it.
        return String.format("window.getUserInfoByMediaId('%s');", accountId);
    }

    private void enterRoom() {
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = sdkAppId;
        trtcParams.userId = userId.toString();
        trtcParams.userSig = userSig;
        trtcParams.roomId = roomId;
        // Entry needs init() to have created trtcCloud first; 0 is passed as the scene argument.
        trtcCloud.enterRoom(trtcParams, 0);
    }
    /**
     * The two try blocks print and swallow their exceptions, so encoder setup can fail while
     * preview and room entry still run, and init never throws.
     */
    private void initTencent(Activity activity) {
        imp = new ListenerImp(activity);
        logger.debug("initTencent");
        try {
            trtcCloud = TRTCCloud.sharedInstance(activity);
            trtcCloud.setListener(imp);
            TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
            // Only a speaker whose upimeRole equals "speaker" gets the big-stream settings; every
            // other client, including a speaker with another role, gets the small-stream settings.
            if (isSpeaker && TextUtils.equals(upimeRole, "speaker")) {
                //大流 帧率15　码率200kbs
                encParam.videoFps = 15;
                encParam.videoResolution = 56;
                encParam.videoBitrate = 200;
            } else {
                //小流 帧率15 码率200kbs
                encParam.videoFps = 15;
                encParam.videoResolution = 52;
                encParam.videoBitrate = 200;
            }
            trtcCloud.setVideoEncoderParam(encParam);
        } catch (Exception e) {
            e.printStackTrace();
        }try {
            if (trtcCloud != null) {
                manager.cameraStatusChanged("[false]");
            }
            cloudVideoView = new TXCloudVideoView(mActivity);
            cloudVideoView.setMirror(false);
            trtcCloud.setLocalViewFillMode(0);
            trtcCloud.startLocalPreview(true, cloudVideoView);
            int interval = 300;
            // Volume callbacks arrive every 300 ms and drive onUserVoiceVolume.
            trtcCloud.enableAudioVolumeEvaluation(interval);
            trtcCloud.startLocalAudio();
            trtcCloud.setLocalViewMirror(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE);
            trtcCloud.setLocalViewRotation(0);
            trtcCloud.setVideoEncoderRotation(0);
            // Remote streams start muted; playRtcStream unmutes each user according to its audio
            // and video flags.
            trtcCloud.muteAllRemoteVideoStreams(true);
            trtcCloud.muteAllRemoteAudio(true);
            // Turns the microphone started above back off when this client is not a speaker.
            enableAudio(isSpeaker);
            enableVideo(isSpeaker);
            enterRoom();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * accountId must be a String. An existing view and its surface are reused; otherwise a new
     * view is created and added to viewList, and user info is fetched only for that new view. Each
     * remote view starts on the small stream until setBigStream is called.
     */
    public void setRemoteVedio(Object accountId) {
        String id = (String) accountId;
        VideoView videoView = getVideoView(id);
        TXCloudVideoView txCloudVideoView;
        boolean isNewUser = false;
        if (videoView == null) {
            videoView = new VideoView(mActivity, manager, showStar);
            isNewUser = true;
            txCloudVideoView = new TXCloudVideoView(mActivity);
            videoView.setSurfaceView(txCloudVideoView);
            viewList.add(videoView);
        } else {
            // Assumes the stored surface is a TXCloudVideoView, as only this method sets it.
            txCloudVideoView = (TXCloudVideoView) videoView.getSurfaceView();
        }
        txCloudVideoView.setTag("tag" + id);
        txCloudVideoView.setMirror(false);
        if (trtcCloud != null) {
            trtcCloud.setRemoteViewFillMode(id, 0);
            trtcCloud.startRemoteView(id, txCloudVideoView);
            trtcCloud.setRemoteVideoStreamType(id, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);

        }
        videoView.setTag(id);
        if (isNewUser) {
            getUserInfo(id);
        }
    }

    @Override
    public void setClientRole(int role) {

    }

    /**
     * Holds the activity weakly, and some callbacks return early once it is gone;
     * onRemoteUserEnterRoom posts through the outer mActivity instead.
     */
    class ListenerImp extends TRTCCloudListener {
        private WeakReference<Activity> mContext;

        public ListenerImp(Activity context) {
            mContext = new WeakReference<>(context);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extrainfo) {
            logger.debug("onError--" + errCode + "--" + errMsg);
            Activity activity = mContext.get();
            if (activity == null) {
                return;
            }
            Log.e("zzzzz","onError: "+errMsg+"["+errCode+"]");

        }

        @Override
        public void onEnterRoom(long result) {
            logger.debug("onEnterRoom");
            Activity activity = mContext.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity, "加入房间成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            Log.e("zzzzz","拉取远端流");
            logger.debug("onUserVideoAvailable");
            Activity activity = mContext.get();
            if (activity == null) {
                return;
            }
            if (available) {
                setRemoteVedio(userId);
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            super.onFirstVideoFrame(userId, streamType, width, height);
        }

        @Override
        public void onRemoteUserEnterRoom(String uid) {
            super.onRemoteUserEnterRoom(uid);
            logger.debug("onRemoteUserEnterRoom:" + uid);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRemoteVedio(uid);
                }
            });
        }


        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            super.onRemoteUserLeaveRoom(userId, reason);
            logger.debug("onRemoteUserLeaveRoom:" + userId + "," + reason);
            // A reason above 2 only marks the user's video status through updateUserVideoStatus;
            // any other reason takes the user offline.
            if (reason > 2) {
                updateUserVideoStatus(userId, true);

            } else {
                userOffLine(userId);
            }
        }

        @Override
        public void onMicDidReady() {
            super.onMicDidReady();

        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            super.onNetworkQuality(trtcQuality, arrayList);

        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            super.onUserAudioAvailable(userId, available);
            logger.debug("onUserMuteAudio:" + userId + "," + available);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumeInfos, int totalVolume) {
            super.onUserVoiceVolume(volumeInfos, totalVolume);
            // An empty list sends nothing; otherwise sendVolume runs once, after the last entry is
            // stored.
            int volumeLength = volumeInfos.size();
            if (volumeLength > 0) {
                for (int i = 0; i < volumeLength; i++) {
                    String userId = volumeInfos.get(i).userId;
                    // Scales 0–255 to 0–100 with integer division; for example 128 × 100 / 255 =
                    // 50.
                    int volume = volumeInfos.get(i).volume * 100 / 255;
                    // A null user id is treated as this client's own id.
                    if (userId == null) {
                        userId = (String) TencentOperation.this.userId;
                    }
                    VideoView videoView = getVideoView(userId);
                    if (videoView != null) {
                        showVolume(videoView, volume);
                    }
                    hashMap.put(userId, volume);
                    hashMap1.putAll(hashMap1);
                    if (i == volumeLength - 1) {
                        sendVolume();
                    }
                }
            }

        }

        @Override
        public void onStatistics(TRTCStatistics trtcStatistics) {
            super.onStatistics(trtcStatistics);
            // Reports the larger of app and system CPU, and the larger of upstream and downstream
            // loss.
            if (trtcStatistics.appCpu >= trtcStatistics.systemCpu) {
                cpuUsageRate = trtcStatistics.appCpu;
            } else {
                cpuUsageRate = trtcStatistics.systemCpu;
            }
            networkDelay = trtcStatistics.rtt;
            packageLostRate = trtcStatistics.upLoss >= trtcStatistics.downLoss ? trtcStatistics.upLoss : trtcStatistics.downLoss;
            // The score starts at 1 and gains one point per threshold crossed (rtt above 50, 100
            // or 150; loss above 10, 20 or 30), so it ranges from 1 to 7; rtt 120 with loss 25
            // gives 1 + 2 + 2 = 5.
            int networkQuality =1;
            if(networkDelay>50){
                networkQuality++;
            }
            if(networkDelay>100){
                networkQuality++;
            }
            if(networkDelay>150){
                networkQuality++;
            }
            if(packageLostRate>10){
                networkQuality++;
            }
            if(packageLostRate>20){
                networkQuality++;
            }
            if(packageLostRate>30){
                networkQuality++;
            }
            if(networkQuality>2) {
                logger.debug("networkQuality--"+networkQuality);
            }
            sendNetworkData(networkQuality, networkDelay, cpuUsageRate, packageLostRate);
        }
    }
}
