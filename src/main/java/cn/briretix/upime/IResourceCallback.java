/*
 * Reply to getExtFileName; StyleUpime turns an empty path into an error reply.
 */
package cn.briretix.upime;

public interface IResourceCallback {
  void onFilePath(String filePath);
}
