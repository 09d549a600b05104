/*
 * Singleton entry point that wires the host app's resource provider into Globals and the message
 * center. It then starts the live-class, mini-lesson or player activity, or a mini-lesson upload.
 * create must run first, because every launch method returns false until create sets initialized.
 * release clears the provider, listeners and subscription and shuts the Flutter module until
 * create is called again. Launch settings travel both as intent extras and through Globals.
 */
package cn.briretix.upime;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.briretix.Globals;
import cn.briretix.bridge.FlutterModule;
import cn.briretix.bridge.msg.MessageCenter;
import cn.briretix.bridge.msg.MessageKey;
import cn.briretix.bridge.msg.MessageObserver;

import com.briretix.plasoliveclassandroidsdk.MiniLessonActivity;
import com.briretix.plasoliveclassandroidsdk.PlayerActivity;
import com.briretix.plasoliveclassandroidsdk.upimefActivity;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * AI课主类，包含启动居家课堂，精简版课堂，解析课堂功能的入口
 *
 * 1. create
 *      创建实例时，需要传入外部接入方实现的IResourceProvider接口，该接口包含与资源中心相关的接口，例如获取资源，显示/隐藏 资源中心。
 *      传入的IResourceProvider对象有效期为当前StyleUpime对象有效期。调用release时会同时释放IResourceProvider对象。
 * 2. release
 *      释放当前StyleUpime对象
 */
public final class StyleUpime {
  private static StyleUpime instance;

  Logger logger = Logger.getLogger(StyleUpime.class);
  private Context context;
  private String appId;
  private boolean initialized;

  //通过app侧的资源提供者获取外部文件名，并返回给upime
  private MessageObserver cmdObserver = (message, result) -> {
    // Answers getExtFileName requests from the Flutter side by asking the provider asynchronously,
    // so the reply goes through result later and an empty name becomes an error. With no provider,
    // an error is sent at once. The observer returns true on both branches.
    if (Globals.INSTANCE.getResourceProvider() != null) {
      Globals.INSTANCE.getResourceProvider().getExtFileName(message.getParams(), key -> {
        logger.debug("ResourceProvider. waiting file path callback success: " + key);
        if (!TextUtils.isEmpty(key)) {
          result.success(key);
        }else {
          result.error("Failure", "Empty returned from APP", null);
        }
        logger.debug("ExtFile:" + key + " by ID:" + message.getParams());
      });

      logger.debug("ResourceProvider. waiting file path callback : " + message.getParams());
    }else {
      logger.debug("No ResourceProvider. Failed to get extFileName by " + message.getParams());
      result.error("Failure", "No ResourceProvider", null);
    }

    return true;
  };

  private StyleUpime() {}

  /**
   * @param provider 资源提供接口，实现了资源中心相关的个性化业务
   * @return StyleUpime对象
   */
  public static StyleUpime create(Context ctx, String appId, IResourceProvider provider) {
    // Repeated calls reuse one instance and re-apply the context, Flutter init and provider, so
    // the latest provider replaces the earlier one.
    if (instance == null) {
      instance = new StyleUpime();
    }

    instance.context = ctx.getApplicationContext();
    Globals.INSTANCE.setContext(ctx.getApplicationContext());

    //init flutter module
    FlutterModule.Companion.getMODULE().init(ctx, true);

    Globals.INSTANCE.setResourceProvider(provider);
    // provider must be non-null, because its supportResourceCenter is called here.
    Globals.INSTANCE.setSupportCustomResourceCenter(provider.supportResourceCenter());

    // Each create removes its earlier subscription before adding it again.
    MessageCenter.INSTANCE.unsubscribe(instance.cmdObserver);
    MessageCenter.INSTANCE.subscribe(instance.cmdObserver, new MessageKey("getExtFileName"));

    instance.initialized = true;
    return instance;
  }

