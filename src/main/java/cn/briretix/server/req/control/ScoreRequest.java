/*
 * Builds control command 19 with a source and a list of score entries, each [target id, 1, target
 * type].
 */
package cn.briretix.server.req.control;

import cn.briretix.data.Group;
import cn.briretix.data.User;
import cn.briretix.server.req.ControlRequest;

import java.util.ArrayList;
import java.util.List;

public class ScoreRequest extends ControlRequest {

    public static final int TYPE_PERSONAL = 1;
    public static final int TYPE_GROUP = 2;

    private int source;
    private List<List<Object>>  lists;

    /**
     * The entry lists are sent as given, with no check of their shape.
     */
    public ScoreRequest(int source,List<List<Object>>  lists) {
        this.source = source;
        this.lists =lists;
    }

    /**
     * A single user produces [loginName, 1, 1].
     */
    public ScoreRequest(int source,User user) {
        this.source = source;
        List<Object> list = new ArrayList<>();
        list.add(user.getLoginName());
        list.add(TYPE_PERSONAL);
        list.add(TYPE_PERSONAL);
        lists = new ArrayList<>();
        lists.add(list);
    }

    /**
     * A group produces [groupId, 1, 2], so only the last element tells a group entry from a user
     * entry.
     */
    public ScoreRequest(int source,Group group) {
        this.source = source;
        List<Object> list = new ArrayList<>();
        list.add(group.getGroupId());
        list.add(TYPE_PERSONAL);
        list.add(TYPE_GROUP);
        lists = new ArrayList<>();
        lists.add(list);
    }

    @Override
    protected List<Object> buildControlMessage() {
        List<Object> message  = new ArrayList<>();// 打分
        message.add(19);
        message.add(source);
        message.add(lists);
        return message;
    }
}
