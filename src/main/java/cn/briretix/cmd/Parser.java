/*
 * Converts between the positional List<Object> commands of the classroom channel and typed
 * objects. parse reads the code from element 0 and passes the whole list to the matching Info
 * subclass, which reads its own fields by index. The remaining methods build outgoing lists in the
 * same positional style.
 */
package cn.briretix.cmd;

import cn.briretix.data.Group;
import cn.briretix.data.User;

import java.util.ArrayList;
import java.util.List;

public class Parser {


    public static Info parse(List<Object> original) {
        // Element 0 must be an Integer; anything else throws ClassCastException before dispatch.
        int type = (int) original.get(0);
        switch (type) {
            case Info.TYPE_ENABLE://3
                return new EnableInfo(original);
            case Info.TYPE_DISABLE://4
                return new DisableInfo(original);
            case Info.TYPE_RECEIVE_MESSAGE://1001
                return MessageInfo.createReceivedMessage(original);
            case Info.TYPE_AVINFO://8
                return new AVInfo(original);
            case Info.TYPE_STATIC_STATUS://1004
                return new StaticStatusInfo(original);
            case Info.TYPE_TIMER://14
                return new TimerInfo(original);
            case Info.TYPE_STATUS://1005
                return new StatusInfo(original);
        }
        // A code with no case here yields a bare Info whose getType returns 0.
        return new Info();
    }

    /**
     * 教室状态设置命令
     * 发送给老师
     * 3:给 student 开启 type 的状态
     */
    public static List<Object> getCmdSetStatus(String loginName, int type) {
        List<Object> msg = new ArrayList<>();
        msg.add(3);
        msg.add(loginName);
        msg.add(type);
        // The result is [3, loginName, type, 1], where 3 is the value of Info.TYPE_ENABLE.
        msg.add(1);
        return msg;
    }

    /**
     * 教室状态关闭命令
     * 发送给老师
     * 4:给 student 关闭 type 的状态
     */
    public static List<Object> getCmdStepDown(String loginName, int type) {
        List<Object> msg = new ArrayList<>();
        msg.add(4);
        msg.add(loginName);
        msg.add(type);
        msg.add(1);
        return msg;
    }

    /**
     * Builds [9, type, status], where 9 equals Info.TYPE_REPORT; unlike the teacher commands, it
     * includes no login name.
     */
    public static List<Object> getSelfStepDown(int type, int status) {
        List<Object> msg = new ArrayList<>();
        msg.add(9);
        msg.add(type);
        msg.add(status);
        return msg;
    }

    /**
     * 教室状态关闭命令
     * 发送给老师
     * 4:给 student 关闭 type 的状态
     */
    public static List<Object> getCmdSetStatusDisable(String loginName, int type) {
        // Produces the same [4, loginName, type, 1] list as getCmdStepDown.
        List<Object> msg = new ArrayList<>();
        msg.add(4);
        msg.add(loginName);
        msg.add(type);
        msg.add(1);
        return msg;
    }

    /**
     * 举手动作,发送给老师
     */
    public static List<Object> getCmdHandsUp() {
        List<Object> message = new ArrayList<>();
        // Yields [6, 1]; getCmdHandsUpCancel differs only in the second element, which is 2.
        message.add(Info.TYPE_C6);
        message.add(Info.TYPE_C6_HANDSUP);
        return message;
    }

    /**
     * 取消举手
     */
    public static List<Object> getCmdHandsUpCancel() {
        List<Object> message = new ArrayList<>();
        message.add(Info.TYPE_C6);
        message.add(Info.TYPE_C6_HANDSUP_CANCEL);
        return message;
    }

    /**
     * Produces [27, [[name, [loginNames...], "a0"], [..., "a1"], ...]], the per-group layout that
     * Group.parse reads back: name at 0, login names at 1, id at 2. A null list gives just [27],
     * which GroupSetting.parse treats as an empty setting.
     */
    public static List<Object> getCmdGroup(List<Group> groups) {
        List<Object> cmdGroup = new ArrayList<>();
        cmdGroup.add(Info.TYPE_GROUP);
        if (groups != null) {
            List<List<Object>> wrappedGroup = new ArrayList<>();
            Group item;
            for (int i = 0; i < groups.size(); i++) {
                item = groups.get(i);
                List<Object> data = new ArrayList<>();
                data.add(item.getGroupName());
                List<Object> loginNames = new ArrayList<>();
                for (User user : item.getList()) {
                    loginNames.add(user.getLoginName());
                }
                data.add(loginNames);
                // Ids are regenerated from list position, so the first group is always sent as
                // "a0" whatever its current groupId is.
                data.add("a" + i);

                wrappedGroup.add(data);
            }
            cmdGroup.add(wrappedGroup);
        }
        return cmdGroup;
    }
}
