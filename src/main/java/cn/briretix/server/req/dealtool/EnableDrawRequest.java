/*
 * Wraps a single flag into a "setEditable" tool command; the current value of the public enable
 * field becomes the map's "editable" entry when getParameter runs.
 */
package cn.briretix.server.req.dealtool;

import cn.briretix.server.req.DealToolRequest;

import java.util.HashMap;
import java.util.Map;

public class EnableDrawRequest extends DealToolRequest {

    public boolean enable;

    public EnableDrawRequest(boolean enable) {
        this.enable = enable;
    }

    @Override
    public Object getParameter() {
        Map<String,Object> params = new HashMap<>();
        params.put("name", "setEditable");
        params.put("editable", enable);
        return params;
    }
}
