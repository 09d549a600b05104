/*
 * Builds each "prtcwview" platform view by treating the creation argument as a user id and
 * wrapping the view the current engine returns for it, so an engine must exist first.
 */
package cn.briretix.prtcw;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class VideoViewFactory extends PlatformViewFactory {

    public VideoViewFactory(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        String userId = (String) args;
        return new PrtcwView(Engines.engine.getVideoView(userId));
    }

}
