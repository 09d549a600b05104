// Stand-in for Tencent TRTC / LiteAV (com.tencent.trtc), a native SDK that can't run on the JVM: see README "Stand-ins".
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Callbacks of {@link TRTCCloud}. Every method does nothing; apps override the ones they need.
 * The stand-in delivers them on the main looper.
 */
public abstract class TRTCCloudListener {

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }

    /** result &gt; 0: entered, after result ms; result &lt; 0: an error code. */
    public void onEnterRoom(long result) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    /** reason 0: left, 3: became audience. */
    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    /** userId null: the local preview. */
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    public void onMicDidReady() {
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    public void onStatistics(TRTCStatistics statistics) {
    }
}
