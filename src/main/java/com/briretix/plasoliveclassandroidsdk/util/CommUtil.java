package com.briretix.plasoliveclassandroidsdk.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Map;

public class CommUtil {

    /** 大屏（large 及以上）设备按平板处理 */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** {a=1, b=2} -> "a=1&b=2"（entrySep 为 "&"，kvSep 为 "=" 时） */
    public static String mapToString(Map<?, ?> map, String entrySep, String kvSep) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(entrySep);
                }
                sb.append(entry.getKey()).append(kvSep).append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
