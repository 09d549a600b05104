/*
 * Base for requests sent with the DEALTOOL method; subclasses supply getParameter.
 */
package cn.briretix.server.req;

import cn.briretix.server.Method;

public abstract class DealToolRequest extends Request {
    public DealToolRequest() {
        super(Method.DEALTOOL);
    }
}
