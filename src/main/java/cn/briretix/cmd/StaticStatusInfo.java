/*
 * Decodes a TYPE_STATIC_STATUS command whose element 1 is a list of per-user rows, keeping only
 * each row's login name and uid, in order.
 */
package cn.briretix.cmd;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 教室全量用户状态信息
 */
@SuppressWarnings("unused")
public class StaticStatusInfo extends Info {

    List<Status> users;

    @SuppressWarnings("unchecked")
    public StaticStatusInfo(@NonNull List<Object> params) {
        this.type = TYPE_STATIC_STATUS;

        this.users = new ArrayList<>();

        // A null or empty row list leaves users empty rather than null.
        List<List<Object>> params2 = (List<List<Object>>) params.get(1);
        if (params2 != null && params2.size() != 0) {
            for (int i = 0; i < params2.size(); i++) {
                List<Object> p = params2.get(i);
                Status status = new Status();
                status.loginName = (String) p.get(0);
                // uid comes from row index 7 through String.valueOf, so a number becomes its
                // decimal text and a null becomes "null".
                status.uid = String.valueOf(p.get(7));
                this.users.add(status);
            }
        }
    }

    public List<Status> getUsers() {
        return users;
    }

    public static class Status {
        String loginName;
        String uid;

        public String getUid() {
            return uid;
        }

        public String getLoginName() {
            return loginName;
        }
    }
}
