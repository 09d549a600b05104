package cn.briretix.prtcw;

import android.content.Context;

/**
 * RtcEngineCreater interface which is used to create specific rtc engine.
 */
public interface RtcEngineCreater {
    /**
     * Engines.selectEngine calls this only when no engine exists. A thrown exception makes
     * createEngine answer false.
     */
    RtcEngine create(String appId,  Context context) throws Exception;
}
