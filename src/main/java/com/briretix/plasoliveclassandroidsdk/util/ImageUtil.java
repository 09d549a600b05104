/*
 * Reads an image file's pixel size by decoding only its header into BitmapFactory.Options.
 */
package com.briretix.plasoliveclassandroidsdk.util;

import android.graphics.BitmapFactory;

public class ImageUtil {

    /**
     * 读取图片文件的宽高 (只解码边界, 不加载像素).
     *
     * @return {width, height}; 不是图片或读取失败时为 {0, 0}
     */
    public static int[] getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // outWidth and outHeight are -1 when decoding fails, hence the clamp to 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
