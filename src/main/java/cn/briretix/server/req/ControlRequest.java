/*
 * Base for CONTROL-method requests. getParameter wraps the list built by the subclass in a new map
 * under the key "message", building it afresh on each call.
 */
package cn.briretix.server.req;

import cn.briretix.server.Method;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ControlRequest extends Request{

    public ControlRequest() {
        super(Method.CONTROL);
    }

    @Override
    public Object getParameter() {
        Map<String,Object> p = new HashMap<>();
        p.put("message",buildControlMessage());
        return p;
    }

    /**
     * 构建通用的CONTROL请求消息
     * @return ControlMessage
     */
    protected abstract List<Object> buildControlMessage();

}
