/*
 * Reports the local status to the server as control command 9, followed by statusType and a status
 * bit mask.
 */
package cn.briretix.server.req.control;

import cn.briretix.server.req.ControlRequest;

import java.util.ArrayList;
import java.util.List;

public class ReportStateRequest extends ControlRequest {

    public static final int TYPE_UNCONNECTED = -1; //未连接
    public static final int TYPE_DISABLE = 0; //禁用
    public static final int TYPE_ENABLE = 1; //启用

    public static final int AUDIO = (1 ); //1
    public static final int DRAW = (1 << 1);//2
    public static final int VIDEO = (1 << 2);//4

    private static final int CMD = 9;

    /**
     * Bit mask of AUDIO, DRAW and VIDEO; for example, audio plus video is 5.
     */
    public int status;
    public int statusType;//1 启用状态 -1未连接 0禁用


    @Override
    protected List<Object> buildControlMessage() {
        List<Object> message = new ArrayList<>();
        message.add(CMD);
        // Both fields default to 0, so a request whose fields are never set reports TYPE_DISABLE
        // with an empty mask: [9, 0, 0].
        message.add(statusType);
        message.add(status);
        return message;
    }

}
