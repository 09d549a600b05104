/*
 * Builds control command 27 carrying a list of groups, each encoded as [name, member login names,
 * generated id].
 */
package cn.briretix.server.req.control;

import cn.briretix.data.Group;
import cn.briretix.data.User;
import cn.briretix.server.req.ControlRequest;

import java.util.ArrayList;
import java.util.List;

public class GroupRequest extends  ControlRequest {
    public List<Group> list;

    public GroupRequest(List<Group>  list)
    {
        this.list = list;
    }

    @Override
    protected List<Object> buildControlMessage() {
        List<Object> message =new ArrayList<>();  // 分组
        message.add(27);
        // With a null list, the message is only [27].
        if(list != null){
            List<Object> l1s = new ArrayList<>();
            for (int i=0;i<list.size();i++)
            {
                Group group = list.get(i);
                List<Object> ps = new ArrayList<>();
                ps.add(group.getGroupName());
                List<String> userlist =new ArrayList<>();
                // group.getList() must be non-null; each member contributes only its login name.
                for (User user:group.getList())
                {
                    userlist.add(user.getLoginName());
                }
                ps.add(userlist);
                // The id is "a" plus the list position, so the first group is "a0"; reordering the
                // list changes every id after the moved group.
                ps.add("a"+i);
                l1s.add(ps);
            }
            message.add(l1s);
        }
        return message;
    }
}
