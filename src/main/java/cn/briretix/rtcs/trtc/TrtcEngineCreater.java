/*
 * Creates a TrtcEngine from the engine name and context, exposing the TRTC backend through
 * RtcEngineCreater.
 */
package cn.briretix.rtcs.trtc;

import android.content.Context;

import cn.briretix.prtcw.RtcEngine;
import cn.briretix.prtcw.RtcEngineCreater;

public class TrtcEngineCreater implements RtcEngineCreater {
    @Override
    public RtcEngine create(String engine, Context context) throws Exception {
        return new TrtcEngine(engine, context);
    }
}
