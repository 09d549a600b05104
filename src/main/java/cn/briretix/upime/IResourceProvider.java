/*
 * Host-app hooks for the resource center; create reads supportResourceCenter once, and StyleUpime
 * routes getExtFileName requests here.
 */
package cn.briretix.upime;

import java.util.Map;

public interface IResourceProvider {
  boolean supportResourceCenter();

  boolean signQuery(Map<String, Object> params, SignCallback callback);

  void getExtFileName(Object params, IResourceCallback callback);

  void showResourceCenter();

  void dismissResourceCenter();
}
