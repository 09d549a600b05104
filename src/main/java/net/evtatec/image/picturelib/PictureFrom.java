/*
 * Chooses whether PictureProcess.execute opens the gallery or the camera.
 */
package net.evtatec.image.picturelib;

/**
 * 图片来源: 相册或相机.
 */
public enum PictureFrom {
    GALLERY,
    CAMERA
}
