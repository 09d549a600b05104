/*
 * Base of every decoded command: subclasses set type in their constructors, and callers branch on
 * getType after Parser.parse. The constants hold codes for several different fields, so equal
 * values recur, for example 3 for both TYPE_ENABLE and TYPE_TEST_SUBMIT. A constant therefore only
 * has meaning next to the field it is compared with.
 */
package cn.briretix.cmd;

public class Info {
    public static final int TYPE_TEST_STAT = 1000;

    public static final int TYPE_STATIC_STATUS = 1004;
    public static final int TYPE_STATUS = 1005;

    /**
     * Bit flags that combine with |; for example STATUS_MIC | STATUS_VIDEO is 0x5.
     */
    public static final int STATUS_MIC = 0x1;
    public static final int STATUS_DRAW = 0x2;
    public static final int STATUS_VIDEO = 0x4;

    public static final int TYPE_STATE = 1000;
    public static final int TYPE_RECEIVE_MESSAGE = 1001;
    public static final int TYPE_SEND_MESSAGE = 5;

    public static final int TYPE_TARGET_USER = 1;
    public static final int TYPE_TARGET_GROUP = 2;

    public static final int TYPE_TEST_START = 1;
    public static final int TYPE_TEST_END = 2;
    /**
     * 试听结束提交
     */
    public static final int TYPE_TEST_SUBMIT = 3;

    public static final int TYPE_ENABLE = 3;
    public static final int TYPE_DISABLE = 4;

    public static final int REPORT_ENABLE = 1;
    public static final int REPORT_DISABLE = 0;

    public static final int TYPE_AVINFO = 8;
    public static final int TYPE_REPORT = 9;
    public static final int TYPE_TIMER = 14;

    public static final int TYPE_C6 = 6;
    /**
     * 举手
     */
    public static final int TYPE_C6_HANDSUP = 1;
    /**
     * 取消举手
     */
    public static final int TYPE_C6_HANDSUP_CANCEL = 2;

    /**
     * 课程讨论消息
     */
    public static final int STATUS_MSG = 0x100;

    public static final int TYPE_GROUP = 27;

    /**
     * Stays 0 for a bare Info, which is what Parser.parse returns for an unknown code.
     */
    protected int type;

    /**
     * 命令类型，见 TYPE_* 常量
     */
    public int getType() {
        return type;
    }
}
