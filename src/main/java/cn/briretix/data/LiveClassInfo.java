/*
 * Plain holder of class-level flags and settings, with no logic.
 */
package cn.briretix.data;

public class LiveClassInfo {

    public long endTime;
    public boolean isOneClass;
    public boolean supportCast;
    public boolean isVideoClass;
    public int mediaType;
}
