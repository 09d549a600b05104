/*
 * Enumerates RPC method names; each constant holds its wire name as returned by getName, so
 * CONTROL gives "control".
 */
package cn.briretix.server;

public enum Method {
    /*加入RPC请求方法名*/
    TEST("test"),
    CONTROL("control"),
    DEALTOOL("dealTool");

    private String mName;


    Method(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public static Method fromValue(String name) {
        return null;
    }
}
