/*
 * Bridges a Flutter method channel named mp3_recorder to a single MP3Recorder kept in the recorder
 * field. init and cutter replace that recorder with one for the file path passed as the argument,
 * stopping any previous one first; init also starts and pauses it on a background thread. The
 * other commands act on the current recorder and reply with an error when none exists yet. Most of
 * them answer with its duration. The start branch and the background init both lock on the
 * recorder instance, so their start calls do not overlap.
 */
package cn.briretix.mp3_recorder;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.czt.mp3recorder.MP3Recorder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.IOException;

public class Mp3RecorderPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel used for the communication between Flutter and native Android.
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached.
  private MethodChannel channel;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    // Registers this instance as the handler under the same channel name that registerWith uses.
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "mp3_recorder");
    channel.setMethodCallHandler(this);
  }

  /**
   * Entry point for the older registrar-based plugin API; each call creates a fresh plugin with
   * its own recorder.
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "mp3_recorder");
    channel.setMethodCallHandler(new Mp3RecorderPlugin());
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    switch (call.method) {
      case "getPlatformVersion":
        result.success("Android " + Build.VERSION.RELEASE);
        break;
      case "init": {
        String path = (String) call.arguments();
        // The previous recorder is stopped before its reference is dropped.
        if (recorder != null) {
          recorder.stop();
          recorder = null;
        }
        recorder = new MP3Recorder(new File(path));
        // Captured in a final local so the thread works on this instance even if a later init or
        // cutter replaces the field.
        final MP3Recorder initRecorder = recorder;
        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            try {
              synchronized (initRecorder) {
                // Start followed by pause runs under the recorder's lock, the same lock the start
                // branch takes.
                initRecorder.start();
                initRecorder.pause();
              }
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        };
        new Thread(runnable).start();
        // Read straight away without waiting for the thread, so the reply can be sent before start
        // and pause have run.
        int duration = recorder.getDuration();
        System.out.println("init " + duration);
        result.success(duration);
        break;
      }
      case "resume":
      // resume falls through to start, so both call start on the current recorder.
      case "start": {
        System.out.println("start " + recorder);
        if (recorder == null) {
          result.error("Not initialized yet", null, null);
          return;
        }
        try {
          synchronized (recorder) {
            recorder.start();
          }
        } catch (IOException e) {
          e.printStackTrace();
          result.error("Start failed", e.getMessage(), null);
          return;
        }
        long l = System.currentTimeMillis();
        int duration = recorder.getDuration();
        // Logs how many milliseconds getDuration took.
        Log.d("flutter","getDuration: " + (System.currentTimeMillis() - l));
        result.success(duration);
        break;
      }
      case "stop": {
        System.out.println("stop " + recorder);
        if (recorder == null) {
          result.error("Not initialized yet", null, null);
          return;
        }
        recorder.stop();
        result.success(recorder.getDuration());
        break;
      }
      case "pause": {
        System.out.println("pause " + recorder);
        if (recorder == null) {
          result.error("Not initialized yet", null, null);
          return;
        }
        recorder.pause();
        result.success(recorder.getDuration());
        break;
      }
      case "duration": {
        System.out.println("duration " + recorder);
        if (recorder == null) {
          result.error("Not initialized yet", null, null);
          return;
        }
        result.success(recorder.getDuration());
        break;
      }
      case "cutter": {
        String path = (String) call.arguments();
        if (recorder != null) {
          recorder.stop();
          recorder = null;
        }
        // Unlike init, this new recorder is neither started nor paused.
        recorder = new MP3Recorder(new File(path));
        int duration = recorder.getDuration();
        System.out.println("cutter " + duration);
        result.success(duration);
        break;
      }
      case "cut":
        System.out.println("cut " + recorder);
        if (recorder == null) {
          result.error("Not initialized yet", null, null);
          return;
        }
        // The argument must be an Integer; any other type makes the cast throw ClassCastException.
        int arguments = (Integer) call.arguments();
        recorder.cut(arguments);
        result.success(null);
        break;
      case "repair":
        System.out.println("repair " + recorder);
        if (recorder == null) {
          result.error("Not initialized yet", null, null);
          return;
        }
        recorder.checkAndRepair();
        result.success(null);
        break;
      default:
        result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    // Only the handler is detached; the recorder field is left as it is.
    channel.setMethodCallHandler(null);
  }

  /**
   * Shared by every command; null until init or cutter runs.
   */
  private MP3Recorder recorder;
}
