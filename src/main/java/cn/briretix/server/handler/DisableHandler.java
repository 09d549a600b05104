/*
 * Switches audio and/or video off as requested by a status bitmask at index 2, then reports which
 * of them the service accepted. Each requested bit is passed to the service, and the accepted ones
 * are collected in uploadState. Only if any were accepted is a ReportStateRequest with statusType
 * 0 sent and the change announced with enable false.
 */
package cn.briretix.server.handler;

import cn.briretix.server.BaseService;
import cn.briretix.server.req.control.ReportStateRequest;

import java.util.List;

public class DisableHandler extends BaseHandler {
    public DisableHandler(BaseService service) {
        super(service);
    }

    private static final int AUDIO = 0x01;
    private static final int VIDEO = 0x04;

    @Override
    public void handle(List<Object> params) {
        super.handle(params);

        int groupNO = (int) params.get(1);
        int status = (int) params.get(2);

        int uploadState = 0;
        // Example: status 0x05 requests both. If both calls return true, uploadState becomes 0x05;
        // if only video succeeds, it is 0x04. Bit 0x02 is not examined here.
        if ((status & AUDIO) == AUDIO) {
            if (service.onEnableAudio(false)) {
                uploadState |= AUDIO;
            }
        }

        if ((status & VIDEO) == VIDEO) {
            if (service.onEnableVideo(false)) {
                uploadState |= VIDEO;
            }
        }

        // Nothing is sent or announced when no bit was requested or none was accepted.
        if (uploadState > 0) {
            ReportStateRequest request = new ReportStateRequest();
            request.statusType = 0;
            request.status = uploadState;
            request.send();
            service.onEnableStateChanged(uploadState, false);
        }
    }
}
