/*
 * Connects the server's room-join info to a single audio/video engine and exposes that engine to
 * the UI through null-checked wrappers. init stores the application context and registers engine
 * creators under keys 2 and 3. onAVInfo then selects, configures and joins an engine once, and
 * emits true on the engineNotNull subject. Status-change callbacks turn the user's status bits
 * into publish-role and local-mute calls. Every wrapper returns false or null, or does nothing,
 * while no engine exists. release clears the engine so a later onAVInfo builds a new one.
 */
package cn.briretix.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import autodispose2.ScopeProvider;

import cn.briretix.Globals;
import cn.briretix.cmd.AVInfo;
import cn.briretix.cmd.MessageInfo;
import cn.briretix.cmd.TimerInfo;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.Quiz;
import cn.briretix.data.ScoreInfo;
import cn.briretix.data.User;
import cn.briretix.prtcw.EngineConfig;
import cn.briretix.prtcw.Engines;
import cn.briretix.rtcs.BaseEngine;
import cn.briretix.rtcs.agora.AgoraEngineCreater;
import cn.briretix.rtcs.trtc.TrtcEngineCreater;
import cn.briretix.server.ServiceCallback;
import cn.briretix.server.handler.DynamicStateHandler;
import cn.briretix.server.handler.ServerStateHandler;
import cn.briretix.server.handler.StaticStateHandler;

