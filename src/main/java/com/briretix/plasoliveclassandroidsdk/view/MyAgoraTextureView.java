/*
 * Subclasses AgoraTextureView with its context and context-plus-attributes constructors only,
 * adding no behavior of its own.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.util.AttributeSet;

import io.agora.rtc.mediaio.AgoraTextureView;

public class MyAgoraTextureView extends AgoraTextureView {
    public MyAgoraTextureView(Context context) {
        super(context);
    }

    public MyAgoraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
