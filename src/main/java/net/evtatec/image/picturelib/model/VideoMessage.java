/*
 * Value object whose three fields are final and are set only by the constructor, so a VideoMessage
 * never changes after creation.
 */
package net.evtatec.image.picturelib.model;

import android.graphics.Bitmap;

/**
 * 可选择的一个视频: 路径, 缩略图和时长 (秒).
 */
public class VideoMessage {
    private final String path;
    private final Bitmap bitmap;
    private final long duration;

    public VideoMessage(String path, Bitmap bitmap, long duration) {
        this.path = path;
        this.bitmap = bitmap;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** 时长, 单位秒 */
    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        // The thumbnail is left out, so logging a VideoMessage prints only its path and duration.
        return "VideoMessage{path='" + path + "', duration=" + duration + "}";
    }
}
