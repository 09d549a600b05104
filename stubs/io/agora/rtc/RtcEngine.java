// Stand-in for Agora's RTC SDK (io.agora.rtc), a native SDK that can't run on the JVM: see README "Stand-ins".
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo;
import io.agora.rtc.IRtcEngineEventHandler.RemoteAudioStats;
import io.agora.rtc.IRtcEngineEventHandler.RemoteVideoStats;
import io.agora.rtc.IRtcEngineEventHandler.RtcStats;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An RTC engine working against an in-process "cloud": engines of one app id that join the same channel see
 * each other (joins, leaves, roles, mutes, video sizes). No media flows; microphone levels and network
 * figures are simulated and can be set by a host through the static hooks at the end of this class.
 * Callbacks reach the event handler through the main looper.
 */
public class RtcEngine {

    // Values the real SDK documents for its error codes, states and reasons.
    private static final int ERR_INVALID_ARGUMENT = 2;
    private static final int ERR_REFUSED = 5;
    private static final int ERR_NOT_INITIALIZED = 7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = 17;
    private static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    private static final int STATE_STOPPED = 0;
    private static final int STATE_STARTING = 1;
    private static final int STATE_DECODING = 2;
    private static final int REASON_INTERNAL = 0;
    private static final int REASON_LOCAL_MUTED = 3;
    private static final int REASON_LOCAL_UNMUTED = 4;
    private static final int REASON_REMOTE_MUTED = 5;
    private static final int REASON_REMOTE_UNMUTED = 6;
    private static final int REASON_REMOTE_OFFLINE = 7;
    private static final int USER_OFFLINE_QUIT = 0;
    private static final int USER_OFFLINE_BECOME_AUDIENCE = 2;
    private static final int CONNECTION_STATE_DISCONNECTED = 1;
    private static final int CONNECTION_STATE_CONNECTING = 2;
    private static final int CONNECTION_STATE_CONNECTED = 3;
    private static final int CONNECTION_CHANGED_CONNECTING = 0;
    private static final int CONNECTION_CHANGED_JOIN_SUCCESS = 1;
    private static final int CONNECTION_CHANGED_LEAVE_CHANNEL = 5;
    private static final int LOCAL_STATE_STOPPED = 0;
    private static final int LOCAL_STATE_RUNNING = 1;
    private static final int STATS_INTERVAL_MS = 2000;

    // The cloud: channels keyed by app id and channel name. All state is guarded by LOCK.
    private static final Object LOCK = new Object();
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Map<Integer, Integer> MIC_LEVELS = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static final Pattern LOW_STREAM =
            Pattern.compile("\"che\\.video\\.lowBitRateStreamParameter\"\\s*:\\s*\\{([^}]*)\\}");
    private static RtcEngine instance;
    private static int simTxLoss;
    private static int simRxLoss;
    private static int simDelay;
    private static double simCpuTotal;
    private static double simCpuApp;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;
    private IRtcEngineEventHandler eventHandler;
    private boolean destroyed;

    // Local settings.
    private int channelProfile = CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean localAudioEnabled = true;
    private boolean localAudioMuted;
    private boolean videoModule;
    private boolean localVideoEnabled = true;
    private boolean localVideoMuted;
    private boolean dualStream;
    private int width = 640;
    private int height = 360;
    private int fps = 15;
    private int lowWidth = 160;
    private int lowHeight = 120;
    private int lowFps = 15;
    private boolean frontCamera = true;
    private int mirrorMode;
    private int audioProfile;
    private int audioScenario;
    private boolean webInterop;
    private String logFile;
    private int volumeInterval;

    // What this user receives from others.
    private boolean defaultMuteAudio;
    private boolean defaultMuteVideo;
    private final Map<Integer, Boolean> remoteAudioMuted = new HashMap<>();
    private final Map<Integer, Boolean> remoteVideoMuted = new HashMap<>();
    private final Map<Integer, Integer> remoteStreamType = new HashMap<>();
    private final Map<Integer, Object> remoteRenderers = new HashMap<>();
    private final Map<Integer, Integer> remoteRenderModes = new HashMap<>();
    private IVideoSink localRenderer;
    private int localRenderMode = Constants.RENDER_MODE_HIDDEN;

