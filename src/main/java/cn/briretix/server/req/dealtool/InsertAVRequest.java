/*
 * Builds one of two insert commands from public fields the caller sets: isVideo picks
 * "insertVideo" over "insertAudio", and avInfo and title go in as they are under "info" and
 * "title".
 */
package cn.briretix.server.req.dealtool;

import cn.briretix.server.req.DealToolRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 插入音频或视频.
 */
public class InsertAVRequest extends DealToolRequest {
    public Object avInfo;
    public boolean isVideo;
    public String title;

    @Override
    public Object getParameter() {
        Map<String,Object> params = new HashMap<>();
        if(isVideo)
            params.put("name","insertVideo");
        else
            params.put("name","insertAudio");
        params.put("info",avInfo);
        params.put("title",title);
        return params;
    }
}
