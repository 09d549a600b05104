/*
 * Sends a chat message as the control list produced by the MessageInfo in msg. msg must be set
 * before send or toString, or both throw NullPointerException.
 */
package cn.briretix.server.req.control;

import cn.briretix.cmd.MessageInfo;
import cn.briretix.server.req.ControlRequest;

import java.util.List;

public class SendMessageRequest extends ControlRequest {

    public MessageInfo msg;

    @Override
    protected List<Object> buildControlMessage() {
        return msg.toControlCmd();
    }
}
