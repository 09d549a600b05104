/*
 * Reads the OEM name and server base address from JVM system properties, falling back to built-in
 * defaults. The server value always ends with a slash.
 */
package com.briretix.util;

/**
 * OEM 设置：oem 名与其服务地址（以 / 结尾），可由系统属性 briretix.oem / briretix.oem_server 设置
 */
public class BriretixProp {

    public static String getOem() {
        return System.getProperty("briretix.oem", "briretix");
    }

    public static String getOem_server() {
        String server = System.getProperty("briretix.oem_server", "https://www.briretix.cn/");
        return server.endsWith("/") ? server : server + "/";
    }
}
