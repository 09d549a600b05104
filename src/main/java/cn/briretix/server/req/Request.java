/*
 * Holds a request's method and declares the parameter contract. send logs the request, then hands
 * it with an optional result callback to the bridge module's sendRequest, which does the actual
 * delivery.
 */
package cn.briretix.server.req;

import cn.briretix.bridge.FlutterModule;
import cn.briretix.bridge.RequestResult;
import cn.briretix.server.Method;

import org.apache.log4j.Logger;

public abstract class Request {


    static Logger logger= Logger.getLogger(Request.class);

    /**
     * 请求的类型
     */
    protected final Method method;

    public Request(Method method)
    {
        this.method = method;
    }

    public Method getMethod()
    {
        return method;
    }

    /**
     * 获取请求的参数(必传参数)
     * @return 请求参数
     */
    public abstract Object getParameter();


    /**
     * 将此请求发送
     */
    public void send() {
        send(null);
    }

    /**
     * 将此请求发送
     * @param handler 请求结果回调，可为null
     */
    public void send(RequestResult handler) {
        // The string concatenation calls toString, and so getParameter, even when debug logging is
        // off. A subclass whose parameter cannot be built therefore fails here, before reaching
        // the module.
        logger.debug("sendRequest "+this);
        FlutterModule.Companion.getMODULE().sendRequest(this,handler);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "method=" + method +
                "," +
                "paramter=" + getParameter() +
                '}';
    }
}
