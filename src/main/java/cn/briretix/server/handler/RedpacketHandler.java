/*
 * Logs the request, then passes the raw parameter list to the service without parsing it, process
 * ID at index 0 included.
 */
package cn.briretix.server.handler;

import cn.briretix.server.BaseService;

import java.util.List;

public class RedpacketHandler extends BaseHandler {


    public RedpacketHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> params) {
        super.handle(params);

        service.redPacketSet(params);
    }
}
