/*
 * Callback for PictureProcess results; cancellations and empty picks arrive as onError.
 */
package net.evtatec.image.picturelib.listener;

import java.util.List;

/**
 * 选图/拍照/裁剪的结果.
 */
public interface OnPicturePickListener {
    /** 得到的图片文件路径 */
    void onSuccess(List<String> paths);

    void onError(Exception e);
}
