/*
 * Builds a two-element CONTROL message: command 24 followed by the status given to the
 * constructor, for example new ClassDisableRequest(CLASS_REST) gives [24, 16].
 */
package cn.briretix.server.req.control;

import cn.briretix.server.req.ControlRequest;

import java.util.ArrayList;
import java.util.List;

public class ClassDisableRequest extends ControlRequest {

    public static final int CLASS_REST = 16;
    private static final int CMD = 24;
    /**
     * Sent as is, with no check on its range.
     */
    int status;

    public ClassDisableRequest(int status) {
        this.status = status;
    }

    @Override
    protected List<Object> buildControlMessage() {
        // 停止课堂
        List<Object> message = new ArrayList<>();
        message.add(CMD);
        message.add(status);
        return message;
    }

}
