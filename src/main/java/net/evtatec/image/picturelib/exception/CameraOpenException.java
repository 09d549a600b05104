/*
 * Checked exception that PictureProcess passes to onError when the camera intent cannot be
 * started.
 */
package net.evtatec.image.picturelib.exception;

/**
 * 无法打开相机 (没有可拍照的应用, 或照片文件无法创建).
 */
public class CameraOpenException extends Exception {
    public CameraOpenException(String message) {
        super(message);
    }

    public CameraOpenException(String message, Throwable cause) {
        super(message, cause);
    }
}
