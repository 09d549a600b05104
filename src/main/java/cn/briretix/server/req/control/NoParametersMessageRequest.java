/*
 * Sends control command 6 with a single type code, for actions that need no other data.
 */
package cn.briretix.server.req.control;

import cn.briretix.server.req.ControlRequest;

import java.util.ArrayList;
import java.util.List;

public class NoParametersMessageRequest extends ControlRequest {

    public static final int HANDSUP = 1;
    public static final int GIVEUP_HANDSUP = 2;

    public static final int ALL_MUTE_VOICE = 3;
    public static final int FORBIDDEN_ALL_PERMISSION = 4;
    public static final int START_RECORD = 5;
    public static final int STOP_RECORD = 6;
    public static final int OBTAIN_KEY_FRAME = 7;
    public static final int FINISH_CLASS = 8;
    public static final int CANCEL_ALL_MUTE_VOICE = 9;
    public static final int START_RECORD_LABEL = 10;

    /**
     * Values 11–15 are not described in the constructor's documentation; they are sent the same
     * way as the others.
     */
    public static final int CHAT = 11;
    public static final int NOCHAT = 12;
    public static final int SHOWUSERCOUNT = 13;
    public static final int HIDEUSERCOUNT = 14;
    public static final int CANCEL_GROUP = 15;

    /**
     * Not validated; any int, including values outside 1–15, goes into the message as is.
     */
    private int type;

    /**
     *
     * @param type ALL_MUTE_VOICE:全员禁音
     *             FORBIDDEN_ALL_PERMISSION:禁用全部权限
     *             START_RECORD:开始录像
     *             STOP_RECORD:停止录像
     *             OBTAIN_KEY_FRAME:获取关键帧
     *             FINISH_CLASS:下课
     *             HANDSUP：举手
     *             GIVEUP_HANDSUP放下举手
     *             CANCEL_ALL_MUTE_VOICE:取消全员禁音
     *             START_RECORD_LABEL:录像打标
     */
    public NoParametersMessageRequest(int type) {
        this.type = type;
    }

    @Override
    protected List<Object> buildControlMessage() {
        // 没有参数的控制类
        List<Object> message = new ArrayList<>();
        // Example: new NoParametersMessageRequest(FINISH_CLASS) builds [6, 8], and HANDSUP builds
        // [6, 1].
        message.add(6);
        message.add(type);
        return message;
    }
}
