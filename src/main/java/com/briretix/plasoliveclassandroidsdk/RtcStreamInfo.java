/*
 * Plain holder for a remote stream's user id and whether its audio and video are on.
 */
package com.briretix.plasoliveclassandroidsdk;

public class RtcStreamInfo {
    public String uid;
    public boolean audio;
    public boolean video;
}
