/*
 * Reads the int at index 1 and publishes class status true when bit 0x10 is set, false otherwise.
 * The status goes through the SubjectManager singleton rather than the service.
 */
package cn.briretix.server.handler;

import cn.briretix.bridge.SubjectManager;
import cn.briretix.server.BaseService;

import java.util.List;

public class ClassDisableHandler extends BaseHandler {
    public ClassDisableHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> params) {
        super.handle(params);
        int groupNO = (int) params.get(1);

        // For example, 0x12 gives true and 0x02 gives false; the other bits are ignored.
        boolean disable = (groupNO & 0x10) == 0x10;
        //课程暂停
        SubjectManager.getInstance().publishClassStatus(disable);
    }
}
