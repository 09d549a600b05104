/*
 * Builds control command 2 with a user id and a reason code, both passed through unchanged.
 */
package cn.briretix.server.req.control;

import cn.briretix.server.req.ControlRequest;

import java.util.ArrayList;
import java.util.List;

public class LogoutRequest extends ControlRequest {

    private String id;
    private int reason;

    /**
     * The reason is not checked against any set of codes; for example, id "u1" with reason 3 gives
     * [2, "u1", 3].
     */
    public LogoutRequest(String id, int reasonParam) {
        this.id = id;
        this.reason = reasonParam;
    }

    @Override
    protected List<Object> buildControlMessage() {
        List<Object> message =new ArrayList<>(); // 踢用户下线原因
        message.add(2);
        message.add(id);//用户 id
        message.add(reason);//reason
        return message;
    }

}
