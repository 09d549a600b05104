// Stand-in for the Flutter embedding (io.flutter), which is not served here: see README "Stand-ins".
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterSurfaceView extends SurfaceView {
    private FlutterRenderer renderer;

    public FlutterSurfaceView(Context context) {
        super(context);
    }

    void attachToRenderer(FlutterRenderer renderer) {
        this.renderer = renderer;
    }

    public FlutterRenderer getAttachedRenderer() {
        return renderer;
    }
}
