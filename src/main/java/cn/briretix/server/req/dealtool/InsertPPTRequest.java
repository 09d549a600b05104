/*
 * Builds an "insertPpt" tool command, placing pptInfo under "info" and title under "title".
 */
package cn.briretix.server.req.dealtool;

import cn.briretix.server.req.DealToolRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 插入PPT.
 */
public class InsertPPTRequest extends DealToolRequest {
    public Object pptInfo;
    public String title;

    /**
     * The fields stay public, so values changed after construction are the ones getParameter
     * reads.
     */
    public InsertPPTRequest(Object pptInfo, String title){
        this.pptInfo = pptInfo;
        this.title = title;
    }

    @Override
    public Object getParameter() {
        Map<String,Object> params = new HashMap<>();
        params.put("name","insertPpt");
        params.put("info",pptInfo);
        params.put("title",title);
        return params;
    }
}
