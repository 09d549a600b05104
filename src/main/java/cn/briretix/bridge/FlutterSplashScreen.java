/*
 * A splash screen for the Flutter fragment that inflates a fixed layout and hands control to
 * Flutter at once.
 */
package cn.briretix.bridge;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briretix.plasoliveclassandroidsdk.R;

import io.flutter.embedding.android.SplashScreen;

public class FlutterSplashScreen implements SplashScreen {

    private View splashView;
    @Nullable
    @Override
    public View createSplashView(@NonNull Context context, @Nullable Bundle bundle) {
        splashView = LayoutInflater.from(context).inflate(R.layout.layout_flutter_splash_screen, null);
        return splashView;
    }

    @Override
    public void transitionToFlutter(@NonNull Runnable runnable) {
        // Calls the completion callback immediately, with no transition animation.
        runnable.run();
    }
}
