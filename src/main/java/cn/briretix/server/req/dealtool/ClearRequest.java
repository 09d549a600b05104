/*
 * Produces the simplest tool command: a map that holds only the name "clearScreen" and no
 * arguments.
 */
package cn.briretix.server.req.dealtool;

import cn.briretix.server.req.DealToolRequest;

import java.util.HashMap;
import java.util.Map;

public class ClearRequest extends DealToolRequest {
    @Override
    public Object getParameter() {
        Map<String,Object> params = new HashMap<>();
        params.put("name","clearScreen");
        return params;
    }
}
