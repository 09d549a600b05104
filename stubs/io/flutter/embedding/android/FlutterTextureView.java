// Stand-in for the Flutter embedding (io.flutter), which is not served here: see README "Stand-ins".
package io.flutter.embedding.android;

import android.content.Context;
import android.view.TextureView;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterTextureView extends TextureView {
    private FlutterRenderer renderer;

    public FlutterTextureView(Context context) {
        super(context);
    }

    void attachToRenderer(FlutterRenderer renderer) {
        this.renderer = renderer;
    }

    public FlutterRenderer getAttachedRenderer() {
        return renderer;
    }
}
