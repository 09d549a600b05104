// Stand-in for Agora's RTC SDK (io.agora.rtc), a native SDK that can't run on the JVM: see README "Stand-ins".
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo;
import io.agora.rtc.IRtcEngineEventHandler.RtcStats;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

/**
 * An RTC engine working against an in-process "cloud": engines of one app id that join the same channel see
 * each other join, leave, mute and start or stop their video; in live broadcasting only broadcasters are seen.
 * No media flows; microphone levels and network figures are simulated and can be set by a host through the
 * static hooks at the end of this class; settings that only shape real media are accepted and do nothing.
 * Callbacks reach the event handler through the main looper. Not thread-safe: its callers use it on the main thread.
 */
public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = 2;
    private static final int ERR_NOT_INITIALIZED = 7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = 17;
    private static final int STATS_INTERVAL_MS = 2000;

    // The cloud: channels keyed by app id and channel name.
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Map<Integer, Integer> MIC_LEVELS = new HashMap<>();
    private static final Random RANDOM = new Random();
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
    private int channelProfile;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean localAudioEnabled = true;
    private boolean localAudioMuted;
    private boolean videoModule;
    private boolean localVideoEnabled = true;
    private boolean localVideoMuted;
    private int width = 640;
    private int height = 360;
    private int volumeInterval;
    private String parameters;

    // What this user receives from others: uid -> muted, and the views their video goes to.
    private boolean defaultMuteAudio;
    private boolean defaultMuteVideo;
    private final Map<Integer, Boolean> remoteAudioMuted = new HashMap<>();
    private final Map<Integer, Boolean> remoteVideoMuted = new HashMap<>();
    private final Map<Integer, Object> remoteViews = new HashMap<>();
    private IVideoSink localRenderer;

    // Channel membership, and what this engine last told its handler about each user it sees.
    private String channelKey;
    private int uid;
    private long joinedAt;
    private final Map<Integer, Seen> seen = new HashMap<>();

    private static final class Seen {
        boolean mutedAudio;
        boolean mutedVideo;
        boolean video;
    }

    // Scheduled while in a channel; each reschedules itself.
    private final Runnable statsTick = this::emitStats;
    private final Runnable volumeTick = this::emitVolumes;

    private RtcEngine(String appId, IRtcEngineEventHandler eventHandler) {
        this.appId = appId;
        this.eventHandler = eventHandler;
    }

    // ---------------------------------------------------------------- creation

    /** The process's engine; a second call returns the same engine, now reporting to the new handler. */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        if (instance == null) {
            instance = new RtcEngine(appId, handler);
        } else {
            if (instance.channelKey == null) {
                instance.appId = appId;
            }
            instance.eventHandler = handler;
        }
        return instance;
    }

    /** Leaves the channel and frees the engine. Callbacks not yet delivered (e.g. onLeaveChannel) are dropped. */
    public static void destroy() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    public static String getSdkVersion() {
        return "3.0.0 (in-process stand-in)";
    }

    /** A view for {@link #setupRemoteVideo}. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void release() {
        leave(false);
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    // ---------------------------------------------------------------- settings without effect here

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    /** Recorded only. */
    public int setParameters(String parameters) {
        this.parameters = parameters;
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setLocalRenderMode(int renderMode) {
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode) {
        return 0;
    }

    // ---------------------------------------------------------------- channel

    /** Set before joining. */
    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    /** Only broadcasters publish (and are seen) in a live-broadcasting channel. */
    public int setClientRole(int role) {
        final int old = clientRole;
        clientRole = role;
        if (channelKey != null && old != role && channelProfile == Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
            post(h -> h.onClientRoleChanged(old, role));
            refresh(channelKey);
        }
        return 0;
    }

    /** Joins the channel of this app id; uid 0 gets a free uid. -17 when already in a channel or the uid is taken. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -ERR_INVALID_ARGUMENT;
        }
        if (destroyed) {
            return -ERR_NOT_INITIALIZED;
        }
        if (channelKey != null) {
            return -ERR_JOIN_CHANNEL_REJECTED;
        }
        String key = appId + "\n" + channelName;
        List<RtcEngine> members = CHANNELS.computeIfAbsent(key, k -> new ArrayList<>());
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
        final int joinedUid = id;
        post(h -> h.onJoinChannelSuccess(channelName, joinedUid, 0));
        handler.postDelayed(statsTick, STATS_INTERVAL_MS);
        if (volumeInterval > 0) {
            handler.postDelayed(volumeTick, volumeInterval);
        }
        refresh(key);
        return 0;
    }

    public int leaveChannel() {
        leave(true);
        return 0;
    }

    private void leave(boolean notifySelf) {
        if (channelKey == null) {
            return;
        }
        String key = channelKey;
        List<RtcEngine> members = CHANNELS.get(key);
        members.remove(this);
        if (members.isEmpty()) {
            CHANNELS.remove(key);
        }
        channelKey = null;
        seen.clear();
        handler.removeCallbacks(statsTick);
        handler.removeCallbacks(volumeTick);
        refresh(key);
        if (notifySelf) {
            final RtcStats last = stats();
            post(h -> h.onLeaveChannel(last));
        }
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

    /** interval &lt;= 0 turns the report off; otherwise onAudioVolumeIndication comes every interval ms. */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeInterval = Math.max(0, interval);
        handler.removeCallbacks(volumeTick);
        if (channelKey != null && volumeInterval > 0) {
            handler.postDelayed(volumeTick, volumeInterval);
        }
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        refresh(channelKey);
        return 0;
    }

    public int setDefaultMuteAllRemoteAudioStreams(boolean muted) {
        defaultMuteAudio = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        remoteAudioMuted.put(uid, muted);
        return 0;
    }

    /** Applies to the users now in the channel and to those joining later. */
    public int muteAllRemoteAudioStreams(boolean muted) {
        defaultMuteAudio = muted;
        remoteAudioMuted.replaceAll((id, m) -> muted);
        return 0;
    }

    // ---------------------------------------------------------------- video

    public int enableVideo() {
        videoModule = true;
        refresh(channelKey);
        return 0;
    }

    public int disableVideo() {
        videoModule = false;
        refresh(channelKey);
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        refresh(channelKey);
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        refresh(channelKey);
        return 0;
    }

    /** The size others are told in onFirstRemoteVideoDecoded. */
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        width = config.dimensions.width;
        height = config.dimensions.height;
        return 0;
    }

    public int setDefaultMuteAllRemoteVideoStreams(boolean muted) {
        defaultMuteVideo = muted;
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        remoteVideoMuted.put(uid, muted);
        refresh(channelKey);
        return 0;
    }

    /** Applies to the users now in the channel and to those joining later. */
    public int muteAllRemoteVideoStreams(boolean muted) {
        defaultMuteVideo = muted;
        remoteVideoMuted.replaceAll((id, m) -> muted);
        refresh(channelKey);
        return 0;
    }

    // ---------------------------------------------------------------- views (nothing is drawn)

    public int setLocalVideoRenderer(IVideoSink render) {
        localRenderer = render;
        return 0;
    }

    public int setRemoteVideoRenderer(int uid, IVideoSink render) {
        remoteViews.put(uid, render);
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        remoteViews.put(remote.uid, remote.view);
        return 0;
    }

    // ---------------------------------------------------------------- the cloud

    private boolean visible() {
        return channelKey != null
                && (channelProfile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING || clientRole == Constants.CLIENT_ROLE_BROADCASTER);
    }

    private boolean publishesAudio() {
        return visible() && localAudioEnabled && !localAudioMuted;
    }

    private boolean publishesVideo() {
        return visible() && videoModule && localVideoEnabled && !localVideoMuted;
    }

    /** Brings every member's view of the channel up to date, sending the callbacks for what changed. */
    private static void refresh(String key) {
        List<RtcEngine> members = key == null ? null : CHANNELS.get(key);
        if (members == null) {
            return;
        }
        for (RtcEngine r : members) {
            for (RtcEngine p : members) {
                if (p != r) {
                    r.observe(p.uid, p);
                }
            }
            for (Integer id : new ArrayList<>(r.seen.keySet())) {
                if (!uidTaken(members, id)) {
                    r.observe(id, null);
                }
            }
        }
    }

    /** Compares user {@code id} (engine {@code p}, or null once gone) with what this engine last reported. */
    private void observe(final int id, RtcEngine p) {
        Seen s = seen.get(id);
        final int el = (int) (SystemClock.elapsedRealtime() - joinedAt);
        if (p == null || !p.visible()) {
            if (s != null) {
                seen.remove(id);
                final int reason = p == null ? 0 : 2; // quit, or became audience
                post(h -> h.onUserOffline(id, reason));
            }
            return;
        }
        if (s == null) {
            s = new Seen();
            seen.put(id, s);
            remoteAudioMuted.putIfAbsent(id, defaultMuteAudio);
            remoteVideoMuted.putIfAbsent(id, defaultMuteVideo);
            post(h -> h.onUserJoined(id, el));
        }
        final boolean mutedA = p.localAudioMuted;
        final boolean mutedV = p.localVideoMuted;
        if (mutedA != s.mutedAudio) {
            post(h -> h.onUserMuteAudio(id, mutedA));
        }
        if (mutedV != s.mutedVideo) {
            post(h -> h.onUserMuteVideo(id, mutedV));
        }
        // Remote video states: 0 stopped, 1 starting, 2 decoding.
        boolean video = p.publishesVideo() && videoModule && !remoteVideoMuted.get(id);
        if (video && !s.video) {
            final int w = p.width;
            final int hgt = p.height;
            post(h -> h.onRemoteVideoStateChanged(id, 1, 0, el));
            post(h -> h.onFirstRemoteVideoDecoded(id, w, hgt, el));
            post(h -> h.onRemoteVideoStateChanged(id, 2, 0, el));
        } else if (!video && s.video) {
            post(h -> h.onRemoteVideoStateChanged(id, 0, 0, el));
        }
        s.mutedAudio = mutedA;
        s.mutedVideo = mutedV;
        s.video = video;
    }

    /** Delivers to the handler the engine has when the main looper gets to it, unless destroyed by then. */
    private void post(Consumer<IRtcEngineEventHandler> event) {
        handler.post(() -> {
            if (!destroyed && eventHandler != null) {
                event.accept(eventHandler);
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
        return loss >= 100 ? 6 : loss > 20 || delay > 800 ? 5 : loss > 10 || delay > 400 ? 4
                : loss > 5 || delay > 200 ? 3 : loss > 2 || delay > 100 ? 2 : 1;
    }

    private void emitStats() {
        final RtcStats st = stats();
        post(h -> h.onRtcStats(st));
        final int tx = quality(simTxLoss, simDelay);
        final int rx = quality(simRxLoss, simDelay);
        post(h -> h.onNetworkQuality(0, tx, rx));
        for (final int id : seen.keySet()) {
            post(h -> h.onNetworkQuality(id, tx, rx));
        }
        handler.postDelayed(statsTick, STATS_INTERVAL_MS);
    }

    /** The local user (uid 0) and the users whose audio is published and not muted here. */
    private void emitVolumes() {
        List<AudioVolumeInfo> list = new ArrayList<>();
        if (visible() && localAudioEnabled) {
            list.add(volume(0, localAudioMuted ? 0 : micLevel(uid)));
        }
        for (RtcEngine p : CHANNELS.get(channelKey)) {
            if (seen.containsKey(p.uid) && p.publishesAudio() && !remoteAudioMuted.get(p.uid)) {
                list.add(volume(p.uid, micLevel(p.uid)));
            }
        }
        int total = 0;
        for (AudioVolumeInfo v : list) {
            total = Math.max(total, v.volume);
        }
        final AudioVolumeInfo[] speakers = list.toArray(new AudioVolumeInfo[0]);
        final int totalVolume = total;
        post(h -> h.onAudioVolumeIndication(speakers, totalVolume));
        handler.postDelayed(volumeTick, volumeInterval);
    }

    private static AudioVolumeInfo volume(int id, int level) {
        AudioVolumeInfo v = new AudioVolumeInfo();
        v.uid = id;
        v.volume = level;
        return v;
    }

    private static int micLevel(int id) {
        return MIC_LEVELS.getOrDefault(id, 0);
    }

    // ---------------------------------------------------------------- host hooks (not in the real SDK)

    /** Host hook: simulated microphone level 0..255 of the user with this uid (unset = 0, silence). */
    public static void setSimulatedMicLevel(int uid, int level) {
        MIC_LEVELS.put(uid, Math.max(0, Math.min(255, level)));
    }

    /** Host hook: packet loss (%) and last-mile delay (ms) that statistics report (default 0, 0, 0). */
    public static void setSimulatedNetwork(int txPacketLossRate, int rxPacketLossRate, int lastmileDelayMs) {
        simTxLoss = txPacketLossRate;
        simRxLoss = rxPacketLossRate;
        simDelay = lastmileDelayMs;
    }

    /** Host hook: CPU usage (0..1) of the device and of this app that statistics report (default 0). */
    public static void setSimulatedCpu(double total, double app) {
        simCpuTotal = total;
        simCpuApp = app;
    }

    /** Host hook: a further engine (not the singleton), e.g. a second user of a channel in a test. */
    public static RtcEngine createPeer(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(appId, handler);
    }

    /** Host hook: drops every engine and channel and resets the simulated levels and network. */
    public static void resetCloud() {
        for (List<RtcEngine> members : new ArrayList<>(CHANNELS.values())) {
            for (RtcEngine e : new ArrayList<>(members)) {
                e.release();
            }
        }
        destroy();
        CHANNELS.clear();
        MIC_LEVELS.clear();
        simTxLoss = 0;
        simRxLoss = 0;
        simDelay = 0;
        simCpuTotal = 0;
        simCpuApp = 0;
    }
}
