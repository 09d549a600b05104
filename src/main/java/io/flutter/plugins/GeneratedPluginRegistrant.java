package io.flutter.plugins;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The Flutter module's plugin list: the engine calls it when it is created, so the SDK's own
 * plugins attach to every FlutterEngine (the one FlutterModule.init caches among them).
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new cn.briretix.mp3_recorder.Mp3RecorderPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin mp3_recorder, cn.briretix.mp3_recorder.Mp3RecorderPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new cn.briretix.prtcw.PrtcwPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin prtcw, cn.briretix.prtcw.PrtcwPlugin", e);
    }
  }
}
