/*
 * Turns a text string into a QR code bitmap. The ZXing encoder builds a module matrix, and the
 * method copies that matrix pixel by pixel into an ARGB bitmap, with black for set modules and
 * white for the rest.
 */
package com.briretix.plasoliveclassandroidsdk.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class ZXingUtils {

    /**
     * 生成二维码图片（白底黑码）
     *
     * @param content 二维码内容
     * @param width   宽度
     * @param height  高度
     * @return 二维码，内容为空或生成失败时返回 null
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        // The encoder rejects empty content, so null or "" returns null here instead of reaching
        // it.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII content, such as Chinese text, encode as its actual bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A quiet zone one module wide keeps the code close to the bitmap edges.
            hints.put(EncodeHintType.MARGIN, 1);
            // Negative sizes are raised to 0 before reaching the encoder. The requested size acts
            // as a minimum, so the matrix may come out larger than asked.
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    Math.max(width, 0), Math.max(height, 0), hints);
            // The bitmap uses the matrix's real size, not the requested width and height.
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are stored row-major: module (x, y) goes to index y * w + x.
                    pixels[y * w + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
