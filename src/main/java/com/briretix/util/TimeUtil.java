/*
 * Formats epoch-millisecond times with SimpleDateFormat in the device's default time zone and
 * locale.
 */
package com.briretix.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /** 日志文件名的日期格式，与 Res.Date2StringYMDd 一致 */
    public static final String formatStringYMDd = "yyyy.MM.dd";

    public static String format(long time, String pattern) {
        // A fresh formatter on each call, so threads share no SimpleDateFormat state.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static String getDateNowS() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS");
    }
}
