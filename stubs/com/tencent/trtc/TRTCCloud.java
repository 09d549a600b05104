// Stand-in for Tencent TRTC / LiteAV (com.tencent.trtc), a native SDK that can't run on the JVM: see README "Stand-ins".
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A TRTC client working against an in-process "cloud": clients of one sdkAppId that enter the same room see
 * each other enter, leave and turn their audio and video on and off; in the live scenes only anchors are seen.
 * No media flows; voice volumes and network figures are simulated and can be set by a host through the static
 * hooks at the end of this class; settings that only shape real media are accepted and do nothing.
 * Callbacks reach the listener through the main looper. Not thread-safe: its callers use it on the main thread.
 */
public class TRTCCloud {

    private static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;
    private static final int ERR_USER_ID_INVALID = -3319;
    private static final int TRTC_APP_SCENE_VOICE_CHATROOM = 3;
    private static final int STATS_INTERVAL_MS = 2000;

    // The cloud: rooms keyed by sdkAppId and room id.
    private static final Map<String, List<TRTCCloud>> ROOMS = new HashMap<>();
    private static final Map<String, Integer> VOICE_LEVELS = new HashMap<>();
    private static TRTCCloud instance;
    private static int simUpLoss;
    private static int simDownLoss;
    private static int simRtt;
    private static int simSystemCpu;
    private static int simAppCpu;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private boolean destroyed;

    // Local settings.
    private int scene;
    private int role = TRTCCloudDef.TRTCRoleAnchor;
    private boolean audioStarted;
    private boolean audioMuted;
    private boolean cameraOn;
    private boolean videoMuted;
    private TXCloudVideoView localView;
    private int volumeInterval;

    // What this user receives from others: userId -> muted, and the views their video goes to.
    private boolean defaultMuteAudio;
    private boolean defaultMuteVideo;
    private final Map<String, Boolean> remoteAudioMuted = new HashMap<>();
    private final Map<String, Boolean> remoteVideoMuted = new HashMap<>();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();

    // Room membership, and what this client last told its listener about each user it sees.
    private String roomKey;
    private String userId;
    private final Map<String, Seen> seen = new HashMap<>();

    private static final class Seen {
        boolean audio;
        boolean video;
    }

    // Scheduled while in a room; each reschedules itself.
    private final Runnable statsTick = this::emitStats;
    private final Runnable volumeTick = this::emitVolumes;

    private TRTCCloud() {
    }

    // ---------------------------------------------------------------- creation

