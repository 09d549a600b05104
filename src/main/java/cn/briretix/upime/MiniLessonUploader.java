/*
 * Uploads a saved mini lesson through the Flutter module and reports progress and the result to an
 * IUploadListener. When a listener exists, startUploading first subscribes to progress messages.
 * It then sends the record id, local path, signed query, optional storage credentials, auto-delete
 * flag and host name to uploadLesson. Progress arrives through onMessage. A Flutter result, an
 * error or a missing method all end in onUploadFinish, which unsubscribes and notifies the
 * listener.
 */
package cn.briretix.upime;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import cn.briretix.Globals;
import cn.briretix.bridge.FlutterModule;
import cn.briretix.bridge.msg.CtrlMessageKey;
import cn.briretix.bridge.msg.Message;
import cn.briretix.bridge.msg.MessageCenter;
import cn.briretix.bridge.msg.MessageCenterKt;
import cn.briretix.bridge.msg.MessageObserver;
import cn.briretix.bridge.msg.MiniLessonMessage;

import com.briretix.plasoliveclassandroidsdk.util.CommUtil;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

class MiniLessonUploader implements MessageObserver {
  private final Logger logger = Logger.getLogger(MiniLessonUploader.class);
  Context context;
  UploadMLParams params;
  IUploadListener listener;

  private static final String PARAM_DELETE = "autoDelete";
  private static final String PARAM_QUERY = "query";
  private static final String PARAM_TOKEN = "stsToken";
  private static final String PARAM_CODE = "code";

  public MiniLessonUploader(Context context, UploadMLParams params, IUploadListener listener) {
    this.context = context;
    this.params = params;
    this.listener = listener;
  }

  /**
   * Handles upload-progress messages: list item 1 is the record id and item 2 is the percentage,
   * which must be an Integer or the cast throws. Other message types are only logged, and the
   * method returns false on every path.
   */
  @Override
  public boolean onMessage(Message msg, MethodChannel.Result result) {
    boolean isConsumed = false;

    // 2005: 上传进度通知
    if (msg.getType() == MessageCenterKt.CMD_UPLOAD_PROGRESS) {
      MiniLessonMessage message = (MiniLessonMessage) msg;
      String recordId = message.getMessageList().get(1).toString();
      int progress = (int)message.getMessageList().get(2);

      if (listener != null) {
        listener.onUploadProgress(recordId, progress);
      }

      logger.debug(String.format("Upload %s progress %d%%", recordId, progress));
    } else {
      logger.error("Invalid params for uploading progress");
    }

    return isConsumed;
  }

  /**
   * Subscribing before the upload call lets progress sent right away find this observer. Without a
   * listener nothing subscribes, so onUploadFinish also skips unsubscribing. The method returns
   * true once the request is handed off, and the outcome arrives only through the listener.
   */
  public boolean startUploading() {
    // 首先监听上传进度
    if (listener != null) {
      MessageCenter.INSTANCE.subscribe(this, new CtrlMessageKey(MessageCenterKt.CMD_UPLOAD_PROGRESS, MiniLessonMessage.class));
      logger.debug("Subscribe upload progress cmd");
    }

    // 直接调用Flutter侧上传接口，返回上传结果&更新上传进度
    Map<String, Object> params = new HashMap<>();
    params.put(LessonInfo.PARAM_RECORD_ID, this.params.recordId);
    params.put(LessonInfo.PARAM_PATH, this.params.localPath);
    // signedQuery is flattened with "&" and "=" as the separators.
    params.put(PARAM_QUERY, CommUtil.mapToString(this.params.signedQuery, "&", "="));
    if (this.params.ossParams != null) {
      params.put(PARAM_TOKEN,this.params .ossParams.toMap());
    }
    params.put(PARAM_DELETE, this.params.autoDelete);
    // env carries only the host component of the global host URL, without scheme or path.
    params.put("env", Uri.parse(Globals.INSTANCE.getHost()).getHost());

    FlutterModule.Companion.getMODULE().uploadLesson(params, new MethodChannel.Result() {
      @Override
      public void success(@Nullable Object o) {
        // A map with an Integer code counts as a valid reply. Fields are parsed from that same
        // map, and the LessonInfo goes to the listener only when code is SUCCESS. Any other reply
        // is reported as ERR_INTERNAL under the original record id.
        if (o instanceof Map) {
          Map<String, Object> map = (Map<String, Object>) o;
          if (map.get(PARAM_CODE) instanceof Integer) {
            int code = (int)map.get(PARAM_CODE);
            LessonInfo info = LessonInfo.parse((Map<String, Object>) o);

            onUploadFinish(info.recordId, code, code != IUploadListener.SUCCESS ? null : info);
            return;
          }
        }

        logger.error("Invalid upload result from upime");
        onUploadFinish(MiniLessonUploader.this.params.recordId, IUploadListener.ERR_INTERNAL, null);
      }

      @Override
      public void error(String s, @Nullable String s1, @Nullable Object o) {
        onUploadFinish(MiniLessonUploader.this.params.recordId, IUploadListener.ERR_INTERNAL, null);
      }

      @Override
      public void notImplemented() {
        onUploadFinish(MiniLessonUploader.this.params.recordId, IUploadListener.ERR_INTERNAL, null);
      }
    });

    return true;
  }

  /**
   * Both unsubscribing and notifying happen only with a listener, matching the conditional
   * subscription in startUploading.
   */
  private void onUploadFinish(String recordId, int result, LessonInfo info) {
    logger.info(String.format("Upload finish. ID:%s, result:%d", recordId, result));
    logger.debug(info == null ? "" : info.toString());

    if (listener != null) {
      MessageCenter.INSTANCE.unsubscribe(this);
      listener.onUploadFinished(recordId, result, info);
    }
  }
}
