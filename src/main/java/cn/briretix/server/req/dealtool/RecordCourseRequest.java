/*
 * Sends a recording-control tool command whose name is the cmd string given at construction; the
 * CMD_ constants list the names this class offers, but the constructor passes any string through
 * as is.
 */
package cn.briretix.server.req.dealtool;

import cn.briretix.server.req.DealToolRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * record course at ClassRoom.
 */
public class RecordCourseRequest extends DealToolRequest {
    private String cmd;

    public RecordCourseRequest(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Each constant is a value for the constructor; for example, new
     * RecordCourseRequest(CMD_START) yields a map with name "startRecord".
     */
    public static final String CMD_SAVE = "saveRecord";
    public static final String CMD_DISCARD = "discardRecord";
    public static final String CMD_STOP = "stopRecord";
    public static final String CMD_START = "startRecord";
    public static final String CMD_FINISH = "finishRecord";
    public static final String CMD_DRAFT = "draftRecord";
    public static final String CMD_PAUSE = "pauseRecord";
    public static final String CMD_GET_TIME = "getTime";
    public static final String CMD_CHECK_CHANGE = "hasChanged";
    public static final String CMD_PREVIEW = "previewRecord";
    public static final String CMD_EXIT = "exitRecord";

    @Override
    public Object getParameter() {
        Map<String, Object> params = new HashMap<>();
        params.put("name", cmd);
        return params;
    }
}
