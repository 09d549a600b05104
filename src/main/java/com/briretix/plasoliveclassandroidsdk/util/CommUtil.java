/*
 * Static helpers with no shared state. The least obvious one, getPath, turns a file or content Uri
 * into a local path. It reads a direct file path from the provider when that file is readable, and
 * otherwise copies the stream into the cache's documents directory.
 */
package com.briretix.plasoliveclassandroidsdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class CommUtil {

    /** 大屏（large 及以上）设备按平板处理 */
    public static boolean isPad(Context context) {
        // Size classes are ordered small < normal < large < xlarge, so large and xlarge both count
        // as pads.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** {a=1, b=2} -> "a=1&b=2"（entrySep 为 "&"，kvSep 为 "=" 时） */
    public static String mapToString(Map<?, ?> map, String entrySep, String kvSep) {
        StringBuilder sb = new StringBuilder();
        // A null or empty map gives an empty string. The separator goes before each entry except
        // the first, and null keys or values print as "null".
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(entrySep);
                }
                sb.append(entry.getKey()).append(kvSep).append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /** 白板上音视频 (含屏幕共享) 对象的最大数量: 平板 4 个, 手机 2 个 */
    private static final int MAX_MEDIA_COUNT_PAD = 4;
    private static final int MAX_MEDIA_COUNT_PHONE = 2;

    public static int getMaxMediaCount(Context context) {
        return isPad(context) ? MAX_MEDIA_COUNT_PAD : MAX_MEDIA_COUNT_PHONE;
    }

    /** 下载文件的保存路径: 应用缓存目录下的 download/name */
    public static String getDownloadFilePath(Context context, String name) {
        File dir = new File(context.getCacheDir(), "download");
        dir.mkdirs();
        // Only the directory is created; the returned file may not exist yet.
        return new File(dir, name).getAbsolutePath();
    }

    /** "/a/b/c.pdf" -> "c.pdf" */
    public static String getFileNameByPath(String path) {
        if (path == null) {
            return null;
        }
        // Without any '/', lastIndexOf gives -1 and the whole string is returned; a path ending in
        // '/' gives an empty string.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * file:// 或 content:// 的 Uri 转为本地文件路径. content 没有可读的文件路径时
     * (如文档选择器返回的 Uri), 复制到缓存目录 documents/ 下 (保留原文件名) 并返回该路径.
     *
     * @return 路径; 读取失败时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Schemes other than file and content, such as http, give null.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex != -1) {
                    String data = cursor.getString(dataIndex);
                    // The DATA path is used only when that file exists and can be read.
                    if (data != null && new File(data).canRead()) {
                        return data;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex != -1) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            // Query failures are printed and the method still tries to copy the stream.
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        // A name containing '/' would place the copy outside documents/, so it is replaced by
        // "file_" followed by the current milliseconds.
        if (TextUtils.isEmpty(name) || name.contains("/")) {
            name = "file_" + System.currentTimeMillis();
        }
        File dir = new File(context.getCacheDir(), "documents");
        dir.mkdirs();
        // A file with the same name already in documents/ is overwritten.
        File file = new File(dir, name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
