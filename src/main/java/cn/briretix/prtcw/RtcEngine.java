package cn.briretix.prtcw;

import android.view.View;

/**
 *  IRtcEngine
 *  all of prtcw user operations are defined here.
 */
public interface RtcEngine<T> {
    /**
     * real time engine initialization config ;
     * @param config  engine config
     */
    boolean initEngine (EngineConfig config);
    /**
     *  release engine resources and release plugin instance
     */
    void releaseEngine();

    /**
     * all user's role will define .
     * @param role  the user role
     */
    boolean setRole(int role);

    /***
     * set the video display mode.
     * @param userId  user id
     * @param mode  render mode
     */
    boolean setRenderMode(String userId, int mode);

    /**
     * get provider event handler instance
      * @return  the provider event handler , the type of which is decided by the provider sdk.
     */
    T getEventHandler();

    /**
     * release the video view resources.
     * @param userId  user id
     */
    void releaseVideoView(String userId);

    /**
     * stop local audio capture and play
     * @return invoke result
     */
    boolean enableAudio(boolean enabled);

    /**
     * stop local video capture and play
     */
    boolean enableVideo(boolean enabled);

    /**
     * start local preview
     */
    boolean startLocalPreview();

    /**
     * stop local preview
     */
    boolean stopLocalPreview();

    /**
     *  stop local voice
     * @param mute  true: stop local voice , otherwise not;
     */
    boolean muteLocalAudio(boolean mute);

    /**
     * stop local video stream
     * @param mute true: stop local video stream , otherwise not;
     */
    boolean muteLocalVideoStream(boolean mute);

    /**
     * stop all remote voice
     * @param mute  true: stop remote voice , otherwise not;
     */
    boolean muteAllRemoteAudioStream(boolean mute);

    /**
     * stop all remote video
     * @param mute true: stop remote video , otherwise not;
     */
    boolean muteAllRemoteVideoStream(boolean mute);

    /**
     * stop online user's voice
     * @param userId  the speaker's user id
     * @param mute  true : stop the target speaker voice , otherwise not;
     * @return  true : success , false : fail
     */
    boolean muteRemoteAudioStream(String userId, boolean mute);

    /**
     * stop online user's video play
     */
    boolean muteRemoteVideoStream(String userId, boolean mute);

    /**
     * switch front or back camera via boolean
     * @param isFront  is front camera
     */
    boolean switchCamera(boolean isFront);

    /**
     * is front camera
     */
    boolean isFrontCamera();

    /**
     * enable intermediate view mirror via the user Id
     * @param enableMirror  enable view mirror
     */
    boolean setMirror(String userId, boolean enableMirror);

    /**
     * get the current video view
     */
    View getVideoView(String userId);

    /**
     * set video remote video stream type
     * @param userId the remote user id
     * @param streamType when value is 0:  is high stream type ;
     *                  when value is 1:  is low stream type ;
     */
    boolean setRemoteVideoStreamType(String userId, int streamType);

    /**
     * join the channel , when join successfully, the method will return true
     */
    boolean join(String channelName, String uId, String token);


}
