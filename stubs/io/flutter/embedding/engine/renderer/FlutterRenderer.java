// Stand-in for the Flutter renderer (io.flutter), which is not served here: see README "Stand-ins".
// Nothing is rendered by Dart here: a frame is what the view it is attached to draws.
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class FlutterRenderer {
    private final View view;

    public FlutterRenderer(View view) {
        this.view = view;
    }

    public Bitmap getBitmap() {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        // Flutter's renderer returns its latest rendered frame; this stub draws the attached view
        // onto white instead.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
