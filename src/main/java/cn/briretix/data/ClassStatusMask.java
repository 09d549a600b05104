/*
 * Defines single-bit masks, each a distinct power of two, to be OR-ed into one int and tested with
 * &; for example, CHAT | USERCOUNT is 0x9.
 */
package cn.briretix.data;

public class ClassStatusMask {
    /**
     * 在线、离线
     */
    public static final int CHAT = 0x1;
    /**
     * 是否允许脱班后自动重连
     */
    public static final int ONLINELOOP = 0x1 << 1;
    public static final int AUTOONLINE = 0x1 << 2;
    /**
     * 是否在统计本组人数
     */
    public static final int USERCOUNT = 0x1 << 3;
    /**
     * 是否在活动中
     */
    public static final int REST = 0x1 << 4;
}
