/*
 * Tagged logging to standard output. Every level prints the same "tag:message" line, and the tag
 * is the class's canonical name.
 */
package cn.briretix.rtcs;

public class Logger {

    private String tag;

    public static Logger getLogger(Class clazz) {
        return new Logger(clazz.getCanonicalName());
    }

    private Logger(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        System.out.println(tag + ":" + message);
    }

    public void warn(String message) {
        System.out.println(tag + ":" + message);
    }

    public void info(String message) {
        System.out.println(tag + ":" + message);
    }
    public void error(String message) {
        System.out.println(tag + ":" + message);
    }
}
