/*
 * Builds a received MessageInfo from the full parameter list and forwards it to the service. It
 * does not call the base handler, so no debug log is written.
 */
package cn.briretix.server.handler;

import cn.briretix.cmd.MessageInfo;
import cn.briretix.server.BaseService;

import java.util.List;

/**
 * 接收到消息
 */
public class ReceiveMsgHandler extends BaseHandler {
    public ReceiveMsgHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> params) {
        MessageInfo msgInfo = MessageInfo.createReceivedMessage(params);
        service.onReceiveMessage(msgInfo);
    }
}