    /** The process's client, created on first use. */
    public static TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    /** Leaves the room and frees the client. Callbacks not yet delivered are dropped. */
    public static void destroySharedInstance() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    private void release() {
        leave();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    // ---------------------------------------------------------------- settings without effect here

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setVideoEncoderRotation(int rotation) {
    }

    public void setLocalViewMirror(int mirrorType) {
    }

    public void switchCamera() {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public int setRemoteVideoStreamType(String userId, int streamType) {
        return 0;
    }

    // ---------------------------------------------------------------- room

    /**
     * Enters the room, leaving the one it is in; onEnterRoom(elapsed &gt; 0) follows, or onError and
     * onEnterRoom(code &lt; 0) for missing parameters or a userId already in the room.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (destroyed) {
            return;
        }
        if (params == null || params.sdkAppId == 0 || empty(params.userId) || empty(params.userSig)
                || params.roomId == 0 && empty(params.strRoomId)) {
            failEnter(ERR_ENTER_ROOM_PARAM_NULL, "enter room params are missing");
            return;
        }
        leave();
        String key = params.sdkAppId + "\n" + (params.roomId != 0 ? "#" + params.roomId : "$" + params.strRoomId);
        List<TRTCCloud> members = ROOMS.computeIfAbsent(key, k -> new ArrayList<>());
        for (TRTCCloud m : members) {
            if (params.userId.equals(m.userId)) {
                failEnter(ERR_USER_ID_INVALID, "userId " + params.userId + " is already in the room");
                return;
            }
        }
        members.add(this);
        roomKey = key;
        userId = params.userId;
        this.scene = scene;
        role = params.role;
        post(l -> l.onEnterRoom(1));
        handler.postDelayed(statsTick, STATS_INTERVAL_MS);
        if (volumeInterval > 0) {
            handler.postDelayed(volumeTick, volumeInterval);
        }
        refresh(key);
    }

    private void failEnter(int code, String message) {
        post(l -> l.onError(code, message, null));
        post(l -> l.onEnterRoom(code));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    public void exitRoom() {
        leave();
    }

    private void leave() {
        if (roomKey == null) {
            return;
        }
        String key = roomKey;
        List<TRTCCloud> members = ROOMS.get(key);
        members.remove(this);
        if (members.isEmpty()) {
            ROOMS.remove(key);
        }
        roomKey = null;
        userId = null;
        seen.clear();
        handler.removeCallbacks(statsTick);
        handler.removeCallbacks(volumeTick);
        refresh(key);
    }

    /** In the live scenes only anchors publish (and are seen by others). */
    public void switchRole(int role) {
        this.role = role;
        refresh(roomKey);
    }

    // ---------------------------------------------------------------- audio

    /** interval &lt;= 0 turns the report off; otherwise onUserVoiceVolume comes every interval ms. */
    public void enableAudioVolumeEvaluation(int interval) {
        volumeInterval = Math.max(0, interval);
        handler.removeCallbacks(volumeTick);
        if (roomKey != null && volumeInterval > 0) {
            handler.postDelayed(volumeTick, volumeInterval);
        }
    }

    public void startLocalAudio() {
        audioStarted = true;
        refresh(roomKey);
    }

    public void stopLocalAudio() {
        audioStarted = false;
        refresh(roomKey);
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
        refresh(roomKey);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        remoteAudioMuted.put(userId, mute);
    }

    /** Applies to the users now in the room and to those entering later. */
    public void muteAllRemoteAudio(boolean mute) {
        defaultMuteAudio = mute;
        remoteAudioMuted.replaceAll((id, m) -> mute);
    }

    // ---------------------------------------------------------------- video (nothing is drawn)

    /** Turns the camera on; the view gets the TextureView the preview would be drawn into. */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        cameraOn = true;
        localView = view;
        attach(view);
        refresh(roomKey);
    }

    public void stopLocalPreview() {
        cameraOn = false;
        refresh(roomKey);
    }

    public void muteLocalVideo(boolean mute) {
        videoMuted = mute;
        refresh(roomKey);
    }

    /** Records the view for the user's video and gives it a TextureView. */
    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
        attach(view);
    }

    public void stopAllRemoteView() {
        remoteViews.clear();
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
        remoteVideoMuted.put(userId, mute);
    }

    /** Applies to the users now in the room and to those entering later. */
    public void muteAllRemoteVideoStreams(boolean mute) {
        defaultMuteVideo = mute;
        remoteVideoMuted.replaceAll((id, m) -> mute);
    }

    private static void attach(TXCloudVideoView view) {
        if (view != null && view.getVideoView() == null) {
            view.addView(new TextureView(view.getContext()),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    // ---------------------------------------------------------------- the cloud

    private boolean visible() {
        boolean roleScene = scene == TRTCCloudDef.TRTC_APP_SCENE_LIVE || scene == TRTC_APP_SCENE_VOICE_CHATROOM;
        return roomKey != null && (!roleScene || role == TRTCCloudDef.TRTCRoleAnchor);
    }

    /** Brings every member's view of the room up to date, sending the callbacks for what changed. */
    private static void refresh(String key) {
        List<TRTCCloud> members = key == null ? null : ROOMS.get(key);
        if (members == null) {
            return;
        }
        for (TRTCCloud r : members) {
            List<String> present = new ArrayList<>();
            for (TRTCCloud p : members) {
                if (p != r) {
                    present.add(p.userId);
                    r.observe(p.userId, p);
                }
            }
            for (String id : new ArrayList<>(r.seen.keySet())) {
                if (!present.contains(id)) {
                    r.observe(id, null);
                }
            }
        }
    }

    /** Compares user {@code id} (client {@code p}, or null once gone) with what this client last reported. */
    private void observe(final String id, TRTCCloud p) {
        Seen s = seen.get(id);
        boolean vis = p != null && p.visible();
        if (s == null) {
            if (!vis) {
                return;
            }
            s = new Seen();
            seen.put(id, s);
            remoteAudioMuted.putIfAbsent(id, defaultMuteAudio);
            remoteVideoMuted.putIfAbsent(id, defaultMuteVideo);
            post(l -> l.onRemoteUserEnterRoom(id));
        }
        final boolean video = vis && p.cameraOn && !p.videoMuted;
        final boolean audio = vis && p.audioStarted && !p.audioMuted;
        if (video != s.video) {
            post(l -> l.onUserVideoAvailable(id, video));
        }
        if (audio != s.audio) {
            post(l -> l.onUserAudioAvailable(id, audio));
        }
        s.video = video;
        s.audio = audio;
        if (!vis) {
            seen.remove(id);
            final int reason = p == null ? 0 : 3; // exited, or became audience
            post(l -> l.onRemoteUserLeaveRoom(id, reason));
        }
    }

    /** Delivers to the listener the client has when the main looper gets to it, unless destroyed by then. */
    private void post(Consumer<TRTCCloudListener> event) {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                event.accept(listener);
            }
        });
    }

