/*
 * Downloads a URL to a file with a blocking OkHttp call. It streams the response body in 8 KB
 * chunks and reports integer percentages only when they change. A failed response or any exception
 * ends in error; otherwise success is called after the response is closed.
 */
package com.briretix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Http {

    /**
     * One client is shared by every download.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface DownloadProgress {
        /** 已下载的百分比 (0-100), 长度未知时不回调 */
        void progress(int progress);

        void success();

        void error();
    }

    /**
     * 把 url 下载到 path. 在调用线程上阻塞执行, 调用方需在后台线程调用.
     */
    public static void downloadWithProgress(String url, String path, DownloadProgress downloadProgress) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                downloadProgress.error();
                return;
            }
            // OkHttp reports -1 when the length is unknown, and the total > 0 check then
            // suppresses progress.
            long total = body.contentLength();
            File file = new File(path);
            if (file.getParentFile() != null) {
                // Creates any missing parent folders so FileOutputStream can create the file.
                file.getParentFile().mkdirs();
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Multiplying in long before dividing keeps precision. For example,
                        // done=4096 and total=8192 gives 50.
                        int percent = (int) (done * 100 / total);
                        // Reports a percentage only once, even though many 8 KB reads can round to
                        // the same value.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            downloadProgress.progress(percent);
                        }
                    }
                }
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadProgress.error();
            return;
        }
        downloadProgress.success();
    }
}
