/*
 * Runs the base handling, then passes the whole response to the service as a TimerInfo.
 */
package cn.briretix.server.handler;

import cn.briretix.cmd.TimerInfo;
import cn.briretix.server.BaseService;

import java.util.List;

public class TimerHandler extends BaseHandler {

    public TimerHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> response) {
        super.handle(response);
        service.onTimer(new TimerInfo(response));
    }
}