import com.briretix.plasoliveclassandroidsdk.util.Res;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AVManager implements ServiceCallback {

    static Logger logger = Logger.getLogger(AVManager.class);
    private Context context;
    private volatile static AVManager instance;
    /**
     * Static, but created together with the singleton in getInstance, so setEngineNotNull and
     * getEngineNotNull depend on getInstance having run first. A PublishSubject replays nothing,
     * so a subscriber added after onAVInfo succeeds misses the true value.
     */
    private static PublishSubject<Boolean> engineNotNull;
    private BaseEngine engine;
    public void setEngineNotNull(boolean isNotNull){
        engineNotNull.onNext(isNotNull);
    }

    public PublishSubject<Boolean> getEngineNotNull(){
        return engineNotNull;
    }

    private AVManager(){}

    /**
     * Double-checked locking; the volatile instance field keeps other threads from seeing a partly
     * built object.
     */
    public static AVManager getInstance(){
        if(instance==null){
            synchronized (AVManager.class){
                if(instance==null){
                    instance= new AVManager();
                    engineNotNull = PublishSubject.create();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before onAVInfo, which reads context for the log directory. The application context
     * is kept rather than the given one so that the long-lived singleton does not hold an
     * Activity.
     */
    public void init(Context context){
        this.context = context.getApplicationContext();
        registerAllEngines();
    }

    @Override
    public void onAVInfo(AVInfo info) {
        try {
            // Only the first AV info builds an engine; later ones are ignored until release sets
            // engine back to null.
            if(engine == null) {
                engine = (BaseEngine) Engines.selectEngine(info.getAppId(), info.getAtype(), context);

                boolean isVideoClass = DataManager.getInstance().isVideoClass();
                boolean isTeacher = DataManager.getInstance().getMe().isSpeaker();

                // setup engine config
                EngineConfig config = new EngineConfig();
                // Speakers get role and resolution 0; everyone else gets 1.
                config.role = isTeacher ? 0 : 1;

                config.resolution = isTeacher ? 0 : 1;
                // video profiles depend on the online mode and the video dimension
                int onlineModeKey = Globals.INSTANCE.getOnlineMode();
                String videoDimension = Globals.INSTANCE.getVideoDimension();
                // Example: online mode 1 with dimension "30" for a teacher gives highResolution 6
                // and lowResolution 3. Any other mode for a student gives 4 and 7.
                if(1==onlineModeKey){
                    if(TextUtils.equals(videoDimension,"20")){
                        config.highResolution = 6;
                    }else if(TextUtils.equals(videoDimension,"30")){
                        config.highResolution = 6;
                    }else{
                        config.highResolution = 4;
                    }
                    config.lowResolution = 2;
                    if(isTeacher){
                        config.lowResolution = 3;
                    }
                }else{
                    config.highResolution = 4;
                    config.lowResolution = 7;
                    if(isTeacher){
                        config.highResolution = 5;
                        config.lowResolution = 3;
                    }
                }

                config.audioQuality = 0;
                config.channelProfile = isVideoClass ? 3 : 2;
                // The log file path is the app's external logs folder plus the date string Res
                // produces for the current time.
                config.logFile = context.getExternalFilesDir("logs").getPath() +
                        "/" + Res.Date2StringYMDd(System.currentTimeMillis());

                // init and join to any AV Engine
                engine.initEngine(config);
                // Join runs after initEngine. Audio is always enabled and video only in a video
                // class. Subscribers are told an engine exists only after all of these calls
                // succeed.
                engine.join(info.getId(), info.getToken(), info.getChanel());
                engine.enableAudio(true);
                engine.enableVideo(isVideoClass);
                setEngineNotNull(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during selection, setup or join lands here. If an engine was already
            // selected, release resets engine to null so the next AV info starts over.
            if (engine != null) {
                release();
            }
        }

    }

    @Override
    public boolean onEnableAudio(boolean audioEnabled) {
        return enableAudio(audioEnabled);
    }

    @Override
    public boolean onEnableVideo(boolean videoEnabled) {
        return enableVideo(videoEnabled);
    }

    @Override
    public void onEnableStatusChanged(int state, boolean isEnable) {
        // state is a bit mask merged into the current status: set when enabling, cleared when
        // disabling. Example: status 5 with state 4 disabled gives 5 & ~4 = 1, so audio stays on
        // and video is off.
        int currState = DataManager.getInstance().getMe().getStatus();
        int nextState;
        if(isEnable) {
            nextState = currState | state;
        }
        else {
            nextState = currState & ~state;
        }

        // bit 1: microphone, bit 4: camera
        boolean isAudioEnable = (nextState & 1) != 0;
        boolean isVideoEnable = (nextState & 4) != 0;

        // The new status is only computed here and never stored, so without an engine the call has
        // no effect.
        if (engine == null)
            return;

        // Any open device makes the user a publisher with role 0, and the closed device is muted
        // locally. Nothing is unmuted here. With both devices closed, only a listener drops to
        // role 1; anyone else keeps the current role.
        if(isAudioEnable || isVideoEnable) {
            engine.setRole(0);

            if(!isAudioEnable) {
                enableAudio(false);
            }

            if(!isVideoEnable) {
                enableVideo(false);
            }
        }
        else if(DataManager.getInstance().getMe().isListener()) {
            engine.setRole(1);
        }
    }

    public void release(){
        Engines.releaseEngine();
        engine = null;
    }

    /**
     * Called from init, so each init call registers both creators again.
     */
    public void registerAllEngines() {
        Engines.register(2, new AgoraEngineCreater());
        Engines.register(3, new TrtcEngineCreater());
    }

    /**
     * The flag is inverted because the engine call mutes rather than enables. Returns false with
     * no engine, otherwise the engine's own result.
     */
    public boolean enableAudio(boolean isEnable) {
        if (engine == null)
            return false;
        return engine.muteLocalAudio(!isEnable);
    }

    /**
     * Also returns false in a non-video class, where onAVInfo never enabled video.
     */
    public boolean enableVideo(boolean isEnable) {
        if (engine == null || !DataManager.getInstance().isVideoClass())
            return false;
        return engine.muteLocalVideoStream(!isEnable);
    }

    public boolean setMirror(String uid,boolean mirrorEnable){
        if(engine == null || !DataManager.getInstance().isVideoClass())
            return false;
        return engine.setMirror(uid,mirrorEnable);
    }

    public boolean enableMic(boolean isEnable) {
        return enableAudio(isEnable);
    }

    /**
     * Returns null when there is no engine or the user has no uid.
     */
    public View getVideoView(User user) {
        if (engine == null)
            return null;

        String uid = user.getUid();
        if (uid != null) {
            return engine.getVideoView(uid);
        }
        return null;
    }

    public boolean switchCamera(boolean isFront) {
        if(engine != null) {
            return engine.switchCamera(isFront);
        }
        else {
            return false;
        }
    }

    public boolean isFrontCamera() {
        // Returns true when no engine exists.
        return engine == null || engine.isFrontCamera();
    }

    /**
     * Subscribing before an engine exists does nothing, and a later engine does not pick up this
     * subscriber. Callers can wait for true on getEngineNotNull first.
     */
    public void subscribeNetworkStats(ScopeProvider scopeProvider, Consumer<List<String>> subscriber) {
        if (engine != null) {
            engine.getEventHandler().subscribeNetworkStats(scopeProvider, subscriber);
        }
    }

    public void subscribeVolumeStats(ScopeProvider scopeProvider, Consumer<Map<String, Integer>> subscriber) {
        if (engine != null) {
            engine.getEventHandler().subscribeVolumeStats(scopeProvider, subscriber);
        }
    }


    /**
     * Mutes the outgoing stream before stopping preview; resumePreview reverses the order,
     * starting preview before unmuting.
     */
    public void pausePreview() {
        if (engine == null || !DataManager.getInstance().isVideoClass())
            return;
        engine.muteLocalVideoStream(true);
        engine.stopLocalPreview();
    }

    public void resumePreview() {
        if (engine == null || !DataManager.getInstance().isVideoClass())
            return;
        engine.startLocalPreview();
        engine.muteLocalVideoStream(false);
    }

    /**
     * Skipped silently when there is no engine or no uid; the same holds for the audio variant
     * below.
     */
    public void muteUserVideoStream(@NonNull User user, boolean isVideoMuted) {
        String uid = user.getUid();
        if (engine != null && uid != null) {
            logger.debug("muteUserVideoStream uid:" + uid +", isVideoMuted:" + isVideoMuted);
            engine.muteRemoteVideoStream(uid, isVideoMuted);
        }
    }

    public void muteUserAudioStream(@NonNull User user, boolean isAudioMuted) {
        String uid = user.getUid();
        if (engine != null && uid != null) {
            logger.debug("muteUserAudioStream uid:" + uid + ", isAudioMuted:" + isAudioMuted);
            engine.muteRemoteAudioStream(uid, isAudioMuted);
        }

    }

    /**
     * Never touches the local user. Remote streams follow the user's camera and mic flags, except
     * when groups are split, both users are listeners and their groupIds differ; then both streams
     * are muted. Example: split on, me in group A, a listener in group B gives both muted even if
     * that listener's camera is open.
     */
    public void resolveAudioAndVideo(User user, User me, GroupSetting groupSetting) {
        if(user.equals(me))
            return;

        if(groupSetting == null || !groupSetting.isSplit() || !me.isListener() || !user.isListener() || TextUtils.equals(user.groupId, me.groupId)) {
            muteUserVideoStream(user, !user.isCameraOpened());
            muteUserAudioStream(user, !user.isMicroOpened());
        }
        else {
            muteUserVideoStream(user, true);
            muteUserAudioStream(user, true);
        }
    }

    public void setRemoteBigVideoStream(String uid, boolean isBig) {
        if (engine == null)
            return;
        // isBig selects stream type 0, otherwise 1.
        engine.setRemoteVideoStreamType(uid, isBig ? 0 : 1);
    }

    /**
     * The remaining ServiceCallback events are not used by this class and are left empty.
     */
    @Override
    public void onLoginName(String loginName) {

    }

    @Override
    public void onStaticState(List<StaticStateHandler.Status> userList) {

    }

    @Override
    public void onDynamicStatus(List<DynamicStateHandler.Status> userList) {

    }

    @Override
    public void onScoreInfo(ScoreInfo scoreInfo) {

    }

    @Override
    public void onReceiveMessage(MessageInfo info) {

    }

    @Override
    public void onTimer(TimerInfo timerInfo) {

    }

    @Override
    public void onServerState(ServerStateHandler.Status status) {

    }

    @Override
    public void onGroup(GroupSetting groupSetting) {

    }

    @Override
    public void onQuiz(Quiz.Question question) {

    }

    @Override
    public void onSubmitAnswer(Quiz.SubmittedAnswer submittedAnswer) {

    }

    @Override
    public void onQuizResult(List<Quiz.QuizResult> quizResultList) {

    }

    @Override
    public void redPacketSet(List<Object> redPacketList) {

    }


    @Override
    public void onVideoMark(String uid, boolean isMark) {

    }

    @Override
    public void onConnectState(int state) {

    }
}
