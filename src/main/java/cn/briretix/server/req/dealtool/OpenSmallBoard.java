/*
 * Emits a fixed "openSmallBoard" tool command with no arguments; each call returns a new map that
 * holds only the name.
 */
package cn.briretix.server.req.dealtool;

import cn.briretix.server.req.DealToolRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 小白板.
 */
public class OpenSmallBoard extends DealToolRequest {
    @Override
    public Object getParameter() {
        Map<String,Object> params = new HashMap<>();
        params.put("name", "openSmallBoard");
        return params;
    }
}
