/*
 * Turns a server response whose second element holds per-user rows into a list of Status objects
 * and passes it to the service in one onStaticState call. Each row is a positional list, and
 * Status reads each field from a fixed index. buildUser then copies only the name and role fields
 * into a User.
 */
package cn.briretix.server.handler;

import android.util.Log;

import cn.briretix.data.User;
import cn.briretix.server.BaseService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StaticStateHandler extends BaseHandler {

    public StaticStateHandler(BaseService service) {
        super(service);
    }


    @Override
    public void handle(List<Object> response) {
        // Logs the whole raw response at error level before any parsing, so a response that later
        // fails a cast still appears in the log.
        Log.e("1004",response.toString());
        super.handle(response);
        // Element 1 holds the rows, so the response needs at least two elements. When it is null,
        // onStaticState is not called at all; an empty list still triggers the call with an empty
        // status list.
        List param1 = (List) response.get(1);
        if(param1 != null) {
            List<Status> status = new ArrayList<>();
            for (List item : (List<List>) param1) {
                status.add(new Status(item));
            }
            service.onStaticState(status);
        }
    }

    public static class Status implements Serializable {

        public String loginName ;
        public String fullname ;
        public String userType ;
        public String resource ;
        public int seq;
        public int starOfTest;
        public int starOfReward;
        public String uid;
        public int redpacketScore;

        public Status()
        {

        }

        /**
         * Indexes 0–3 must be Strings and 4–6 and 10 must be Integers. Otherwise the cast throws
         * ClassCastException, a null throws NullPointerException, and a row shorter than 11 throws
         * IndexOutOfBoundsException. Indexes 8 and 9 are not read.
         */
        public Status(List<Object> item) {
            this.loginName = (String) item.get(0);
            this.fullname = (String) item.get(1);
            this.userType = (String) item.get(2);
            this.resource = (String) item.get(3);
            this.seq = (int) item.get(4);
            this.starOfTest = (int) item.get(5);
            this.starOfReward = (int) item.get(6);
            // String.valueOf accepts a numeric or string id, and a null becomes the text "null"
            // rather than failing.
            this.uid = String.valueOf(item.get(7));
            this.redpacketScore = (int) item.get(10);
        }

        /**
         * Only loginName, fullname and userType reach the User; seq, stars, uid and score stay on
         * the Status.
         */
        public User buildUser() {
            User user = new User();
            user.setLoginName(loginName);
            user.setName(fullname);
            user.setRole(userType);
            return user;
        }
    }
}
