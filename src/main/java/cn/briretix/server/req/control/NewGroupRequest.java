/*
 * Builds control command 28 with a group mode and a list of groups, each encoded as [name, member
 * login names, the group's own id].
 */
package cn.briretix.server.req.control;

import cn.briretix.data.Group;
import cn.briretix.data.User;
import cn.briretix.server.req.ControlRequest;

import java.util.ArrayList;
import java.util.List;

public class NewGroupRequest extends  ControlRequest{
    public List<Group> list;

    private int groupMode;

    public NewGroupRequest()
    {
        // With no list, the message is only [28] and groupMode is not sent at all.
        this(null,0);
    }

    public NewGroupRequest(List<Group>  list,int groupMode)
    {
        this.list = list;
        this.groupMode = groupMode;
    }

    @Override
    protected List<Object> buildControlMessage() {
        List<Object> message =new ArrayList<>();// 分组
        message.add(28);
        if(list != null)
        {
            // groupMode is added only together with the list, so a receiver gets either just [28]
            // or [28, mode, groups].
            message.add(groupMode);
            List<Object> l1s = new ArrayList<>();
            for (int i=0;i<list.size();i++)
            {
                Group group = list.get(i);
                List<Object> ps = new ArrayList<>();
                ps.add(group.getGroupName());
                List<String> userlist =new ArrayList<>();
                for (User user : group.getList())
                {
                    userlist.add(user.getLoginName());
                }
                ps.add(userlist);
                // Unlike GroupRequest, the id comes from each Group rather than from its list
                // position, so reordering the list keeps the ids.
                ps.add(group.getGroupId());
                l1s.add(ps);
            }
            message.add(l1s);
        }

        return message;
    }
}
