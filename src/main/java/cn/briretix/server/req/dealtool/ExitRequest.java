/*
 * Sends an "exit" tool command whose "save" entry carries the public save flag, which stays false
 * unless set before getParameter.
 */
package cn.briretix.server.req.dealtool;

import cn.briretix.server.req.DealToolRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出白板.
 */
public class ExitRequest extends DealToolRequest {
    public boolean save;

    @Override
    public Object getParameter() {
        Map<String,Object> params = new HashMap<>();
        params.put("save",save);
        params.put("name","exit");
        return params;
    }
}
