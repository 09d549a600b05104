package cn.briretix;

import android.content.Context;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.List;

/** Another user of an RTC channel or room (the stand-ins' peers); what it sees goes to events as text. */
public final class Peers {

    /** An Agora broadcaster with uid 2002 in the channel: "joined U", "offline U", "audio U muted|on", "video U muted|on". */
    public static RtcEngine agora(Context context, String appId, String channel, List<String> events) {
        RtcEngine peer = RtcEngine.createPeer(context, appId, new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                events.add("joined " + uid);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                events.add("offline " + uid);
            }

            @Override
            public void onUserMuteAudio(int uid, boolean muted) {
                // Tests compare these strings exactly: the uid, then " muted" or " on".
                events.add("audio " + uid + (muted ? " muted" : " on"));
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
                events.add("video " + uid + (muted ? " muted" : " on"));
            }
        });
        // A broadcaster in a live-broadcasting channel publishes its streams. The statistics test
        // relies on uid 2002's audio being there.
        peer.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        peer.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        // Joins with no token and the fixed uid 2002, so a test's own user must use another uid
        // for the peer's events to tell them apart.
        peer.joinChannel(null, channel, null, 2002);
        return peer;
    }

    /** A TRTC anchor "p2" in the room (roomId, or strRoomId when roomId is 0): "entered U". */
    public static TRTCCloud trtc(Context context, int sdkAppId, int roomId, String strRoomId, List<String> events) {
        TRTCCloud peer = TRTCCloud.createPeer(context);
        peer.setListener(new TRTCCloudListener() {
            @Override
            public void onRemoteUserEnterRoom(String userId) {
                events.add("entered " + userId);
            }
        });
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = sdkAppId;
        params.roomId = roomId;
        // With roomId 0 the string id is the one that counts, as with "room2" in AVManagerTest.
        params.strRoomId = strRoomId;
        params.userId = "p2";
        params.userSig = "sig";
        params.role = TRTCCloudDef.TRTCRoleAnchor;
        peer.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        return peer;
    }
}
