/*
 * Factory that returns an AgoraEngine for an app id. The engine does no SDK work until initEngine
 * is called.
 */
package cn.briretix.rtcs.agora;

import android.content.Context;

import cn.briretix.prtcw.RtcEngine;
import cn.briretix.prtcw.RtcEngineCreater;

public class AgoraEngineCreater implements RtcEngineCreater {

    @Override
    public RtcEngine create(String appId, Context context) throws Exception {
        return new AgoraEngine(appId, context);
    }
}
