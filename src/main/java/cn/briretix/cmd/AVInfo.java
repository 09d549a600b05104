/*
 * Holds the audio/video session details carried by a TYPE_AVINFO command. The fields are read by
 * position from the raw list that Parser.parse dispatches on element 0.
 */
package cn.briretix.cmd;

import androidx.annotation.NonNull;

import java.util.List;

public class AVInfo extends Info {

    public static final int TYPE_AGORA = 2;
    public static final int TYPE_TRTC = 3;

    String pushUrl;
    int atype;
    String id;
    String token;
    String chanel;
    String appId;


    public AVInfo(@NonNull List<Object> params) {
        super();
        this.type = TYPE_AVINFO;
        // Positions 1 to 5 are atype, id, token, chanel and appId. id and appId pass through
        // String.valueOf, so numbers are accepted, while atype must be an Integer and token and
        // chanel must be String or null.
        this.atype = (int) params.get(1);
        this.id = String.valueOf(params.get(2));
        this.token = (String) params.get(3);
        this.chanel = (String) params.get(4);
        this.appId = String.valueOf(params.get(5));
    }


    public int getAtype() {
        return atype;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getChanel() {
        return chanel;
    }

    public String getAppId() {
        return appId;
    }
}
