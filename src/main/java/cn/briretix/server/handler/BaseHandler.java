/*
 * Base for all handlers: holds the service that results are reported to and logs the parameters at
 * debug level. Subclasses call super.handle first to get that log line; those that skip the call
 * write no log here.
 */
package cn.briretix.server.handler;

import cn.briretix.server.BaseService;
import cn.briretix.server.Handler;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class BaseHandler implements Handler {

    protected BaseService service;
    protected Logger logger = Logger.getLogger(getClass());
    public BaseHandler(BaseService service) {
        this.service = service;
    }

    @Override
    public void handle(List<Object> params) {
        // toArray is called unconditionally, so a null list throws here.
        logger.debug("handle params: " + Arrays.toString(params.toArray()));
    }
}
