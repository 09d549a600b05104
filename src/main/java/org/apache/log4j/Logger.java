/*
 * Gives log4j-style per-class loggers that forward each call to the orhanobut Logger, tagged with
 * the class's simple name. Output reaches whichever adapters were registered through addAdapter.
 * Upload requests go through one static LogInterface shared by every instance, and the latest
 * setLogInterface call wins.
 */
package org.apache.log4j;

import com.orhanobut.logger.LogAdapter;

/**
 * 按类名打 tag 的日志，写到 orhanobut Logger 的各个 adapter（磁盘、Android 日志等）。
 * 日志上传交给接入方设置的 {@link LogInterface}。
 */
public class Logger {
    private static LogInterface logInterface;
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        // Classes with the same simple name in different packages share a tag.
        return new Logger(clazz.getSimpleName());
    }

    public static void addAdapter(LogAdapter adapter) {
        com.orhanobut.logger.Logger.addLogAdapter(adapter);
    }

    public static void setLogInterface(LogInterface logInterface) {
        Logger.logInterface = logInterface;
    }

    /** 上传日志（如问题反馈时以会议号上传），未设置上传接口时只记录一行 */
    public static void upload(String info) {
        if (logInterface != null) {
            logInterface.upload(info);
        } else {
            com.orhanobut.logger.Logger.t("Logger").w("No LogInterface to upload " + info);
        }
    }

    public void debug(String message) {
        com.orhanobut.logger.Logger.t(tag).d(message);
    }

    public void info(String message) {
        com.orhanobut.logger.Logger.t(tag).i(message);
    }

    public void warn(String message) {
        com.orhanobut.logger.Logger.t(tag).w(message);
    }

    public void error(String message) {
        com.orhanobut.logger.Logger.t(tag).e(message);
    }

    public void error(Throwable throwable) {
        // String.valueOf turns a null message into the text "null".
        com.orhanobut.logger.Logger.t(tag).e(throwable, String.valueOf(throwable.getMessage()));
    }
}
