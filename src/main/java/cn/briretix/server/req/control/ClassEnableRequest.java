/*
 * Builds a two-element CONTROL message: command 25 followed by the constructor's status, for
 * example new ClassEnableRequest(CLASS_REST) gives [25, 16].
 */
package cn.briretix.server.req.control;

import cn.briretix.server.req.ControlRequest;

import java.util.ArrayList;
import java.util.List;

public class ClassEnableRequest extends ControlRequest {

    public static final int CMD = 25;
    public static final int CLASS_REST = 16;

    /**
     * Sent as is, with no check on its range.
     */
    int status;

    public ClassEnableRequest(int status) {
        this.status = status;
    }

    @Override
    protected List<Object> buildControlMessage() {
        // 恢复课堂
        List<Object> message = new ArrayList<>();
        message.add(CMD);
        message.add(status);
        return message;
    }

}
