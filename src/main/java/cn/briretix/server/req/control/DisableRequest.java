/*
 * Builds a CMD_DISABLE control message that removes permissions from one user or group, or from
 * all users at once. Permission bits are collected in status, either with setStatus or with the
 * chainable set…Disable methods, each of which ORs in one flag. When disableAllUser has been
 * called, id, status and targetType are ignored and a fixed mask is sent.
 */
package cn.briretix.server.req.control;

import cn.briretix.bridge.msg.MessageCenterKt;
import cn.briretix.server.req.ControlRequest;

import java.util.ArrayList;
import java.util.List;

public class DisableRequest extends ControlRequest {

    public static final int SINGLE_USER = 1;
    public static final int GROUP = 2;

    public static final int AUDIO = (1 ); //1
    public static final int DRAW = (1 << 1); //2
    public static final int VIDEO = (1 << 2); //4
    public static final int MESSAGE = (1 << 8); //256

    public static final int NONE = 0; //关闭所有权限
    /**
     * ALL is 1 + 2 + 4 + 256 = 263.
     */
    public static final int ALL = AUDIO | DRAW | VIDEO | MESSAGE;

    private String id;
    private int status;
    private int targetType = SINGLE_USER;

    private boolean disableAllUser;

    /**
     * Leaves id null and targetType SINGLE_USER. Without disableAllUser, the message then carries
     * a null id.
     */
    public DisableRequest()
    {

    }

    public DisableRequest(String id,int targetType) {
        this.id = id;
        this.targetType = targetType;
    }

    /**
     * Replaces the whole mask, so calling it after a set…Disable method discards that flag.
     * Calling it first and then adding flags keeps both.
     */
    public DisableRequest setStatus(int status)
    {
        this.status = status;
        return this;
    }

    public DisableRequest setVideoDisable()
    {
        status = (status | VIDEO);
        return this;
    }

    public DisableRequest setAudioDisable()
    {
        status = (status | AUDIO);
        return this;
    }

    public DisableRequest setMessageDisable()
    {
        status = (status | MESSAGE);
        return this;
    }

    public DisableRequest setDrawDisable()
    {
        status = (status | DRAW);
        return this;
    }


    public DisableRequest disableAllUser()
    {
        disableAllUser = true;
        return this;
    }

    @Override
    protected List<Object> buildControlMessage() {
        List<Object> message =new ArrayList<>(); // 用户禁用/恢复权限
        message.add(MessageCenterKt.CMD_DISABLE);
        if(disableAllUser) {
            message.add("");//禁用所有 学生/家长的权限
            // 7 is AUDIO | DRAW | VIDEO (1 + 2 + 4), so the all-user message does not include the
            // MESSAGE bit.
            message.add(7);//权限：音频、画板、视频 禁用
        }else{
            message.add(id);//用户或分组 id
            message.add(status);//权限的标志位
            message.add(targetType);//id代表的是用户还是分组
        }
        return message;
    }
}
