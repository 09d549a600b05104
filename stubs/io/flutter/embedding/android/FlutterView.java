// Stand-in for the Flutter embedding (io.flutter), which is not served here: see README "Stand-ins".
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

/** The view that holds the engine's render surface. */
public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
