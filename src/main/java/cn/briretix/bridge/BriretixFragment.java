/*
 * A Flutter fragment that shows a custom splash view and remembers whichever Flutter render view
 * it is given, so getBitmap can snapshot the current frame. It also keeps onDestroyView from
 * throwing. withCachedEngine returns a builder bound to this subclass, so fragments built on a
 * cached engine get these overrides.
 */
package cn.briretix.bridge;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;

import java.lang.reflect.Field;

public class BriretixFragment extends FlutterFragment {


    private FlutterSurfaceView surfaceView;
    private FlutterTextureView mTextuerView;

    @Nullable
    @Override
    public SplashScreen provideSplashScreen() {
        return new FlutterSplashScreen();
    }

    @Override
    public void onFlutterSurfaceViewCreated(@NonNull FlutterSurfaceView flutterSurfaceView) {
        super.onFlutterSurfaceViewCreated(flutterSurfaceView);
        this.surfaceView = flutterSurfaceView;
    }

    @Override
    public void onFlutterTextureViewCreated(@NonNull FlutterTextureView flutterTextureView) {
        super.onFlutterTextureViewCreated(flutterTextureView);
        this.mTextuerView = flutterTextureView;
    }

    @Override
    public void onDestroyView() {
        // If normal teardown throws, the exception is swallowed. Reflection then walks
        // FlutterFragment's private delegate to its flutterView and sets that view's flutterEngine
        // field to null. These field names must match the Flutter embedding in use; a mismatch
        // throws, and that error is only printed.
        try {
            super.onDestroyView();
        } catch (Exception e) {
            try {
                Field fragmentDelegateField = FlutterFragment.class.getDeclaredField("delegate");
                fragmentDelegateField.setAccessible(true);
                Object flutterActivityAndFragmentDelegate = fragmentDelegateField.get(this);
                Field flutterViewField = flutterActivityAndFragmentDelegate.getClass().getDeclaredField("flutterView");
                flutterViewField.setAccessible(true);
                FlutterView flutterView = (FlutterView) flutterViewField.get(flutterActivityAndFragmentDelegate);
                Field flutterEngineField = flutterView.getClass().getDeclaredField("flutterEngine");
                flutterEngineField.setAccessible(true);
                flutterEngineField.set(flutterView, null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    public Bitmap getBitmap(){
        // The texture view is tried first and snapshots itself; the surface view's bitmap comes
        // from its attached renderer. Returns null when neither view has a renderer attached.
        if(this.mTextuerView !=null && this.mTextuerView.getAttachedRenderer()!=null){
            return this.mTextuerView.getBitmap();
        }
        if(this.surfaceView !=null && this.surfaceView.getAttachedRenderer()!=null){
            return this.surfaceView.getAttachedRenderer().getBitmap();
        }
        return null;
    }

    @NonNull
    public static CachedEngineFragmentBuilder withCachedEngine(@NonNull String engineId){
        return new BriretixCachedEngineFragmentBuilder(BriretixFragment.class,engineId);
    }

    /**
     * Exists to reach the protected CachedEngineFragmentBuilder constructor with this fragment
     * subclass.
     */
    public static class BriretixCachedEngineFragmentBuilder extends CachedEngineFragmentBuilder{

        protected BriretixCachedEngineFragmentBuilder(@NonNull Class<? extends FlutterFragment> subClass,@NonNull String engineId) {
            super(subClass, engineId);
        }
    }
}