  /**
   * The static instance stays set, so a later create reuses this object and sets initialized
   * again.
   */
  public void release() {
    Globals.INSTANCE.setLiveClassListener(null);
    Globals.INSTANCE.setMiniLessonListener(null);
    Globals.INSTANCE.setResourceProvider(null);

    MessageCenter.INSTANCE.unsubscribe(cmdObserver);

    FlutterModule.Companion.getMODULE().release(true);
    initialized = false;
    logger.debug("Release StyleUpime");
  }

  public boolean launchLiveClass(ClassConfig config, ILiveClassListener listener) {
    logger.debug("Launch Live Class");
    if (!initialized) {
      logger.error("Not initialized StyeUpime yet.");
      return false;
    }

    // The whole config is also kept in Globals, besides the extras below.
    Globals.INSTANCE.setUpimeConfig(config);

    Intent intent = new Intent();
    intent.setClass(context, upimefActivity.class);
    intent.putExtra("query", config.classURL);
    intent.putExtra("userName", config.userName);
    intent.putExtra("features", config.features);
    intent.putExtra("extra_skin_id", config.skinId);
    // Optional strings become extras only when non-empty; otherwise the extra is absent rather
    // than empty.
    if (!TextUtils.isEmpty(config.inviteCode))intent.putExtra("inviteCode", config.inviteCode);
    if (!TextUtils.isEmpty(config.host))intent.putExtra("host", config.host);
    if (!TextUtils.isEmpty(config.token))intent.putExtra("token", config.token);
    // NEW_TASK is required because context is the application context, not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Globals.INSTANCE.setUsers(config.classMember);
    context.startActivity(intent);

    // A null listener leaves whatever live-class listener Globals already holds.
    if (listener != null) {
      Globals.INSTANCE.setLiveClassListener(listener);
    }

    return true;
  }

  /** 启动精简版窗口并加载文件
   *
   * @param config 精简版配置
   * @param listener 返回回调
   */
  public boolean launchMiniLesson(MiniLessonConfig config, IMiniLessonListener listener) {
    logger.debug("Launch Mini Lesson");
    if (!initialized) {
      logger.error("Not initialized StyeUpime yet.");
      return false;
    }

    // draftPath must name an existing path; a null value throws NullPointerException in the File
    // constructor.
    File file = new File(config.draftPath);
    if (!file.exists()) {
      logger.error("draftPath is not existed.");
      return false;
    }

    Globals.INSTANCE.setUpimeConfig(config);
    Intent intent = new Intent();
    intent.setClass(context, MiniLessonActivity.class);
    intent.putExtra("extra_save_path", config.draftPath);
    intent.putExtra("extra_topic", config.topic);
    intent.putExtra("extra_skin_id", config.skinId);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);

    if (listener != null) {
      Globals.INSTANCE.setMiniLessonListener(listener);
    }

    return true;
  }

  /**
   * Validates params, then starts one MiniLessonUploader. A true result means only that the
   * request was sent; the outcome arrives through listener.
   */
  public boolean uploadMiniLesson(UploadMLParams params, IUploadListener listener) {
    logger.debug("upload Mini Lesson:" + params.recordId);
    if (!initialized) {
      logger.error("Not initialized StyeUpime yet.");
      return false;
    }

    if (params.checkParamsValidation())
      return (new MiniLessonUploader(context, params, listener)).startUploading();
    else
      return false;
  }


  /** 启动解析窗口并加载文件
   *
   * @param path 文件路径
   * @param provider 课件文件名提供接口
   */
  public boolean playMiniLesson(String path, ILessonProvider provider) {
    logger.debug("Play Mini Lesson: " + path);
    if (!initialized) {
      logger.error("Not initialized StyeUpime yet.");
      return false;
    }

    // Only provider is checked; path is passed on unchecked.
    if (provider == null) {
      logger.error("ILessonProvider is null");
      return false;
    }

    Intent intent = new Intent();
    intent.setClass(context, PlayerActivity.class);
    intent.putExtra("extra_path", path);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);

    Globals.INSTANCE.setLessonProvider(provider);
    return true;
  }
}
