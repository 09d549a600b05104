/*
 * Parses a server state snapshot into a Status and forwards it to the service. When bit 0x10 of
 * the status field is set, it first publishes class status false through SubjectManager. That
 * notice therefore goes out before the service sees the new state.
 */
package cn.briretix.server.handler;

import cn.briretix.bridge.SubjectManager;
import cn.briretix.server.BaseService;

import java.util.List;

public class ServerStateHandler extends BaseHandler {
    public ServerStateHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> params) {
        super.handle(params);
        Status status = new Status(params);
        // For example, status 0x11 publishes false, while 0x01 publishes nothing and only forwards
        // the state.
        boolean disable = (status.status & 0x10) == 0x10;
        if(disable){
            SubjectManager.getInstance().publishClassStatus(false);
        }
        service.onServerState(status);
    }


    public static class Status {
        public boolean recoreded = false;
        public double version;
        public int recordTime;
        public String coverPath;
        public long classTime;
        public int status;

        /**
         * Layout: version at index 1 (any Number), record ID at 2, cover path at 3, raw record
         * time at 4, class time at 5 (any Number) and status bits at 6. Indexes 2, 4 and 6 must be
         * Integers.
         */
        public Status(List<Object> params) {
            super();
            version = ((Number) params.get(1)).doubleValue();
            int recordID = (int) params.get(2);
            int recordTimeRaw = (int) params.get(4);
            // recoreded is true for any record ID of 1 or more.
            recoreded = recordID >= 1;
            recordTime = 0;
            // recordTime: ID 1 gives 0, and an ID above 1 becomes the time itself (ID 30 gives
            // 30). An ID of 0 or below takes the raw value from index 4 (ID 0 with raw 120 gives
            // 120).
            if (recordID == 1) {
                recordTime = 0;
            } else if (recordID > 1) {
                recordTime = recordID;
            } else {
                recordTime = recordTimeRaw;
            }

            coverPath = (String) params.get(3);

            classTime = ((Number) params.get(5)).longValue();
            status = (int) params.get(6);

        }
    }
}
