/*
 * Base for TEST-method requests. It wraps the subclass-built list in a map under "message", the
 * same shape ControlRequest uses for CONTROL.
 */
package cn.briretix.server.req;

import cn.briretix.server.Method;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TestRequest extends Request {

    public TestRequest() {
        super(Method.TEST);
    }

    @Override
    public Object getParameter() {
        Map<String,Object> p = new HashMap<>();
        p.put("message",buildTestMessage());
        return p;
    }

    protected abstract List<Object> buildTestMessage();
}