    // ---------------------------------------------------------------- statistics

    private void emitStats() {
        final TRTCStatistics st = new TRTCStatistics();
        st.appCpu = simAppCpu;
        st.systemCpu = Math.max(simSystemCpu, simAppCpu);
        st.rtt = simRtt;
        st.upLoss = simUpLoss;
        st.downLoss = simDownLoss;
        post(l -> l.onStatistics(st));
        final ArrayList<TRTCCloudDef.TRTCQuality> remote = new ArrayList<>();
        for (int i = 0; i < seen.size(); i++) {
            remote.add(new TRTCCloudDef.TRTCQuality());
        }
        post(l -> l.onNetworkQuality(new TRTCCloudDef.TRTCQuality(), remote));
        handler.postDelayed(statsTick, STATS_INTERVAL_MS);
    }

    /** The local user (userId null) and the users whose audio is published and not muted here. */
    private void emitVolumes() {
        final ArrayList<TRTCCloudDef.TRTCVolumeInfo> list = new ArrayList<>();
        if (visible() && audioStarted) {
            list.add(volume(null, audioMuted ? 0 : VOICE_LEVELS.getOrDefault(userId, 0)));
        }
        for (Map.Entry<String, Seen> e : seen.entrySet()) {
            if (e.getValue().audio && !remoteAudioMuted.get(e.getKey())) {
                list.add(volume(e.getKey(), VOICE_LEVELS.getOrDefault(e.getKey(), 0)));
            }
        }
        int total = 0;
        for (TRTCCloudDef.TRTCVolumeInfo v : list) {
            total = Math.max(total, v.volume);
        }
        final int totalVolume = total;
        post(l -> l.onUserVoiceVolume(list, totalVolume));
        handler.postDelayed(volumeTick, volumeInterval);
    }

    private static TRTCCloudDef.TRTCVolumeInfo volume(String id, int level) {
        TRTCCloudDef.TRTCVolumeInfo v = new TRTCCloudDef.TRTCVolumeInfo();
        v.userId = id;
        v.volume = level;
        return v;
    }

    // ---------------------------------------------------------------- host hooks (not in the real SDK)

    /** Host hook: simulated voice volume 0..100 of this user (unset = 0, silence). */
    public static void setSimulatedVoiceVolume(String userId, int volume) {
        VOICE_LEVELS.put(userId, Math.max(0, Math.min(100, volume)));
    }

    /** Host hook: packet loss (%) and round-trip time (ms) that statistics report (default 0, 0, 0). */
    public static void setSimulatedNetwork(int upLoss, int downLoss, int rttMs) {
        simUpLoss = upLoss;
        simDownLoss = downLoss;
        simRtt = rttMs;
    }

    /** Host hook: CPU usage (%) of the device and of this app that statistics report (default 0). */
    public static void setSimulatedCpu(int system, int app) {
        simSystemCpu = system;
        simAppCpu = app;
    }

    /** Host hook: a further client (not the shared instance), e.g. a second user of a room in a test. */
    public static TRTCCloud createPeer(Context context) {
        return new TRTCCloud();
    }

    /** Host hook: drops every client and room and resets the simulated volumes and network. */
    public static void resetCloud() {
        for (List<TRTCCloud> members : new ArrayList<>(ROOMS.values())) {
            for (TRTCCloud c : new ArrayList<>(members)) {
                c.release();
            }
        }
        destroySharedInstance();
        ROOMS.clear();
        VOICE_LEVELS.clear();
        simUpLoss = 0;
        simDownLoss = 0;
        simRtt = 0;
        simSystemCpu = 0;
        simAppCpu = 0;
    }
}
