/*
 * Upload callbacks from MiniLessonUploader, which passes data only when result equals SUCCESS and
 * passes null otherwise.
 */
package cn.briretix.upime;

public interface IUploadListener {
  int ERR_INVALID_SIGNATURE = -1;
  int ERR_NETWORK_EXCEPTION = -2;
  int ERR_INVALID_CONTENT = -3;
  int ERR_INVALID_STSTOKEN = -98;
  int ERR_INTERNAL = -4;

  int SUCCESS = 0;

  void onUploadProgress(String recordId, int progress);
  void onUploadFinished(String recordId, int result, LessonInfo data);
}
