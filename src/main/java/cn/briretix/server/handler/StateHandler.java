/*
 * Adds no behaviour of its own: handle is inherited from BaseHandler and only logs the parameters.
 */
package cn.briretix.server.handler;

import cn.briretix.server.BaseService;

public class StateHandler extends BaseHandler {
    public StateHandler(BaseService service) {
        super(service);
    }

}
