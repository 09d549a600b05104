/*
 * Bridges calls on the Dart "prtcw" method channel to the shared engine held in Engines. On attach
 * it registers the "prtcwview" platform-view factory and a creator for each provider. Each call is
 * then dispatched by method name, its arguments are read by position from a List (or taken as a
 * bare String for removeNativeView), and it is forwarded to Engines.engine. createEngine must come
 * first, because every method except it and getPlatformVersion is rejected while no engine exists.
 */
package cn.briretix.prtcw;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.briretix.provider.Provider;
import cn.briretix.rtcs.agora.AgoraEngineCreater;
import cn.briretix.rtcs.trtc.TrtcEngineCreater;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.List;

/** PrtcwPlugin */
public class PrtcwPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  private MethodChannel channel;
  private Context context;
  private static final String TAG = "Prtcw";
  private VideoViewFactory videoViewFactory;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    // The Dart side must open a channel with this same name for calls to reach this handler.
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "prtcw");
    channel.setMethodCallHandler(this);
    // The application context is kept for engine creation in createEngine; the activity callbacks
    // below never supply one.
    context = flutterPluginBinding.getApplicationContext();

    videoViewFactory = new VideoViewFactory(StandardMessageCodec.INSTANCE);

    flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("prtcwview", videoViewFactory);

    // The provider int sent by createEngine picks one of these creators; any other value makes
    // selectEngine throw.
    Engines.register(Provider.AGORA, new AgoraEngineCreater());
    Engines.register(Provider.TRTC, new TrtcEngineCreater());
  }

  // Registration for projects that still use the pre-1.12 plugin API.
  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "prtcw");
    channel.setMethodCallHandler(new PrtcwPlugin());
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // This guard lets the later branches dereference Engines.engine without their own null checks.
    if (!call.method.equals("createEngine") && !call.method.equals("getPlatformVersion")
            && Engines.engine == null) {
      Log.d(TAG, "Engine is not created yet");
      result.error("NO_ENGINE", "Engine is not created yet", null);
      return;
    }
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if (call.method.equals("createEngine")) {
      // Arguments are [appId, providerType], where the type is a Provider constant such as 2 or 3.
      List params = (List) call.arguments;
      String appId = (String) params.get(0);
      int provider = (int) params.get(1);
      try {
        Engines.selectEngine(appId,provider,context);
      } catch (Exception e) {
        e.printStackTrace();
        // Failures, including a type that differs from an already live engine, are reported as
        // success(false) rather than as an error.
        result.success(false);
        return;
      }
      // True also when an engine of the same type already existed before this call.
      result.success(Engines.engine != null);
    } else if (call.method.equals("initEngine")) {
      List params = (List) call.arguments;
      String channelName = (String) params.get(0);
      String userType = (String) params.get(1);
      boolean isOneToMany = (boolean) params.get(2);

      // Both speaker and assistant count as speakers; every other string, including unknown ones,
      // is treated as a listener.
      boolean isSpeaker = userType.equals(EngineConfig.SPEAKER) || userType.equals(EngineConfig.ASSISTANT);

      EngineConfig config = new EngineConfig();
      // For example ("assistant", true) gives ROLE_SPEAKER, VIDEO_RESOLUTION_BIG and
      // CHANNEL_PROFILE_VIDEO_LIVE, while ("listener", false) gives ROLE_LISTENER,
      // VIDEO_RESOLUTION_SMALL and CHANNEL_PROFILE_VOICE_LIVE.
      config.role = isSpeaker?EngineConfig.ROLE_SPEAKER:EngineConfig.ROLE_LISTENER;
      config.resolution = isSpeaker?EngineConfig.VIDEO_RESOLUTION_BIG:EngineConfig.VIDEO_RESOLUTION_SMALL;
      config.audioQuality = EngineConfig.AUDIO_QUALITY_HIGH;
      config.channelProfile = isOneToMany? EngineConfig.CHANNEL_PROFILE_VIDEO_LIVE:EngineConfig.CHANNEL_PROFILE_VOICE_LIVE;
      Engines.engine.initEngine(config);
      result.success(null);
    } else if (call.method.equals("setRole")) {
      List params = (List) call.arguments;
      // Because the role starts as listener, any string not matched below also ends up as
      // ROLE_LISTENER.
      int role = EngineConfig.ROLE_LISTENER;
      if (EngineConfig.SPEAKER.equals(params.get(0)) || EngineConfig.ASSISTANT.equals(params.get(0))) {
        role = EngineConfig.ROLE_SPEAKER;
      } else if (EngineConfig.LISTENER.equals(params.get(0))) {
        role = EngineConfig.ROLE_LISTENER;
      } else if ("visitor".equals(params.get(0))) {

      }
      Engines.engine.setRole(role);
      result.success(null);
    } else if (call.method.equals("setRenderMode")) {
      List params = (List) call.arguments;
      String userId = (String) params.get(0);
      int renderMode = (int) params.get(1);
      Engines.engine.setRenderMode(userId, renderMode);
      result.success(null);
    } else if (call.method.equals("removeNativeView")) {
      // Unlike most calls here, the argument is a plain String user id, not a List.
      String userId = (String) call.arguments;
      Engines.engine.releaseVideoView(userId);
      result.success(null);
    } else if (call.method.equals("muteLocalAudioStream")) {
      List params = (List) call.arguments;
      boolean mute = (boolean) params.get(0);
      Engines.engine.muteLocalAudio(mute);
      result.success(null);
    } else if (call.method.equals("muteRemoteAudioStream")) {
      List params = (List) call.arguments;
      String userId = (String) params.get(0);
      boolean mute = (boolean) params.get(1);
      Engines.engine.muteRemoteAudioStream(userId,mute);
      result.success(null);
    } else if (call.method.equals("muteLocalVideoStream")) {
      List params = (List) call.arguments;
      boolean mute = (boolean) params.get(0);
      Engines.engine.muteLocalVideoStream(mute);
      result.success(null);
    } else if (call.method.equals("muteRemoteVideoStream")) {
      List params = (List) call.arguments;
      String userId = (String) params.get(0);
      boolean mute = (boolean) params.get(1);
      Engines.engine.muteRemoteVideoStream(userId,mute);
      result.success(null);
    } else if (call.method.equals("join")) {
      List params = (List) call.arguments;
      // Arguments arrive as [channelId, userId, token] and are passed to join in the order userId,
      // token, channelId.
      String channelId = (String) params.get(0);
      String userId = (String) params.get(1);
      String token = (String) params.get(2);
      Engines.engine.join(userId,token,channelId);
      result.success(null);
    } else if (call.method.equals("setMirror")) {
      List params = (List) call.arguments;
      String userId = (String) params.get(0);
      boolean mirror = (boolean) params.get(1);
      Engines.engine.setMirror(userId,mirror);
      result.success(null);
    } else if (call.method.equals("switchCamera")) {
      // The toggle requests the opposite of the current facing, so each call flips between front
      // and back.
      Engines.engine.switchCamera(!Engines.engine.isFrontCamera());
      result.success(null);
    } else if (call.method.equals("enableAudio")) {
      List params = (List) call.arguments;
      // Only the second list element is read; the first element is ignored.
      boolean enable = (boolean) params.get(1);
      Engines.engine.enableAudio(enable);
      result.success(null);
    } else if (call.method.equals("enableVideo")) {
      List params = (List) call.arguments;
      boolean enable = (boolean) params.get(1);
      Engines.engine.enableVideo(enable);
      result.success(null);
    } else if (call.method.equals("releaseEngine")) {
      // After this, every call except createEngine and getPlatformVersion gets NO_ENGINE until a
      // new engine is created.
      Engines.releaseEngine();
      result.success(null);
    } else if (call.method.equals("setRemoteBigStream")) {
      List params = (List) call.arguments;
      String userId = (String) params.get(0);
      boolean big = (boolean) params.get(1);
      // A true flag maps to VIDEO_STREAM_TYPE_HIGH (0) and false to VIDEO_STREAM_TYPE_LOW (1).
      Engines.engine.setRemoteVideoStreamType(userId,big?EngineConfig.VIDEO_STREAM_TYPE_HIGH:EngineConfig.VIDEO_STREAM_TYPE_LOW);
      result.success(null);
    } else {
      // Any unrecognised method name reaches this branch once an engine exists; without an engine
      // it is rejected earlier with NO_ENGINE.
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  /**
   * The activity lifecycle callbacks do nothing; the plugin relies only on the application
   * context.
   */
  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    return;
  }

  @Override
  public void onDetachedFromActivity() {
    return;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    return;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    return;
  }
}
