/*
 * Board handle passed to the ready callbacks of both listener interfaces.
 */
package cn.briretix.upime;

public interface UpimeBoard {
  boolean insertObject(UpimeObject obj);
  boolean exit(String message);
}
