/*
 * Converts the per-user state list at index 1 into Status objects and delivers them to the service
 * in one call. Each inner list becomes one Status, in input order. A null list is ignored and no
 * callback is made, while an empty list yields an empty delivery. This handler does not call
 * super.handle, so nothing is logged for it.
 */
package cn.briretix.server.handler;

import cn.briretix.server.BaseService;

import java.util.ArrayList;
import java.util.List;

public class DynamicStateHandler extends BaseHandler {
    public DynamicStateHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> params) {
        //上课过程中用户状态
        List<List<Object>> contents = (List<List<Object>>) params.get(1);
        // The cast is unchecked, so a wrong element type only surfaces when an inner list is read
        // by the Status constructor.
        if (contents != null) {
            List<Status> statusList = new ArrayList<>();
            for (List<Object> content :
                    contents) {
                Status status = new Status(content);
                statusList.add(status);
            }
            service.onDynamicStatus(statusList);
        }
    }

    public static class Status {
        public String loginName;
        public int online;
        public long applyTime;
        public int status1;
        public int status2;
        public int time;

        public Status() {
        }

        /**
         * Reads login name, online flag, apply time and status bits from indexes 0 to 3. status2
         * and time are not set here and keep their default of 0.
         */
        public Status(List<Object> params) {
            loginName = (String) params.get(0);
            online = (int) params.get(1);
            // The value is parsed through its string form, so an Integer, a Long or a numeric
            // String all work. If parsing fails, the error is printed and applyTime stays 0, which
            // hansUp reads as false.
            try {
                applyTime = Long.parseLong(String.valueOf(params.get(2)));
            }catch (Exception e){
                e.printStackTrace();
            }
            status1 = (int) params.get(3);
        }

        /**
         * Bits of status1: 0x01 audio, 0x02 draw, 0x04 video. For example, status1 = 5 gives audio
         * and video enabled and draw disabled.
         */
        public boolean isVideoEnabled() {
            return (status1 & 0x04) != 0;
        }

        public boolean isAudioEnabled() {
            return (status1 & 0x01) != 0;
        }

        public boolean hansUp() {
            return applyTime > 0;
        }

        public boolean isDrawEnabled() {
            return (status1 & 0x02) != 0;
        }

        /**
         * Only the exact value 1 counts as online.
         */
        public boolean isOnline() {
            return online == 1;
        }
    }
}