    // Channel membership.
    private String channelKey;
    private int uid;
    private long joinedAt;
    private final Map<Integer, Seen> seen = new HashMap<>();

    /** What this engine last told its handler about one other user. */
    private static final class Seen {
        boolean visible;
        boolean mutedAudio;
        boolean mutedVideo;
        boolean publishAudio;
        boolean publishVideo;
        boolean audioFlow;
        boolean videoFlow;
        boolean audioStarted;
        boolean videoStarted;
        boolean rendered;
        int width;
        int height;
        int fps;
    }

    private interface Event {
        void deliver(IRtcEngineEventHandler h);
    }

    private final Runnable statsTick = new Runnable() {
        @Override
        public void run() {
            synchronized (LOCK) {
                if (channelKey == null) {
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
                if (channelKey == null || volumeInterval <= 0) {
                    return;
                }
                emitVolumes();
                interval = volumeInterval;
            }
            handler.postDelayed(this, interval);
        }
    };

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler eventHandler) {
        this.appId = appId;
        this.eventHandler = eventHandler;
    }

    // ---------------------------------------------------------------- creation

    /** The process's engine; a second call returns the same engine, now reporting to the new handler. */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        checkCreateArgs(context, appId);
        synchronized (LOCK) {
            if (instance == null) {
                instance = new RtcEngine(context, appId, handler);
            } else {
                if (instance.channelKey == null) {
                    instance.appId = appId;
                }
                instance.eventHandler = handler;
            }
            return instance;
        }
    }

    /** Leaves the channel and frees the engine. Callbacks not yet delivered (e.g. onLeaveChannel) are dropped. */
    public static void destroy() {
        synchronized (LOCK) {
            if (instance != null) {
                instance.release();
                instance = null;
            }
        }
    }

    public static String getSdkVersion() {
        return "3.0.0 (in-process stand-in)";
    }

    /** A view for {@link #setupRemoteVideo}. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private static void checkCreateArgs(Context context, String appId) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
    }

    private void release() {
        leave(false);
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    // ---------------------------------------------------------------- setup

    public int setLogFile(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return -ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            logFile = filePath;
        }
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        if (profile < 0 || scenario < 0) {
            return -ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            audioProfile = profile;
            audioScenario = scenario;
        }
        return 0;
    }

    /** interval &lt;= 0 turns the report off; otherwise onAudioVolumeIndication comes every interval ms. */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        synchronized (LOCK) {
            volumeInterval = interval > 0 ? Math.max(10, interval) : 0;
            handler.removeCallbacks(volumeTick);
            if (channelKey != null && volumeInterval > 0) {
                handler.postDelayed(volumeTick, volumeInterval);
            }
        }
        return 0;
    }

    public int setDefaultMuteAllRemoteAudioStreams(boolean muted) {
        synchronized (LOCK) {
            defaultMuteAudio = muted;
        }
        return 0;
    }

    public int setDefaultMuteAllRemoteVideoStreams(boolean muted) {
        synchronized (LOCK) {
            defaultMuteVideo = muted;
        }
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        synchronized (LOCK) {
            webInterop = enabled;
        }
        return 0;
    }

    // ---------------------------------------------------------------- channel

    /** Must be called before joining. */
    public int setChannelProfile(int profile) {
        if (profile != CHANNEL_PROFILE_COMMUNICATION && profile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
            return -ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            if (channelKey != null) {
                return -ERR_REFUSED;
            }
            channelProfile = profile;
        }
        return 0;
    }

    /** Only broadcasters publish (and are seen) in a live-broadcasting channel. */
    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            final int old = clientRole;
            clientRole = role;
            if (channelKey != null && old != role && channelProfile == Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
                post(h -> h.onClientRoleChanged(old, role));
                refresh(channelKey);
            }
        }
        return 0;
    }

    /**
     * Joins the channel of this app id. uid 0 gets a free uid. Returns 0, or a negative code: -2 for a missing
     * or malformed channel name, -17 when already in a channel or the uid is taken, -7 after destroy().
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (!validChannelName(channelName)) {
            return -ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            if (destroyed) {
                return -ERR_NOT_INITIALIZED;
            }
            if (channelKey != null) {
                return -ERR_JOIN_CHANNEL_REJECTED;
            }
            String key = appId + "\n" + channelName;
            List<RtcEngine> members = CHANNELS.get(key);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(key, members);
            }
            int id = optionalUid;
            if (id == 0) {
                do {
                    id = 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
                } while (uidTaken(members, id));
            } else if (uidTaken(members, id)) {
                return -ERR_JOIN_CHANNEL_REJECTED;
            }
            members.add(this);
            channelKey = key;
            uid = id;
            joinedAt = SystemClock.elapsedRealtime();
            seen.clear();
            final int joinedUid = id;
            post(h -> h.onConnectionStateChanged(CONNECTION_STATE_CONNECTING, CONNECTION_CHANGED_CONNECTING));
            post(h -> h.onJoinChannelSuccess(channelName, joinedUid, 0));
            post(h -> h.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGED_JOIN_SUCCESS));
            handler.postDelayed(statsTick, STATS_INTERVAL_MS);
            if (volumeInterval > 0) {
                handler.postDelayed(volumeTick, volumeInterval);
            }
            refresh(key);
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (LOCK) {
            leave(true);
        }
        return 0;
    }

    private void leave(boolean notifySelf) {
        if (channelKey == null) {
            return;
        }
        String key = channelKey;
        final RtcStats last = notifySelf ? stats() : null;
        List<RtcEngine> members = CHANNELS.get(key);
        if (members != null) {
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(key);
            }
        }
        channelKey = null;
        joinedAt = 0;
        seen.clear();
        handler.removeCallbacks(statsTick);
        handler.removeCallbacks(volumeTick);
        refresh(key);
        if (notifySelf) {
            post(h -> h.onLeaveChannel(last));
            post(h -> h.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGED_LEAVE_CHANNEL));
        }
    }

    private static boolean validChannelName(String name) {
        if (name == null || name.isEmpty() || name.length() > 64) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' '
                    || "!#$%&()+-:;<=.>?@[]^_{}|~,".indexOf(c) >= 0;
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static boolean uidTaken(List<RtcEngine> members, int id) {
        for (RtcEngine e : members) {
            if (e.uid == id) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- audio

    public int enableLocalAudio(boolean enabled) {
        synchronized (LOCK) {
            if (localAudioEnabled != enabled) {
                localAudioEnabled = enabled;
                post(h -> h.onMicrophoneEnabled(enabled));
                post(h -> h.onLocalAudioStateChanged(enabled ? LOCAL_STATE_RUNNING : LOCAL_STATE_STOPPED, 0));
                refresh(channelKey);
            }
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        synchronized (LOCK) {
            localAudioMuted = muted;
            refresh(channelKey);
        }
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        synchronized (LOCK) {
            remoteAudioMuted.put(uid, muted);
            refresh(channelKey);
        }
        return 0;
    }

    /** Applies to the users now in the channel and to those joining later. */
    public int muteAllRemoteAudioStreams(boolean muted) {
        synchronized (LOCK) {
            defaultMuteAudio = muted;
            for (Map.Entry<Integer, Boolean> e : remoteAudioMuted.entrySet()) {
                e.setValue(muted);
            }
            for (Integer id : seen.keySet()) {
                remoteAudioMuted.put(id, muted);
            }
            refresh(channelKey);
        }
        return 0;
    }

    // ---------------------------------------------------------------- video

    public int enableVideo() {
        return setVideoModule(true);
    }

    public int disableVideo() {
        return setVideoModule(false);
    }

    private int setVideoModule(boolean on) {
        synchronized (LOCK) {
            boolean before = capturing();
            videoModule = on;
            localVideoStateChanged(before);
            refresh(channelKey);
        }
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        synchronized (LOCK) {
            boolean before = capturing();
            localVideoEnabled = enabled;
            localVideoStateChanged(before);
            refresh(channelKey);
        }
        return 0;
    }

    private boolean capturing() {
        return videoModule && localVideoEnabled;
    }

    private void localVideoStateChanged(boolean before) {
        final boolean now = capturing();
        if (now != before) {
            post(h -> h.onLocalVideoStateChanged(now ? LOCAL_STATE_RUNNING : LOCAL_STATE_STOPPED, 0));
        }
    }

    public int muteLocalVideoStream(boolean muted) {
        synchronized (LOCK) {
            localVideoMuted = muted;
            refresh(channelKey);
        }
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (config == null) {
            return -ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            width = config.dimensions.width;
            height = config.dimensions.height;
            fps = config.frameRate;
            refresh(channelKey);
        }
        return 0;
    }

    /** Understands the low-stream parameter {"che.video.lowBitRateStreamParameter":{width,height,frameRate}}. */
    public int setParameters(String parameters) {
        if (parameters == null) {
            return -ERR_INVALID_ARGUMENT;
        }
        Matcher m = LOW_STREAM.matcher(parameters);
        if (m.find()) {
            String body = m.group(1);
            synchronized (LOCK) {
                lowWidth = intField(body, "width", lowWidth);
                lowHeight = intField(body, "height", lowHeight);
                lowFps = intField(body, "frameRate", lowFps);
                refresh(channelKey);
            }
        }
        return 0;
    }

    private static int intField(String json, String name, int fallback) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\\d+)").matcher(json);
        return m.find() ? Integer.parseInt(m.group(1)) : fallback;
    }

    /** With dual stream on, receivers asking for the low stream get the low-stream size. */
    public int enableDualStreamMode(boolean enabled) {
        synchronized (LOCK) {
            dualStream = enabled;
            refresh(channelKey);
        }
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        if (mode < 0 || mode > 2) {
            return -ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            mirrorMode = mode;
        }
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        synchronized (LOCK) {
            remoteVideoMuted.put(uid, muted);
            refresh(channelKey);
        }
        return 0;
    }

    /** Applies to the users now in the channel and to those joining later. */
    public int muteAllRemoteVideoStreams(boolean muted) {
        synchronized (LOCK) {
            defaultMuteVideo = muted;
            for (Map.Entry<Integer, Boolean> e : remoteVideoMuted.entrySet()) {
                e.setValue(muted);
            }
            for (Integer id : seen.keySet()) {
                remoteVideoMuted.put(id, muted);
            }
            refresh(channelKey);
        }
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        if (streamType != Constants.VIDEO_STREAM_HIGH && streamType != Constants.VIDEO_STREAM_LOW) {
            return -ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            remoteStreamType.put(uid, streamType);
            refresh(channelKey);
        }
        return 0;
    }

    public int switchCamera() {
        synchronized (LOCK) {
            frontCamera = !frontCamera;
        }
        return 0;
    }

    // ---------------------------------------------------------------- rendering

    public int setLocalVideoRenderer(IVideoSink render) {
        synchronized (LOCK) {
            localRenderer = render;
        }
        return 0;
    }

    /** Records the renderer of a user; its first frame is reported once that user's video arrives. */
    public int setRemoteVideoRenderer(int uid, IVideoSink render) {
        synchronized (LOCK) {
            setRemoteView(uid, render);
        }
        return 0;
    }

    /** Records canvas.view for canvas.uid (a null view unbinds it). */
    public int setupRemoteVideo(VideoCanvas remote) {
        if (remote == null) {
            return -ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            setRemoteView(remote.uid, remote.view);
            remoteRenderModes.put(remote.uid, remote.renderMode);
        }
        return 0;
    }

    private void setRemoteView(int id, Object view) {
        if (view == null) {
            remoteRenderers.remove(id);
        } else {
            remoteRenderers.put(id, view);
        }
        Seen s = seen.get(id);
        if (s != null) {
            s.rendered = false;
        }
        refresh(channelKey);
    }

    public int setLocalRenderMode(int renderMode) {
        synchronized (LOCK) {
            localRenderMode = renderMode;
        }
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode) {
        synchronized (LOCK) {
            remoteRenderModes.put(uid, renderMode);
        }
        return 0;
    }

    // ---------------------------------------------------------------- the cloud

    private boolean visible() {
        return channelKey != null
                && (channelProfile == CHANNEL_PROFILE_COMMUNICATION || clientRole == Constants.CLIENT_ROLE_BROADCASTER);
    }

    private boolean publishesAudio() {
        return visible() && localAudioEnabled && !localAudioMuted;
    }

    private boolean publishesVideo() {
        return visible() && videoModule && localVideoEnabled && !localVideoMuted;
    }

    private static boolean mutedFor(Map<Integer, Boolean> map, int id, boolean fallback) {
        Boolean b = map.get(id);
        return b != null ? b : fallback;
    }

    /** Brings every member's view of the channel up to date, sending the callbacks for what changed. */
    private static void refresh(String key) {
        if (key == null) {
            return;
        }
        List<RtcEngine> members = CHANNELS.get(key);
        if (members == null) {
            members = new ArrayList<>();
        }
        for (RtcEngine r : members) {
            Set<Integer> present = new HashSet<>();
            for (RtcEngine p : members) {
                if (p != r) {
                    present.add(p.uid);
                    r.observe(p.uid, p);
                }
            }
            for (Integer gone : new ArrayList<>(r.seen.keySet())) {
                if (!present.contains(gone)) {
                    r.observe(gone, null);
                }
            }
        }
    }

    /** Compares user {@code id} (engine {@code p}, or null once gone) with what this engine last reported. */
    private void observe(final int id, RtcEngine p) {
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
        }
        final boolean mutedA = vis && p.localAudioMuted;
        final boolean mutedV = vis && p.localVideoMuted;
        boolean pubA = vis && p.publishesAudio();
        boolean pubV = vis && p.publishesVideo();
        boolean aFlow = pubA && !mutedFor(remoteAudioMuted, id, defaultMuteAudio);
        boolean vFlow = pubV && videoModule && !mutedFor(remoteVideoMuted, id, defaultMuteVideo);
        final int el = elapsed();

        if (vis && !s.visible) {
            post(h -> h.onUserJoined(id, el));
            if (mutedA) {
                post(h -> h.onUserMuteAudio(id, true));
            }
            if (mutedV) {
                post(h -> h.onUserMuteVideo(id, true));
            }
        } else if (vis) {
            if (mutedA != s.mutedAudio) {
                post(h -> h.onUserMuteAudio(id, mutedA));
            }
            if (mutedV != s.mutedVideo) {
                post(h -> h.onUserMuteVideo(id, mutedV));
            }
        }

        if (aFlow != s.audioFlow) {
            final int reason = flowReason(vis, s.visible, pubA, s.publishAudio, aFlow);
            if (aFlow) {
                if (!s.audioStarted) {
                    s.audioStarted = true;
                    post(h -> h.onRemoteAudioStateChanged(id, STATE_STARTING, reason, el));
                }
                post(h -> h.onRemoteAudioStateChanged(id, STATE_DECODING, reason, el));
            } else {
                post(h -> h.onRemoteAudioStateChanged(id, STATE_STOPPED, reason, el));
            }
        }

        final int w;
        final int hgt;
        int f = 0;
        if (vFlow) {
            Integer type = remoteStreamType.get(id);
            boolean useLow = type != null && type == Constants.VIDEO_STREAM_LOW && p.dualStream;
            w = useLow ? p.lowWidth : p.width;
            hgt = useLow ? p.lowHeight : p.height;
            f = useLow ? p.lowFps : p.fps;
        } else {
            w = s.width;
            hgt = s.height;
        }
        if (vFlow != s.videoFlow) {
            final int reason = flowReason(vis, s.visible, pubV, s.publishVideo, vFlow);
            if (vFlow) {
                if (!s.videoStarted) {
                    s.videoStarted = true;
                    post(h -> h.onRemoteVideoStateChanged(id, STATE_STARTING, reason, el));
                }
                post(h -> h.onFirstRemoteVideoDecoded(id, w, hgt, el));
                post(h -> h.onVideoSizeChanged(id, w, hgt, 0));
                post(h -> h.onRemoteVideoStateChanged(id, STATE_DECODING, reason, el));
            } else {
                s.rendered = false;
                post(h -> h.onRemoteVideoStateChanged(id, STATE_STOPPED, reason, el));
            }
        } else if (vFlow && (w != s.width || hgt != s.height)) {
            post(h -> h.onVideoSizeChanged(id, w, hgt, 0));
        }
        if (vFlow && !s.rendered && remoteRenderers.containsKey(id)) {
            s.rendered = true;
            post(h -> h.onFirstRemoteVideoFrame(id, w, hgt, el));
        }

        if (!vis && s.visible) {
            final int reason = p == null ? USER_OFFLINE_QUIT : USER_OFFLINE_BECOME_AUDIENCE;
            post(h -> h.onUserOffline(id, reason));
            s.audioStarted = false;
            s.videoStarted = false;
        }

        if (p == null) {
            seen.remove(id);
            return;
        }
        s.visible = vis;
        s.mutedAudio = mutedA;
        s.mutedVideo = mutedV;
        s.publishAudio = pubA;
        s.publishVideo = pubV;
        s.audioFlow = aFlow;
        s.videoFlow = vFlow;
        s.width = w;
        s.height = hgt;
        s.fps = f;
    }

    private static int flowReason(boolean vis, boolean wasVisible, boolean pub, boolean wasPub, boolean flow) {
        if (!vis) {
            return REASON_REMOTE_OFFLINE;
        }
        if (!wasVisible) {
            return REASON_INTERNAL;
        }
        if (pub != wasPub) {
            return pub ? REASON_REMOTE_UNMUTED : REASON_REMOTE_MUTED;
        }
        return flow ? REASON_LOCAL_UNMUTED : REASON_LOCAL_MUTED;
    }

    private int elapsed() {
        return joinedAt == 0 ? 0 : (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    private void post(final Event event) {
        handler.post(() -> {
            IRtcEngineEventHandler h;
            synchronized (LOCK) {
                h = destroyed ? null : eventHandler;
            }
            if (h != null) {
                event.deliver(h);
            }
        });
    }

    // ---------------------------------------------------------------- statistics

    private RtcStats stats() {
        RtcStats st = new RtcStats();
        st.cpuAppUsage = simCpuApp;
        st.cpuTotalUsage = Math.max(simCpuTotal, simCpuApp);
        st.txPacketLossRate = simTxLoss;
        st.rxPacketLossRate = simRxLoss;
        st.lastmileDelay = simDelay;
        return st;
    }

    /** 1 (excellent) .. 6 (down), from loss (%) and delay (ms). */
    private static int quality(int loss, int delay) {
        if (loss >= 100) {
            return 6;
        }
        int q = 1;
        if (loss > 2 || delay > 100) {
            q = 2;
        }
        if (loss > 5 || delay > 200) {
            q = 3;
        }
        if (loss > 10 || delay > 400) {
            q = 4;
        }
        if (loss > 20 || delay > 800) {
            q = 5;
        }
        return q;
    }

    private void emitStats() {
        final RtcStats st = stats();
        post(h -> h.onRtcStats(st));
        final int tx = quality(simTxLoss, simDelay);
        final int rx = quality(simRxLoss, simDelay);
        post(h -> h.onNetworkQuality(0, tx, rx));
        for (Map.Entry<Integer, Seen> e : seen.entrySet()) {
            final int id = e.getKey();
            Seen s = e.getValue();
            if (s.visible) {
                post(h -> h.onNetworkQuality(id, tx, rx));
            }
            if (s.audioFlow) {
                final RemoteAudioStats ras = new RemoteAudioStats();
                ras.networkTransportDelay = simDelay;
                post(h -> h.onRemoteAudioStats(ras));
            }
            if (s.videoFlow) {
                final RemoteVideoStats rvs = new RemoteVideoStats();
                rvs.width = s.width;
                rvs.height = s.height;
                rvs.decoderOutputFrameRate = s.fps;
                post(h -> h.onRemoteVideoStats(rvs));
            }
        }
    }

    private void emitVolumes() {
        List<AudioVolumeInfo> list = new ArrayList<>();
        if (visible() && localAudioEnabled) {
            list.add(volume(0, localAudioMuted ? 0 : micLevel(uid)));
        }
        for (Map.Entry<Integer, Seen> e : seen.entrySet()) {
            if (e.getValue().audioFlow) {
                list.add(volume(e.getKey(), micLevel(e.getKey())));
            }
        }
        int total = 0;
        for (AudioVolumeInfo v : list) {
            total = Math.max(total, v.volume);
        }
        final AudioVolumeInfo[] speakers = list.toArray(new AudioVolumeInfo[0]);
        final int totalVolume = total;
        post(h -> h.onAudioVolumeIndication(speakers, totalVolume));
    }

    private static AudioVolumeInfo volume(int id, int level) {
        AudioVolumeInfo v = new AudioVolumeInfo();
        v.uid = id;
        v.volume = level;
        return v;
    }

    private static int micLevel(int id) {
        Integer level = MIC_LEVELS.get(id);
        return level == null ? 0 : level;
    }

    // ---------------------------------------------------------------- host hooks (not in the real SDK)

    /** Host hook: simulated microphone level 0..255 of the user with this uid (unset = 0, silence). */
    public static void setSimulatedMicLevel(int uid, int level) {
        synchronized (LOCK) {
            MIC_LEVELS.put(uid, Math.max(0, Math.min(255, level)));
        }
    }

    /** Host hook: packet loss (%) and last-mile delay (ms) that statistics report (default 0, 0, 0). */
    public static void setSimulatedNetwork(int txPacketLossRate, int rxPacketLossRate, int lastmileDelayMs) {
        synchronized (LOCK) {
            simTxLoss = txPacketLossRate;
            simRxLoss = rxPacketLossRate;
            simDelay = lastmileDelayMs;
        }
    }

    /** Host hook: CPU usage (0..1) of the device and of this app that statistics report (default 0). */
    public static void setSimulatedCpu(double total, double app) {
        synchronized (LOCK) {
            simCpuTotal = total;
            simCpuApp = app;
        }
    }

    /** Host hook: a further engine (not the singleton), e.g. a second user of a channel in a test. */
    public static RtcEngine createPeer(Context context, String appId, IRtcEngineEventHandler handler) {
        checkCreateArgs(context, appId);
        return new RtcEngine(context, appId, handler);
    }

    /** Host hook: drops every engine and channel and resets the simulated levels and network. */
    public static void resetCloud() {
        synchronized (LOCK) {
            List<RtcEngine> all = new ArrayList<>();
            for (List<RtcEngine> members : CHANNELS.values()) {
                all.addAll(members);
            }
            for (RtcEngine e : all) {
                e.release();
            }
            if (instance != null) {
                instance.release();
                instance = null;
            }
            CHANNELS.clear();
            MIC_LEVELS.clear();
            simTxLoss = 0;
            simRxLoss = 0;
            simDelay = 0;
            simCpuTotal = 0;
            simCpuApp = 0;
        }
    }
}
