/*
 * Same flow as GroupHandler, but it parses with GroupSetting.parseNew and skips the base-class log
 * line.
 */
package cn.briretix.server.handler;

import cn.briretix.data.GroupSetting;
import cn.briretix.server.BaseService;

import java.util.List;

public class NewGroupHandler extends BaseHandler {
    public NewGroupHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> params) {
        GroupSetting groupSetting = GroupSetting.parseNew(params);
        service.onGroup(groupSetting);
    }
}
