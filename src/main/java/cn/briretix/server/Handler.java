/*
 * Single-method contract: take one request's parameter list, with the process ID at index 0, and
 * act on it.
 */
package cn.briretix.server;

import java.util.List;

public interface Handler {
    void handle(List<Object> params);
}
