/*
 * Builds control command 22, the same value as VideoMarkHandler.START, with a user id, a camera
 * state and a name.
 */
package cn.briretix.server.req.control;

import cn.briretix.server.req.ControlRequest;

import java.util.ArrayList;
import java.util.List;

public class VideoMarkRequest extends ControlRequest {

    public static final int CAMERA_DEFAULT = 0x00;
    public static final int CAMERA_MIRROR = 0x01;

    public String id;
    /**
     * 0 for CAMERA_DEFAULT and 1 for CAMERA_MIRROR; other values are sent unchecked.
     */
    public int cameraState;
    public String name;

    @Override
    protected List<Object> buildControlMessage() {
        List<Object> message  = new ArrayList<>();//视频打标
        message.add(22);
        message.add(id);
        message.add(cameraState);
        message.add(name);
        return message;
    }
}
