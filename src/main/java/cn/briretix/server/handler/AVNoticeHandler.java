/*
 * Turns an audio/video notice into an AVInfo built from the whole parameter list, process ID
 * included. It passes that AVInfo to the service after the base class has logged the parameters.
 */
package cn.briretix.server.handler;

import cn.briretix.cmd.AVInfo;
import cn.briretix.server.BaseService;

import java.util.List;

public class AVNoticeHandler extends BaseHandler {
    public AVNoticeHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> params) {
        super.handle(params);

        AVInfo avInfo = new AVInfo(params);
        service.onAVInfo(avInfo);
    }
}
