/*
 * Sends a caller-built control message list unchanged; the caller supplies the command code and
 * every field.
 */
package cn.briretix.server.req.control;

import cn.briretix.server.req.ControlRequest;

import java.util.List;

public class RedPacketRainRequest extends ControlRequest {

    public List<Object> lists;

    public RedPacketRainRequest(List<Object> lists)
    {
        this.lists = lists;
    }
    @Override
    protected List<Object> buildControlMessage() {

        // Returns the same list object, so changes the caller makes before sending appear in the
        // message.
        return lists;
    }
}
