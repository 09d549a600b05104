/*
 * Turns the base setmode command into a text command and always overwrites mode with TEXT.
 */
package cn.briretix.server.req.dealtool;

import java.util.Map;

public class SetTextRequest extends SetModeRequest {
    public int[] color;
    public int width = -1;

    @Override
    public Object getParameter() {
        @SuppressWarnings("unchecked")
        Map<String,Object> params = (Map<String,Object>) super.getParameter();
        // Its own color and width, which hide the parent's, replace the base entries only when
        // set; -1 marks width as unset.
        if (color != null) {
            params.put("color", color);
        }
        if (width != -1) {
            params.put("width", width);
        }
        params.put("mode", TEXT);
        return params;
    }
}
