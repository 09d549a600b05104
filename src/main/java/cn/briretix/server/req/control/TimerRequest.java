/*
 * Builds control command 14 with an empty string and the time field; time defaults to 0 if never
 * set.
 */
package cn.briretix.server.req.control;

import cn.briretix.server.req.ControlRequest;

import java.util.ArrayList;
import java.util.List;

public class TimerRequest extends ControlRequest {
    public int time;

    @Override
    protected List<Object> buildControlMessage() {

       List<Object> message = new ArrayList<>();
        message.add(14);
        message.add("");
        message.add(time);

        return message;
    }
}
