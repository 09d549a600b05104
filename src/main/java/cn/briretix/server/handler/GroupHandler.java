/*
 * Parses group settings from the full parameter list with GroupSetting.parse and hands the result
 * to the service, after the base class has logged the parameters.
 */
package cn.briretix.server.handler;

import cn.briretix.data.GroupSetting;
import cn.briretix.server.BaseService;

import java.util.List;

public class GroupHandler extends BaseHandler {
    public GroupHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> params) {
        super.handle(params);
        GroupSetting groupSetting = GroupSetting.parse(params);
        service.onGroup(groupSetting);
    }
}
