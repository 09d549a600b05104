/*
 * Copies one asset into a file, creating the destination directory first.
 */
package com.briretix.plasoliveclassandroidsdk.skin.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetFileUtils {

    /**
     * 把 assets 里的 assetPath 复制为 destDir/fileName (已有的覆盖).
     */
    public static void copyAssetFile(Context context, String assetPath, String destDir, String fileName) throws IOException {
        File dir = new File(destDir);
        // The mkdirs result is ignored; a directory that could not be created shows up as an
        // IOException from FileOutputStream.
        dir.mkdirs();
        File dest = new File(dir, fileName);
        // Both streams are closed even when open, read or write throws, and the IOException
        // reaches the caller.
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
