/*
 * Callback that IResourceProvider.signQuery takes to return the signed query.
 */
package cn.briretix.upime;

public interface SignCallback {
  //带签名的query
  void onSignCompleted(String signedQuery);
}
