/*
 * Builds a status message from a positional parameter list: element 1 holds one list per user, and
 * each becomes a DynamicStateHandler.Status, in order.
 */
package cn.briretix.cmd;

import androidx.annotation.NonNull;

import cn.briretix.server.handler.DynamicStateHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 上课过程中用户动态状态信息
 */
@SuppressWarnings("unused")
public class StatusInfo extends Info {

    List<DynamicStateHandler.Status> users;

    @SuppressWarnings("unchecked")
    public StatusInfo(@NonNull List<Object> params) {
        this.type = TYPE_STATUS;

        this.users = new ArrayList<>();

        // A null second element leaves users empty, and a list with fewer than two elements throws
        // IndexOutOfBoundsException.
        List<List<Object>> params2 = (List<List<Object>>) params.get(1);
        if (params2 != null) {
            for (List<Object> p : params2) {
                this.users.add(new DynamicStateHandler.Status(p));
            }
        }
    }

    public List<DynamicStateHandler.Status> getUsers() {
        return users;
    }
}
