/*
 * Turns the base setmode command into a rubber command; its own width, which hides the parent's,
 * is always put even at zero, and mode is forced to RUBBER.
 */
package cn.briretix.server.req.dealtool;

import java.util.Map;

public class SetRubberRequest extends SetModeRequest {
    public int width;

    @Override
    public Object getParameter() {
        @SuppressWarnings("unchecked")
        Map<String,Object> params = (Map<String,Object>) super.getParameter();
        params.put("width", width);
        params.put("mode", RUBBER);
        return params;
    }
}
