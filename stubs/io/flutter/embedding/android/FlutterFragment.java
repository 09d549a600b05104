// Stand-in for the Flutter embedding (io.flutter), which is not served here: see README "Stand-ins".
// It shows the cached engine's render surface (blank: no Dart runs here) and forwards the host
// activity's events to the engine as the real fragment does.
package io.flutter.embedding.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.common.MethodChannel;

/**
 * Gets the engine from FlutterEngineCache by the id that CachedEngineFragmentBuilder puts in its
 * arguments. It shows that engine in a FlutterView, using a texture view when the render-mode
 * argument is texture and a surface view otherwise. It destroys the engine along with its view
 * when the builder asked for that.
 */
public class FlutterFragment extends Fragment {
    private static final String ARG_ENGINE_ID = "cached_engine_id";
    private static final String ARG_RENDER_MODE = "flutterview_render_mode";
    private static final String ARG_DESTROY_ENGINE = "destroy_engine_with_fragment";

    private FlutterEngine engine;

    public FlutterFragment() {
        setArguments(new Bundle());
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }

    public void onFlutterSurfaceViewCreated(FlutterSurfaceView flutterSurfaceView) {
    }

    public void onFlutterTextureViewCreated(FlutterTextureView flutterTextureView) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        engine = FlutterEngineCache.getInstance().get(getArguments().getString(ARG_ENGINE_ID));
        if (engine == null) {
            throw new IllegalStateException("The requested cached FlutterEngine does not exist");
        }
        FlutterView flutterView = new FlutterView(requireContext());
        FlutterRenderer renderer = new FlutterRenderer(flutterView);
        if (RenderMode.texture.name().equals(getArguments().getString(ARG_RENDER_MODE))) {
            FlutterTextureView textureView = new FlutterTextureView(requireContext());
            textureView.attachToRenderer(renderer);
            flutterView.addView(textureView);
            onFlutterTextureViewCreated(textureView);
        } else {
            FlutterSurfaceView surfaceView = new FlutterSurfaceView(requireContext());
            surfaceView.attachToRenderer(renderer);
            flutterView.addView(surfaceView);
            onFlutterSurfaceViewCreated(surfaceView);
        }
        SplashScreen splashScreen = provideSplashScreen();
        if (splashScreen != null) {
            View splashView = splashScreen.createSplashView(requireContext(), savedInstanceState);
            if (splashView != null) {
                flutterView.addView(splashView);
                // The stand-in renders its first (blank) frame at once.
                splashScreen.transitionToFlutter(() -> flutterView.removeView(splashView));
            }
        }
        return flutterView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (engine != null && getArguments().getBoolean(ARG_DESTROY_ENGINE)) {
            engine.destroy();
        }
    }

    /**
     * Empty, as are the three methods below it; the real fragment passes these activity events on
     * to its engine and attached plugins.
     */
    public void onPostResume() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onUserLeaveHint() {
    }

    public void onTrimMemory(int level) {
    }

    public void onBackPressed() {
        if (engine != null) {
            new MethodChannel(engine.getDartExecutor(), "flutter/navigation").invokeMethod("popRoute", null);
        }
    }

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;
        private final String engineId;
        private RenderMode renderMode = RenderMode.surface;
        private boolean destroyEngineWithFragment = false;

        protected CachedEngineFragmentBuilder(Class<? extends FlutterFragment> subclass, String engineId) {
            this.fragmentClass = subclass;
            this.engineId = engineId;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        /**
         * Ignores its argument, so every fragment keeps the default; the real builder stores the
         * transparency mode in the fragment's arguments.
         */
        public CachedEngineFragmentBuilder transparencyMode(TransparencyMode transparencyMode) {
            return this;
        }

        public CachedEngineFragmentBuilder destroyEngineWithFragment(boolean destroyEngineWithFragment) {
            this.destroyEngineWithFragment = destroyEngineWithFragment;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                Bundle args = new Bundle();
                args.putString(ARG_ENGINE_ID, engineId);
                args.putString(ARG_RENDER_MODE, renderMode.name());
                args.putBoolean(ARG_DESTROY_ENGINE, destroyEngineWithFragment);
                fragment.setArguments(args);
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not instantiate FlutterFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }
}
