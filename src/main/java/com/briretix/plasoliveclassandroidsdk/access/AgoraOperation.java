/*
 * Connects the class to one Agora RTC channel and forwards the SDK's events to the shared stream,
 * view and statistics logic in AVBase. The constructor only stores the connection parameters.
 * init() builds and configures the engine, attaches a renderer for the local camera and then joins
 * the channel. Remote users are added from onUserJoined. Their streams are received only after
 * something unmutes them, because every remote stream starts muted. The same event handler also
 * turns volume and RTC statistics into the values passed to showVolume, sendVolume and
 * sendNetworkData. close() leaves the channel and destroys the engine.
 */
package com.briretix.plasoliveclassandroidsdk.access;

import android.app.Activity;
import android.text.TextUtils;

import com.briretix.plasoliveclassandroidsdk.RtcStreamInfo;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.MyAgoraTextureView;
import com.briretix.plasoliveclassandroidsdk.view.VideoView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.AgoraTextureView;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.VideoEncoderConfiguration;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class AgoraOperation extends AVBase {

    static Logger logger = Logger.getLogger(AgoraOperation.class);

    public static final int MODE_COMMUNICATION = 0;
    public static final int MODE_LIVE = 1;

    RtcEngine mRtcEngine;

    String appId;
    String chanelName;
    String token;

    Activity mActivity;

    /**
     * Reads positional parameters: index 5 is the app id, 2 the user id, 4 the channel and 3 the
     * token. The user id is kept as the raw object, and later code casts it to int, so it must be
     * an Integer for joinChannel and the volume mapping to work.
     */
    public AgoraOperation(Activity activity,JSONArray params) throws JSONException {
        mActivity = activity;
        appId=params.get(5).toString();
        userId=params.get(2);
        chanelName=params.get(4).toString();
        token=params.get(3).toString();
    }

    @Override
    public void init() {
        // The engine exists only after this call, so every guarded method below does nothing until
        // then.
        initEngine();
    }
    @Override
    public Object getUserId() {
        return userId;
    }

    @Override
    public void enableVideo(boolean enable) {
        logger.debug("call enableVideo:" + enable);
        if (mRtcEngine != null) {
            int code = mRtcEngine.enableLocalVideo(enable);
            logger.debug("enableLocalVideo 结果 " + code);
            code = mRtcEngine.muteLocalVideoStream(!enable);
            logger.debug("muteLocalVideoStream 结果 " + code);
        }
    }

    @Override
    public void enableAudio(boolean enable) {
        logger.debug("call enableAudio:" + enable);
        if (mRtcEngine != null) {
            int code = mRtcEngine.enableLocalAudio(enable);
            logger.debug("enableLocalAudio 结果 " + code);
            code = mRtcEngine.muteLocalAudioStream(!enable);
            logger.debug("muteLocalAudioStream 结果 " + code);
        }
    }

    @Override
    public void setBigStream(VideoView videoView) {
        if (mRtcEngine != null) {
            int uid = (int) videoView.getTag();
            // 0: high-quality stream
            mRtcEngine.setRemoteVideoStreamType(uid, 0);
        }
    }

    @Override
    public void setSmallStream(VideoView videoView) {
        if (mRtcEngine != null) {
            int uid = (int) videoView.getTag();
            // 1: low-quality stream
            mRtcEngine.setRemoteVideoStreamType(uid, 1);
        }
    }

    @Override
    public void setClientRole(int role) {
        if(mRtcEngine!=null){
            mRtcEngine.setClientRole(role);
        }
    }

    @Override
    public void playRtcStream(RtcStreamInfo streamInfo, String type) {
        super.playRtcStream(streamInfo,type);
        int uid = -1;
        try {
            uid = Integer.parseInt(streamInfo.uid);
        } catch (NumberFormatException e) {

        }
        if (uid != -1 && mRtcEngine != null) {
            mRtcEngine.muteRemoteVideoStream(uid, !streamInfo.video);
            mRtcEngine.muteRemoteAudioStream(uid, !streamInfo.audio);
        }
    }

    @Override
    public void close() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            RtcEngine.destroy();
        }
    }

    @Override
    public String getBase64() {
        return Res.bitmap2String(localView.getBitmap());
    }

    @Override
    public void changeCamera() {
        int code = mRtcEngine.switchCamera();
        logger.debug("切换摄像头 结果 "+code);
    }

    @Override
    public void enableVideo() {
        int code = mRtcEngine.enableVideo();//启用视频模块
        logger.debug("启用视频模块 结果 "+code);
    }

    @Override
    public void disableVideo() {
        int code = mRtcEngine.disableVideo();//关闭视频模块
        logger.debug("关闭视频模块 结果 "+code);
    }

    @Override
    public void setMirror(VideoView videoView,boolean isMirror) {
        AgoraTextureView surfaceView= (AgoraTextureView) videoView.mSurfaceView;
        surfaceView.setMirror(isMirror);
    }

    @Override
    public String getWebJS(Object o) {
        return "window.getUserInfoByMediaId("+o+")";
    }

    /**
     * Local camera renderer. It is created in initEngine and returned by getLocalView.
     */
    AgoraTextureView localView;
    /**
     * The order matters: the engine and its profiles, dual-stream settings and default remote
     * mutes are set, and the local renderer is attached, before joinChannel, so they take effect
     * when the user joins. Any exception is only printed and leaves the engine partly set up or
     * null.
     */
    private void initEngine() {
        try {
            mRtcEngine = RtcEngine.create(mActivity, appId, mRtcEventHandler);
            logger.debug("声网版本为--"+RtcEngine.getSdkVersion());
            mRtcEngine.enableVideo();
            if(isCast){
                // The second argument, the audio scenario, is 3 when casting and 2 otherwise.
                mRtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_MUSIC_STANDARD, 3);
                logger.debug("开启投屏,参数为:3");
            }else{
                mRtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_MUSIC_STANDARD, 2);
                logger.debug("未开启投屏,参数为:2");
            }
            String str;
            VideoEncoderConfiguration.VideoDimensions videoDimensions;

            // Only a speaker whose upimeRole is "speaker" gets a 640x480 main stream with a
            // 320x240 low stream. Everyone else gets 480x360, with a 160x120 low stream in online
            // mode and 240x180 otherwise. All low streams run at 15 fps and a bitrate of 200.
            if(isSpeaker&&TextUtils.equals(upimeRole,"speaker")){
                videoDimensions=VideoEncoderConfiguration.VD_640x480;
                str="{\"che.video.lowBitRateStreamParameter\":{\"width\":320,\"height\":240,\"frameRate\":15,\"bitRate\":200}}";
            }else{
                videoDimensions=VideoEncoderConfiguration.VD_480x360;

                if (mOnlineMode) {
                    str = "{\"che.video.lowBitRateStreamParameter\":{\"width\":160,\"height\":120,\"frameRate\":15,\"bitRate\":200}}";
                } else {
                    str = "{\"che.video.lowBitRateStreamParameter\":{\"width\":240,\"height\":180,\"frameRate\":15,\"bitRate\":200}}";
                }
            }
            // A bitrate of 0 selects the SDK's standard bitrate for the chosen size and frame
            // rate.
            VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                    videoDimensions,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
            // Volume reports arrive every 300 ms with smoothing factor 3, and they drive
            // onAudioVolumeIndication.
            mRtcEngine.enableAudioVolumeIndication(300,3,false);
            mRtcEngine.setVideoEncoderConfiguration(configuration);
            mRtcEngine.setParameters(str);
            mRtcEngine.enableDualStreamMode(true);
            // Because every remote stream starts muted, a user is heard or seen only after
            // playRtcStream or onUserJoined unmutes it.
            mRtcEngine.setDefaultMuteAllRemoteAudioStreams(true);
            mRtcEngine.setDefaultMuteAllRemoteVideoStreams(true);
            // The log file goes in the app's external "logs" directory and is named from
            // Res.Date2StringYMDd of the current time, so calls that produce the same date string
            // write to the same file.
            mRtcEngine.setLogFile(mActivity.getExternalFilesDir("logs").getPath()+"/"+Res.Date2StringYMDd(System.currentTimeMillis())+".ago.log");
            localView=new AgoraTextureView(mActivity);
            localView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
            localView.setPixelFormat(MediaIO.PixelFormat.I420);
            localView.setMirror(false);
            mRtcEngine.setLocalVideoRenderer(localView);
            // Non-speakers join with their camera and microphone off and muted.
            enableAudio(isSpeaker);
            enableVideo(isSpeaker);

            mRtcEngine.enableWebSdkInteroperability(true);

            // Command versions above 6.69 use the live-broadcasting profile. In that profile the
            // broadcaster role is set only for upimeRole "speaker".
            if(manager.cmdVersion >6.69f){
                mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
                if(TextUtils.equals(upimeRole,"speaker")){
                    mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                }
            }


            mRtcEngine.joinChannel(token, chanelName, null, (int)userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AgoraTextureView getLocalView() {
        return localView;
    }

    @Override
    protected void setRemoteVedio(Object o) {
        logger.debug("setRemoteVedio "+o);
        int remoteUid=(int)o;
        VideoView videoView=getVideoView(remoteUid);
        AgoraTextureView remoteView=null;
        if(videoView==null){
            videoView = new VideoView(mActivity,manager,showStar);
            remoteView=new AgoraTextureView(mActivity);
            videoView.setSurfaceView(remoteView);
            viewList.add(videoView);
        }else{
            remoteView= (AgoraTextureView) videoView.getSurfaceView();
        }
        remoteView.setTag("tag"+remoteUid);
        remoteView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
        remoteView.setPixelFormat(MediaIO.PixelFormat.I420);
        remoteView.setMirror(false);
        if (mRtcEngine != null) {

            mRtcEngine.setRemoteVideoStreamType(remoteUid, 1);
            mRtcEngine.setRemoteVideoRenderer(remoteUid, remoteView);
        }

        videoView.setTag(remoteUid);
    }

    /**
     * SDK callbacks do not arrive on the UI thread, so each handler that touches views posts its
     * work through runOnUiThread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        /**
         * 接收到对方的VIDEO
         * */
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, final int width, final int height, int elapsed) {
            // Size updates are applied only for desktop-share users.
            if(!isDesktopShare(uid)){
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateFullScreenShareVideoSize(uid,width,height);
                }
            });
        }

        /**
         * 对方退出了频道
         * */
        @Override
        public void onUserOffline(int uid, int reason) {
            logger.debug("onUserOffline:"+uid+","+reason);
            userOffLine(uid);
        }

        /**
         * 每一帧的宽带和高度发生变化后收收到
         * */
        @Override
        public void onVideoSizeChanged(final int uid, final int width, final int height, final int rotation) {
            logger.debug(uid+"-"+width+"-"+height);
            super.onVideoSizeChanged(uid, width, height, rotation);
        }

        /**
         * 本地麦克风启用/禁用的回调(暂无作用)
         * */
        @Override
        public void onMicrophoneEnabled(boolean enabled) {
            logger.debug("onMicrophoneEnabled:"+enabled);
        }

        /**
         * 停止/允许接收特定用户的音视频流(暂无作用)
         * */
        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            logger.debug("onUserMuteAudio:"+uid+","+muted);
        }

        /**
         * 停止/允许接收特定用户的音视频流(暂无作用)
         * */
        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            logger.debug("onUserMuteVideo:"+uid+","+muted);
        }

        /**
         * 对方用户进入频道
         * */
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            logger.debug("onUser online:"+uid+","+elapsed);
            // A joining user follows one of three paths. A desktop share gets its own full-screen
            // renderer and has both audio and video unmuted. A desktop-share audio user has only
            // audio unmuted. Anyone else gets a normal tile that stays muted until playRtcStream.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isDesktopShare(uid)){
                        AgoraTextureView remoteView=new MyAgoraTextureView(mActivity);
                        remoteView.setTag("tag" + uid);
                        remoteView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
                        remoteView.setPixelFormat(MediaIO.PixelFormat.I420);
                        remoteView.setMirror(false);
                        if (mRtcEngine != null) {
                            mRtcEngine.setRemoteVideoStreamType(uid, 1);
                            mRtcEngine.setRemoteVideoRenderer(uid, remoteView);
                            mRtcEngine.muteRemoteVideoStream(uid,false);
                            mRtcEngine.muteRemoteAudioStream(uid,false);
                        }
                        fullScreenShareVideo(remoteView);
                    }else if(isDesktopShareAudio(uid)){
                        if(mRtcEngine!=null){
                            mRtcEngine.muteRemoteAudioStream(uid,false);
                        }
                    }else{
                        setRemoteVedio(uid);
                    }
                }
            });
        }

        /**
         *  直播模式 角色变化 (暂无作用)
         * */
        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            // Only logs the change, naming each role as broadcaster (主播) or audience (观众).
            super.onClientRoleChanged(oldRole, newRole);
            String str1="观众";
            if(oldRole== Constants.CLIENT_ROLE_BROADCASTER){
                str1="主播";
            }
            String str2="观众";
            if(newRole==Constants.CLIENT_ROLE_BROADCASTER){
                str2="主播";
            }
            logger.debug("onClientRoleChanged:"+str1+" 切换为 "+str2);
        }

        /**
         * 本地用户离开频道后触发。
         * */
        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            // When the SDK reports that the local user has left, the hosting activity is finished
            // on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logger.debug("onLeaveChannel: ");
                    mActivity.finish();
                }
            });
        }

        /**
         * 说话者的音量信息
         * */
        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // An empty report does nothing, so sendVolume is not called for it.
            int length = speakers.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    int uid = speakers[i].uid;
                    // Scales the SDK's 0–255 volume to a percentage with integer division. For
                    // example, 255 gives 100 and 128 gives 12800/255 = 50.
                    int volume = speakers[i].volume * 100 / 255;
                    // A uid of 0 is mapped to the local user's id, and uid 11 to manager.showId,
                    // so the lookups and maps below use those ids.
                    if (uid == 0) {
                        uid = (int) userId;
                    }else if(uid==11){
                        uid=manager.showId;
                    }
                    VideoView videoView=getVideoView(uid);
                    if(videoView!=null) {
                        showVolume(videoView, volume);
                    }
                    hashMap.put(uid, volume);
                    hashMap1.put(uid, volume);
                    // Sends once, after the last speaker has been stored in both maps.
                    if(i==length-1){
                        sendVolume();
                    }
                }
            }
        }

        /**
         * 统计信息
         * */
        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
            // Each CPU figure is multiplied by 100 and truncated, and the larger of the total and
            // app usage is reported. Packet loss likewise reports the worse of send and receive.
            int cpuTotal=(int)(stats.cpuTotalUsage*100);
            int cpuApp=(int)(stats.cpuAppUsage*100);
            cpuUsageRate=cpuTotal>cpuApp?cpuTotal:cpuApp;
            //丢包率
            int tP=stats.txPacketLossRate;
            int rP=stats.rxPacketLossRate;
            packageLostRate=tP>rP?tP:rP;
            //延时
            networkDelay=stats.lastmileDelay;
            // The score builds up from delay and loss. A delay up to 50 adds 1, above 50 adds 2,
            // and delays above 100 and above 150 each add 1 more. Loss above 10, 20 and 30 each
            // adds 1, so scores run from 1 to 7. For example, a delay of 120 with 25 loss gives
            // 2+1+1+1 = 5. Only scores above 2 are logged.
            int networkQuality=0;
            if(networkDelay>50){
                networkQuality=networkQuality+2;
            }else{
                networkQuality=networkQuality+1;
            }
            if(networkDelay>100){
                networkQuality=networkQuality+1;
            }
            if(networkDelay>150){
                networkQuality=networkQuality+1;
            }
            if(packageLostRate>10){
                networkQuality=networkQuality+1;
            }
            if(packageLostRate>20){
                networkQuality=networkQuality+1;
            }
            if(packageLostRate>30){
                networkQuality=networkQuality+1;
            }
            if(networkQuality>2) {
                logger.debug("networkQuality--"+networkQuality);
            }
            sendNetworkData(networkQuality,networkDelay,cpuUsageRate,packageLostRate);
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);
            // Keeps the larger of the current delay and this remote stream's transport delay.
            // onRtcStats overwrites networkDelay with the last-mile delay before it computes the
            // score.
            networkDelay=networkDelay>=stats.networkTransportDelay?networkDelay:stats.networkTransportDelay;
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            logger.debug("onConnectionStateChanged  "+state +" "+reason);
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            logger.debug("onRemoteAudioStateChanged "+uid+" "+state+" "+reason+" "+elapsed);
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            logger.debug("onRemoteVideoStateChanged "+uid+" "+state+" "+reason+" "+elapsed);
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            super.onLocalAudioStateChanged(state, error);
            logger.debug("onLocalAudioStateChanged "+state+" "+error);
        }

        @Override
        public void onLocalVideoStateChanged(int localVideoState, int error) {
            super.onLocalVideoStateChanged(localVideoState, error);
            logger.debug("onLocalVideoStateChanged "+localVideoState+" "+error);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        }

    };


}
