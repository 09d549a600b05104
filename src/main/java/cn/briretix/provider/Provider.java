package cn.briretix.provider;

/***
 * define the rtc engine providers
 */
public class Provider {
    /**
     * rtc engine provider Agora , use agora sdk for almost all rtc service logic processing
     */
    public static final int AGORA = 2;

    /***
     * rtc provider TRTC , use trtc sdk for  almost all rtc service logic  processing
     */
    public static final int TRTC = 3;

}
