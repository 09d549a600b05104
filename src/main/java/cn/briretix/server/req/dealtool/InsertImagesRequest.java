/*
 * Describes a request to insert several images at once; getParameter puts the name "insertImages",
 * the path list and one shared width and height into a new map.
 */
package cn.briretix.server.req.dealtool;

import cn.briretix.server.req.DealToolRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插入多张图片 (如PDF的多页).
 */
public class InsertImagesRequest extends DealToolRequest {
    public List<String> listPath;
    public int width;
    public int height;

    @Override
    public Object getParameter() {
        Map<String,Object> params = new HashMap<>();
        params.put("name","insertImages");
        // The list is stored as it is, not copied, and a null list stays null.
        params.put("listPath",listPath);
        params.put("width",width);
        params.put("height",height);
        return params;
    }
}
