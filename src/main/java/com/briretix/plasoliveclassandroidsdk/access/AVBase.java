/*
 * Abstract base for the real-time audio/video backends. The static factory reads a client-init
 * JSON string and builds the Tencent or Agora implementation from its cloud type. Subclasses
 * handle rendering and devices, while this class holds shared session flags and relays events to
 * an OperationListener. Most relay methods dereference the listener without a check, so
 * setOperationListener must be called before them. Per-user volume levels are buffered in two maps
 * and reported in batches by sendVolume.
 */
package com.briretix.plasoliveclassandroidsdk.access;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.briretix.plasoliveclassandroidsdk.BriretixVideoLiveClassManager;
import com.briretix.plasoliveclassandroidsdk.RtcStreamInfo;
import com.briretix.plasoliveclassandroidsdk.view.VideoView;

import io.agora.rtc.mediaio.AgoraTextureView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AVBase {
    private static final int AGORA_ACCESS = 2;
    public static final int STATUS_MIC = 1;
    private static final int TENCENT_CLOUD_ACCESS = 3;
    BriretixVideoLiveClassManager manager;
    BriretixVideoLiveClassManager.OperationListener listener;

    boolean isCast = false;
    boolean isSpeaker = false;
    boolean showStar = false;
    String upimeRole = "";
    public Object userId;//自己的id
    public void setOnlineMode(boolean onlineMode) {
        mOnlineMode = onlineMode;
    }

    /**
     * True for a live class, false for playback, as the existing comment states; only set through
     * setOnlineMode here.
     */
    boolean mOnlineMode = true;//判断是直播还是回放  true代表直播

    public abstract void init();
    public abstract void setBigStream(VideoView videoView);
    public abstract void setSmallStream(VideoView videoView);
    public abstract Object getUserId();
    public abstract String getBase64();
    public abstract void setClientRole(int role);
    public abstract void setMirror(VideoView videoView, boolean isMirror);
    public abstract View getLocalView();
    protected abstract void setRemoteVedio(Object uid);
    /**
     * Numeric uids of 10 or less count as desktop-share video and uid 11 as desktop-share audio;
     * for example 7 is share, 11 is share audio, 12 is neither.
     */
    boolean isDesktopShare(int uid) {
        return uid <= 10;
    }
    boolean isDesktopShareAudio(int uid) {
        return uid == 11;
    }
    public abstract void enableVideo();
    public abstract void disableVideo();
    public abstract void enableVideo(boolean b);
    public abstract void enableAudio(boolean b);
    public abstract void changeCamera();
    public abstract void close();
    public abstract String getWebJS(Object userId);
    public void setCast(boolean cast) {
        isCast = cast;
    }

    public void setSpeaker(boolean speaker) {
        isSpeaker = speaker;
    }
    public void setViewList(ArrayList<VideoView> viewList) {
        this.viewList = viewList;
    }
    public void setShowStar(boolean showStar) {
        this.showStar = showStar;
    }
    public void setUpimeRole(String upimeRole) {
        this.upimeRole = upimeRole;
    }
    ArrayList<VideoView> viewList;
    int networkDelay;
    int cpuUsageRate;
    int packageLostRate;

    /**
     * clientInit must be a non-empty JSON array whose first element is itself a JSON array, and
     * index 1 of that inner array is the cloud type. For example, an inner array like [x, 3, ...]
     * selects Tencent, while any other integer, including 2, selects Agora. Malformed JSON or a
     * non-integer type throws JSONException.
     */
    public static AVBase get(Activity context,String clientInit) throws JSONException {
        JSONArray array = new JSONArray(clientInit);
        JSONArray array0 = new JSONArray(array.opt(0).toString());
        int cloudType = array0.getInt(1);
        AVBase av;
        if (cloudType==TENCENT_CLOUD_ACCESS){
            av = new TencentOperation(context,array0);
        }   else {
            av = new AgoraOperation(context,array0);
        }
        return av;
    }
    public void setManager(BriretixVideoLiveClassManager manager) {
        this.manager = manager;
    }

    void updateFullScreenShareVideoSize(int width, int height, int uid) {
        listener.updateFullScreenShareVideoSize(width,height,uid);
    }
    void updateUserVideoStatus(Object uid, boolean isVideo) {
        listener.updateUserVideoStatus(uid,isVideo);
    }
    void userOffLine(int uid) {
        listener.userOffLine(uid);
    }
    void userOffLine(String uid) {
        listener.userOffLine(uid);
    }
    public void setOperationListener(BriretixVideoLiveClassManager.OperationListener operationListener) {
        this.listener = operationListener;
    }
    void fullScreenShareVideo(final AgoraTextureView view) {
        listener.fullScreenShareVideo(view);
    }
    void sendNetworkData(int delay, int packageLostRate, int upload, int download) {
        listener.sendNetworkData(delay,packageLostRate,upload,download);
    }
    VideoView getVideoView(Object uid) {
        return listener.getVideoView(uid);
    }
    public void getUserInfo(Object uid) {
        listener.getUserInfo(uid);
    }
    /**
     * hashMap holds the volumes reported on the next flush, and hashMap1 holds those carried into
     * the following one.
     */
    HashMap<Object, Integer> hashMap = new HashMap<>();
    HashMap<Object, Integer> hashMap1 = new HashMap<>();
    /**
     * Example: hashMap {5=80} sends [{"uid":5,"volume":80}], then hashMap takes hashMap1's entries
     * and hashMap1 is emptied. An empty map sends "[]". On a JSONException nothing is sent and
     * both maps stay unchanged.
     */
    public void sendVolume() {
        Set<Object> keys = hashMap.keySet();
        JSONArray jsonArray = new JSONArray();
        try {
            for (Object key : keys) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", key);
                jsonObject.put("volume", hashMap.get(key));
                jsonArray.put(jsonObject);
            }

            listener.processVolume(jsonArray.toString());
            hashMap.clear();
            hashMap.putAll(hashMap1);
            hashMap1.clear();
        } catch (JSONException e) {
            e.toString();
        }
    }
    public void showVolume(VideoView videoView, int volume) {
        listener.showVolume(videoView,volume);
    }
    /**
     * Agora expects an integer uid, so a non-numeric string leaves uid null, which skips both the
     * remote-video setup and the user-info request. Other backends use the string uid directly.
     */
    public void playRtcStream(RtcStreamInfo rtcStreamInfo,String joinType) {
        // TextUtils.equals tolerates a null joinType, which simply means the user is not treated
        // as the host.
        boolean isHostInRoom = TextUtils.equals(joinType, "speaker");
        Object uid = null;
        if (this instanceof AgoraOperation){
            try {
                uid = Integer.parseInt(rtcStreamInfo.uid);
            }catch (Exception ignored){

            }

        }else {
            uid = rtcStreamInfo.uid;
        }
       // The view lookup uses the raw string uid. If a view exists, only its audio and video
       // status change; otherwise a remote video is set up for the converted uid.
       VideoView videoView = getVideoView(rtcStreamInfo.uid);
        if (videoView!=null){
            videoView.setVideoStatus(rtcStreamInfo.video);//是否打开视频
            videoView.setAudioStatus(rtcStreamInfo.audio);
        }
        else if (uid!=null){
            setRemoteVedio(uid);
        }
       // Full user info is requested when the host is in the room or the stream carries video; for
       // example, an audience audio-only stream passes false.
       if (listener!=null&&uid!=null){
           listener.getUserInfo(uid,isHostInRoom || rtcStreamInfo.video);

       }
    }
}
