// Stand-in for Tencent TRTC / LiteAV (com.tencent.trtc), a native SDK that can't run on the JVM: see README "Stand-ins".
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A TRTC client working against an in-process "cloud": clients of one sdkAppId that enter the same room see
 * each other (enter, leave, roles, audio/video availability). No media flows; voice volumes and network
 * figures are simulated and can be set by a host through the static hooks at the end of this class.
 * Callbacks reach the listener through the main looper.
 */
public class TRTCCloud {

    // Values the real SDK documents.
    private static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;
    private static final int ERR_SDK_APPID_INVALID = -3317;
    private static final int ERR_ROOM_ID_INVALID = -3318;
    private static final int ERR_USER_ID_INVALID = -3319;
    private static final int ERR_USER_SIG_INVALID = -3320;
    private static final int TRTC_APP_SCENE_VOICE_CHATROOM = 3;
    private static final int MIRROR_TYPE_AUTO = 0;
    private static final int LEAVE_REASON_EXIT = 0;
    private static final int LEAVE_REASON_BECOME_AUDIENCE = 3;
    private static final int STATS_INTERVAL_MS = 2000;

    // The cloud: rooms keyed by sdkAppId and room id. All state is guarded by LOCK.
    private static final Object LOCK = new Object();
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
    private int scene = TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL;
    private int role = TRTCCloudDef.TRTCRoleAnchor;
    private boolean audioStarted;
    private boolean audioMuted;
    private boolean cameraOn;
    private boolean videoMuted;
    private boolean frontCamera = true;
    private int resolution = 108;
    private int fps = 15;
    private TXCloudVideoView localView;
    private boolean localFrameShown;
    private int localFillMode;
    private int mirrorType = MIRROR_TYPE_AUTO;
    private int localRotation;
    private int encoderRotation;
    private int volumeInterval;

    // What this user receives from others.
    private boolean defaultMuteAudio;
    private boolean defaultMuteVideo;
    private final Map<String, Boolean> remoteAudioMuted = new HashMap<>();
    private final Map<String, Boolean> remoteVideoMuted = new HashMap<>();
    private final Map<String, Integer> remoteStreamType = new HashMap<>();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, Integer> remoteFillModes = new HashMap<>();

    // Room membership.
    private String roomKey;
    private String userId;
    private final Map<String, Seen> seen = new HashMap<>();

    /** What this client last told its listener about one other user. */
    private static final class Seen {
        boolean visible;
        boolean publishAudio;
        boolean publishVideo;
        boolean audioFlow;
        boolean rendered;
    }

    private interface Event {
        void deliver(TRTCCloudListener l);
    }

    private final Runnable statsTick = new Runnable() {
        @Override
        public void run() {
            synchronized (LOCK) {
                if (roomKey == null) {
                    return;
                }
                emitStats();
            }
            handler.postDelayed(this, STATS_INTERVAL_MS);
        }
    };

    private final Runnable volumeTick = new Runnable() {
        @Override
        public void run() {
            int interval;
            synchronized (LOCK) {
                if (roomKey == null || volumeInterval <= 0) {
                    return;
                }
                emitVolumes();
                interval = volumeInterval;
            }
            handler.postDelayed(this, interval);
        }
    };

    private TRTCCloud(Context context) {
    }

    // ---------------------------------------------------------------- creation

