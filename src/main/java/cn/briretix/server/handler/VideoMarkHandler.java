/*
 * Reads a flag and a user id from a response and tells the service whether that user's video mark
 * started or ended.
 */
package cn.briretix.server.handler;

import cn.briretix.server.BaseService;

import java.util.List;

public class VideoMarkHandler extends BaseHandler {

    public static final int START = 22;
    public static final int END = 23;

    public VideoMarkHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> response) {
        super.handle(response);
        // Element 0 must be an Integer and element 1 a String, or the casts throw. Flags other
        // than 22 and 23 match no case, and no callback is made.
        int flag = (int) response.get(0);
        String uid = (String) response.get(1);
        switch (flag) {
            case START:
                service.onVideoMark(uid, true);
                break;
            case END:
                service.onVideoMark(uid, false);
                break;
        }
    }
}
