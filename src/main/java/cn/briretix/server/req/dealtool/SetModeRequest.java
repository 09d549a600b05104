/*
 * Builds a "setmode" tool command from the public mode, color and width fields; the pen, rubber
 * and text requests extend it and overwrite its entries.
 */
package cn.briretix.server.req.dealtool;

import cn.briretix.server.req.DealToolRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置操作模式.
 */
public class SetModeRequest extends DealToolRequest {
    public int mode;
    public int[] color;
    public int width;

    /**
     * Codes for the mode field; the subclasses force LINE, RUBBER or TEXT whatever mode holds.
     */
    public static final int SELECT = 0;
    public static final int RUBBER = 1;
    public static final int LINE = 2;
    public static final int FOCUS = 3;
    public static final int TOOLTRIANGLE = 4;
    public static final int TOOLRECT = 5;
    public static final int TOOLELLIPSE = 6;
    public static final int TOOLLINE = 7;
    public static final int TEXT = 8;

    @Override
    public Object getParameter() {
        Map<String, Object> params = new HashMap<>();
        params.put("mode", mode);
        params.put("name", "setmode");
        // Color and width are optional: a null color or a zero width leaves the key out, so this
        // class can never send a width of 0.
        if (color != null) {
            params.put("color", color);
        }
        if (width != 0) {
            params.put("width", width);
        }
        return params;
    }
}