    /** The process's client, created on first use. */
    public static TRTCCloud sharedInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new TRTCCloud(context);
            }
            return instance;
        }
    }

    /** Leaves the room and frees the client. Callbacks not yet delivered are dropped. */
    public static void destroySharedInstance() {
        synchronized (LOCK) {
            if (instance != null) {
                instance.release();
                instance = null;
            }
        }
    }

    private void release() {
        leave();
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void setListener(TRTCCloudListener listener) {
        synchronized (LOCK) {
            this.listener = listener;
        }
    }

    // ---------------------------------------------------------------- room

    /**
     * Enters the room; onEnterRoom(elapsed &gt; 0) follows, or onError and onEnterRoom(code &lt; 0) for bad
     * parameters or a userId already in the room. Entering while in a room leaves that room first.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        synchronized (LOCK) {
            if (destroyed) {
                return;
            }
            int err = 0;
            String msg = null;
            if (params == null) {
                err = ERR_ENTER_ROOM_PARAM_NULL;
                msg = "enter room params are null";
            } else if (params.sdkAppId == 0) {
                err = ERR_SDK_APPID_INVALID;
                msg = "sdkAppId is 0";
            } else if (params.roomId == 0 && (params.strRoomId == null || params.strRoomId.isEmpty())) {
                err = ERR_ROOM_ID_INVALID;
                msg = "neither roomId nor strRoomId is set";
            } else if (params.userId == null || params.userId.isEmpty()) {
                err = ERR_USER_ID_INVALID;
                msg = "userId is empty";
            } else if (params.userSig == null || params.userSig.isEmpty()) {
                err = ERR_USER_SIG_INVALID;
                msg = "userSig is empty";
            }
            String key = null;
            if (err == 0) {
                leave();
                key = params.sdkAppId + "\n" + (params.roomId != 0 ? "#" + params.roomId : "$" + params.strRoomId);
                List<TRTCCloud> members = ROOMS.get(key);
                if (members != null) {
                    for (TRTCCloud m : members) {
                        if (params.userId.equals(m.userId)) {
                            err = ERR_USER_ID_INVALID;
                            msg = "userId " + params.userId + " is already in the room";
                        }
                    }
                }
            }
            if (err != 0) {
                final int code = err;
                final String text = msg;
                post(l -> l.onError(code, text, null));
                post(l -> l.onEnterRoom(code));
                return;
            }
            List<TRTCCloud> members = ROOMS.get(key);
            if (members == null) {
                members = new ArrayList<>();
                ROOMS.put(key, members);
            }
            members.add(this);
            roomKey = key;
            userId = params.userId;
            this.scene = scene;
            role = params.role;
            seen.clear();
            post(l -> l.onEnterRoom(1));
            handler.postDelayed(statsTick, STATS_INTERVAL_MS);
            if (volumeInterval > 0) {
                handler.postDelayed(volumeTick, volumeInterval);
            }
            refresh(key);
        }
    }

    public void exitRoom() {
        synchronized (LOCK) {
            leave();
        }
    }

    private void leave() {
        if (roomKey == null) {
            return;
        }
        String key = roomKey;
        List<TRTCCloud> members = ROOMS.get(key);
        if (members != null) {
            members.remove(this);
            if (members.isEmpty()) {
                ROOMS.remove(key);
            }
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
        synchronized (LOCK) {
            this.role = role;
            refresh(roomKey);
        }
    }

    // ---------------------------------------------------------------- audio

    /** interval &lt;= 0 turns the report off; otherwise onUserVoiceVolume comes every interval ms (at least 100). */
    public void enableAudioVolumeEvaluation(int interval) {
        synchronized (LOCK) {
            volumeInterval = interval > 0 ? Math.max(100, interval) : 0;
            handler.removeCallbacks(volumeTick);
            if (roomKey != null && volumeInterval > 0) {
                handler.postDelayed(volumeTick, volumeInterval);
            }
        }
    }

    public void startLocalAudio() {
        synchronized (LOCK) {
            if (!audioStarted) {
                audioStarted = true;
                post(TRTCCloudListener::onMicDidReady);
                refresh(roomKey);
            }
        }
    }

    public void stopLocalAudio() {
        synchronized (LOCK) {
            audioStarted = false;
            refresh(roomKey);
        }
    }

    public void muteLocalAudio(boolean mute) {
        synchronized (LOCK) {
            audioMuted = mute;
            refresh(roomKey);
        }
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        synchronized (LOCK) {
            remoteAudioMuted.put(userId, mute);
            refresh(roomKey);
        }
    }

    /** Applies to the users now in the room and to those entering later. */
    public void muteAllRemoteAudio(boolean mute) {
        synchronized (LOCK) {
            defaultMuteAudio = mute;
            for (Map.Entry<String, Boolean> e : remoteAudioMuted.entrySet()) {
                e.setValue(mute);
            }
            refresh(roomKey);
        }
    }

    // ---------------------------------------------------------------- local video

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        if (param == null) {
            return;
        }
        synchronized (LOCK) {
            resolution = param.videoResolution;
            fps = param.videoFps;
        }
    }

    public void setLocalViewFillMode(int mode) {
        synchronized (LOCK) {
            localFillMode = mode;
        }
    }

    public void setLocalViewRotation(int rotation) {
        synchronized (LOCK) {
            localRotation = rotation;
        }
    }

    public void setVideoEncoderRotation(int rotation) {
        synchronized (LOCK) {
            encoderRotation = rotation;
        }
    }

    /** TRTC_VIDEO_MIRROR_TYPE_ENABLE / _DISABLE (default: mirror the front camera only). */
    public void setLocalViewMirror(int mirrorType) {
        synchronized (LOCK) {
            this.mirrorType = mirrorType;
            applyLocalMirror();
        }
    }

    /** Turns the camera on and renders the preview into view; its first frame is reported (userId null). */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        synchronized (LOCK) {
            this.frontCamera = frontCamera;
            cameraOn = true;
            if (view != localView) {
                localFrameShown = false;
            }
            localView = view;
            if (view != null) {
                attach(view);
                applyLocalMirror();
                if (!localFrameShown) {
                    localFrameShown = true;
                    final int[] d = dimensions(resolution);
                    post(l -> l.onFirstVideoFrame(null, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, d[0], d[1]));
                }
            }
            refresh(roomKey);
        }
    }

    public void stopLocalPreview() {
        synchronized (LOCK) {
            cameraOn = false;
            localFrameShown = false;
            refresh(roomKey);
        }
    }

    public void muteLocalVideo(boolean mute) {
        synchronized (LOCK) {
            videoMuted = mute;
            refresh(roomKey);
        }
    }

    public void switchCamera() {
        synchronized (LOCK) {
            frontCamera = !frontCamera;
            applyLocalMirror();
        }
    }

    private void applyLocalMirror() {
        TextureView video = localView != null ? localView.getVideoView() : null;
        if (video != null) {
            boolean mirror = mirrorType == TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE
                    || (mirrorType == MIRROR_TYPE_AUTO && frontCamera);
            video.setScaleX(mirror ? -1f : 1f);
        }
    }

    private static void attach(TXCloudVideoView view) {
        if (view.getVideoView() == null) {
            view.addView(new TextureView(view.getContext()),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    // ---------------------------------------------------------------- remote video

    /** Renders the user's video into view; its first frame is reported once that user's video arrives. */
    public void startRemoteView(String userId, TXCloudVideoView view) {
        if (userId == null || view == null) {
            return;
        }
        synchronized (LOCK) {
            remoteViews.put(userId, view);
            attach(view);
            Seen s = seen.get(userId);
            if (s != null) {
                s.rendered = false;
            }
            refresh(roomKey);
        }
    }

    public void stopAllRemoteView() {
        synchronized (LOCK) {
            remoteViews.clear();
            for (Seen s : seen.values()) {
                s.rendered = false;
            }
        }
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        synchronized (LOCK) {
            remoteFillModes.put(userId, mode);
        }
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
        synchronized (LOCK) {
            remoteVideoMuted.put(userId, mute);
            refresh(roomKey);
        }
    }

    /** Applies to the users now in the room and to those entering later. */
    public void muteAllRemoteVideoStreams(boolean mute) {
        synchronized (LOCK) {
            defaultMuteVideo = mute;
            for (Map.Entry<String, Boolean> e : remoteVideoMuted.entrySet()) {
                e.setValue(mute);
            }
            refresh(roomKey);
        }
    }

    /** Nobody here publishes a small stream, so the big one is received whatever is asked for. */
    public int setRemoteVideoStreamType(String userId, int streamType) {
        if (userId == null) {
            return -1;
        }
        synchronized (LOCK) {
            remoteStreamType.put(userId, streamType);
        }
        return 0;
    }

    // ---------------------------------------------------------------- the cloud

    private boolean visible() {
        boolean roleScene = scene == TRTCCloudDef.TRTC_APP_SCENE_LIVE || scene == TRTC_APP_SCENE_VOICE_CHATROOM;
        return roomKey != null && (!roleScene || role == TRTCCloudDef.TRTCRoleAnchor);
    }

    private boolean publishesAudio() {
        return visible() && audioStarted && !audioMuted;
    }

    private boolean publishesVideo() {
        return visible() && cameraOn && !videoMuted;
    }

    private static boolean mutedFor(Map<String, Boolean> map, String id, boolean fallback) {
        Boolean b = map.get(id);
        return b != null ? b : fallback;
    }

    /** Brings every member's view of the room up to date, sending the callbacks for what changed. */
    private static void refresh(String key) {
        if (key == null) {
            return;
        }
        List<TRTCCloud> members = ROOMS.get(key);
        if (members == null) {
            members = new ArrayList<>();
        }
        for (TRTCCloud r : members) {
            Set<String> present = new HashSet<>();
            for (TRTCCloud p : members) {
                if (p != r) {
                    present.add(p.userId);
                    r.observe(p.userId, p);
                }
            }
            for (String gone : new ArrayList<>(r.seen.keySet())) {
                if (!present.contains(gone)) {
                    r.observe(gone, null);
                }
            }
        }
    }

    /** Compares user {@code id} (client {@code p}, or null once gone) with what this client last reported. */
    private void observe(final String id, TRTCCloud p) {
        Seen s = seen.get(id);
        if (s == null) {
            if (p == null) {
                return;
            }
            s = new Seen();
            seen.put(id, s);
        }
        final boolean vis = p != null && p.visible();
        if (vis && !s.visible) {
            if (!remoteAudioMuted.containsKey(id)) {
                remoteAudioMuted.put(id, defaultMuteAudio);
            }
            if (!remoteVideoMuted.containsKey(id)) {
                remoteVideoMuted.put(id, defaultMuteVideo);
            }
            post(l -> l.onRemoteUserEnterRoom(id));
        }
        final boolean pubA = vis && p.publishesAudio();
        final boolean pubV = vis && p.publishesVideo();
        if (pubV != s.publishVideo) {
            post(l -> l.onUserVideoAvailable(id, pubV));
        }
        if (pubA != s.publishAudio) {
            post(l -> l.onUserAudioAvailable(id, pubA));
        }
        boolean vFlow = pubV && !mutedFor(remoteVideoMuted, id, defaultMuteVideo);
        if (!vFlow) {
            s.rendered = false;
        } else if (!s.rendered && remoteViews.containsKey(id)) {
            s.rendered = true;
            final int[] d = dimensions(p.resolution);
            post(l -> l.onFirstVideoFrame(id, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, d[0], d[1]));
        }
        if (!vis && s.visible) {
            final int reason = p == null ? LEAVE_REASON_EXIT : LEAVE_REASON_BECOME_AUDIENCE;
            post(l -> l.onRemoteUserLeaveRoom(id, reason));
        }
        if (p == null) {
            seen.remove(id);
            return;
        }
        s.visible = vis;
        s.publishAudio = pubA;
        s.publishVideo = pubV;
        s.audioFlow = pubA && !mutedFor(remoteAudioMuted, id, defaultMuteAudio);
    }

    /** Width and height of a TRTC_VIDEO_RESOLUTION_* value (landscape); unknown values give 640x360. */
    private static int[] dimensions(int resolution) {
        switch (resolution) {
            case 1: return new int[] {120, 120};
            case 3: return new int[] {160, 160};
            case 5: return new int[] {270, 270};
            case 7: return new int[] {480, 480};
            case 50: return new int[] {160, 120};
            case 52: return new int[] {240, 180};
            case 54: return new int[] {280, 210};
            case 56: return new int[] {320, 240};
            case 58: return new int[] {400, 300};
            case 60: return new int[] {480, 360};
            case 62: return new int[] {640, 480};
            case 64: return new int[] {960, 720};
            case 100: return new int[] {160, 90};
            case 102: return new int[] {256, 144};
            case 104: return new int[] {320, 180};
            case 106: return new int[] {480, 270};
            case 110: return new int[] {960, 540};
            case 112: return new int[] {1280, 720};
            case 114: return new int[] {1920, 1080};
            default: return new int[] {640, 360};
        }
    }

    private void post(final Event event) {
        handler.post(() -> {
            TRTCCloudListener l;
            synchronized (LOCK) {
                l = destroyed ? null : listener;
            }
            if (l != null) {
                event.deliver(l);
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
        final TRTCCloudDef.TRTCQuality local = new TRTCCloudDef.TRTCQuality();
        final ArrayList<TRTCCloudDef.TRTCQuality> remote = new ArrayList<>();
        for (Seen s : seen.values()) {
            if (s.visible) {
                remote.add(new TRTCCloudDef.TRTCQuality());
            }
        }
        post(l -> l.onNetworkQuality(local, remote));
    }

    private void emitVolumes() {
        final ArrayList<TRTCCloudDef.TRTCVolumeInfo> list = new ArrayList<>();
        if (visible() && audioStarted) {
            list.add(volume(null, audioMuted ? 0 : voiceLevel(userId)));
        }
        for (Map.Entry<String, Seen> e : seen.entrySet()) {
            if (e.getValue().audioFlow) {
                list.add(volume(e.getKey(), voiceLevel(e.getKey())));
            }
        }
        int total = 0;
        for (TRTCCloudDef.TRTCVolumeInfo v : list) {
            total = Math.max(total, v.volume);
        }
        final int totalVolume = total;
        post(l -> l.onUserVoiceVolume(list, totalVolume));
    }

    private static TRTCCloudDef.TRTCVolumeInfo volume(String id, int level) {
        TRTCCloudDef.TRTCVolumeInfo v = new TRTCCloudDef.TRTCVolumeInfo();
        v.userId = id;
        v.volume = level;
        return v;
    }

    private static int voiceLevel(String id) {
        Integer level = VOICE_LEVELS.get(id);
        return level == null ? 0 : level;
    }

    // ---------------------------------------------------------------- host hooks (not in the real SDK)

    /** Host hook: simulated voice volume 0..100 of this user (unset = 0, silence). */
    public static void setSimulatedVoiceVolume(String userId, int volume) {
        synchronized (LOCK) {
            VOICE_LEVELS.put(userId, Math.max(0, Math.min(100, volume)));
        }
    }

    /** Host hook: packet loss (%) and round-trip time (ms) that statistics report (default 0, 0, 0). */
    public static void setSimulatedNetwork(int upLoss, int downLoss, int rttMs) {
        synchronized (LOCK) {
            simUpLoss = upLoss;
            simDownLoss = downLoss;
            simRtt = rttMs;
        }
    }

    /** Host hook: CPU usage (%) of the device and of this app that statistics report (default 0). */
    public static void setSimulatedCpu(int system, int app) {
        synchronized (LOCK) {
            simSystemCpu = system;
            simAppCpu = app;
        }
    }

    /** Host hook: a further client (not the shared instance), e.g. a second user of a room in a test. */
    public static TRTCCloud createPeer(Context context) {
        return new TRTCCloud(context);
    }

    /** Host hook: drops every client and room and resets the simulated volumes and network. */
    public static void resetCloud() {
        synchronized (LOCK) {
            List<TRTCCloud> all = new ArrayList<>();
            for (List<TRTCCloud> members : ROOMS.values()) {
                all.addAll(members);
            }
            for (TRTCCloud c : all) {
                c.release();
            }
            if (instance != null) {
                instance.release();
                instance = null;
            }
            ROOMS.clear();
            VOICE_LEVELS.clear();
            simUpLoss = 0;
            simDownLoss = 0;
            simRtt = 0;
            simSystemCpu = 0;
            simAppCpu = 0;
        }
    }
}
