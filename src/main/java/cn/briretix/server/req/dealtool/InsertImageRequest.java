/*
 * Describes an insert-image tool request; getParameter packs the name "insertImage" with path,
 * width and height into a new map on each call.
 */
package cn.briretix.server.req.dealtool;

import cn.briretix.server.req.DealToolRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 插入图片.
 */
public class InsertImageRequest extends DealToolRequest {
    public String path;
    public int width;
    public int height;

    @Override
    public Object getParameter() {
        Map<String,Object> params = new HashMap<>();
        params.put("name","insertImage");
        params.put("path",path);
        // Width and height that were never set go out as 0.
        params.put("width",width);
        params.put("height",height);
        return params;
    }
}
