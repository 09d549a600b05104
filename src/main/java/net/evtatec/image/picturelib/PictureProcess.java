/*
 * Turns a gallery pick, a photo or a crop done by another app into local image file paths. A
 * request starts in execute or cropImageFile and ends only when the host Activity forwards its
 * result to onProcessResult. The listener, cameraFile, cropFile and cropSource fields carry state
 * across that round trip, so one instance should serve one request at a time. The clip and
 * maxPictureCount settings are read again when the result arrives. Gallery content Uris are copied
 * into a pictures folder in the cache dir.
 */
package net.evtatec.image.picturelib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.evtatec.image.picturelib.exception.CameraOpenException;
import net.evtatec.image.picturelib.listener.OnPicturePickListener;

/**
 * 从相册选图或用相机拍照, 可再用系统裁剪界面裁剪, 得到本地图片文件路径.
 * <p>
 * 选图/拍照/裁剪都通过 {@link Activity#startActivityForResult} 交给系统应用, Activity 的
 * onActivityResult 需转给 {@link #onProcessResult}, 结果经 {@link OnPicturePickListener} 返回.
 * 相机和裁剪的文件经 FileProvider (authority: 包名 + ".picturelib.fileprovider") 交给其他应用.
 */
public class PictureProcess {
    /** 相册选图 */
    public static final int REQUEST_CODE_GALLERY = 1104;
    /** 相机拍照 */
    public static final int REQUEST_CODE_CAMERA = 1105;
    /** 裁剪刚拍的照片 */
    public static final int REQUEST_CODE_CAMERA_CROP = 1106;
    /** 裁剪相册里选的图或已有的图片文件 */
    public static final int REQUEST_CODE_CROP = 1107;

    /**
     * If no installed app handles this action, starting it throws and crop falls back to returning
     * the source path.
     */
    private static final String ACTION_CROP = "com.android.camera.action.CROP";
    /**
     * FileProvider.getUriForFile throws unless a provider whose authority is the package name plus
     * this suffix is declared for the app.
     */
    private static final String AUTHORITY_SUFFIX = ".picturelib.fileprovider";

    private final Activity activity;
    private PictureFrom pictureFrom = PictureFrom.GALLERY;
    private boolean clip;
    /**
     * Also caps how many ClipData items onGalleryResult keeps.
     */
    private int maxPictureCount = 1;
    private int orientation;
    /**
     * Replaced by every execute and cropImageFile call; while it is null, results and errors are
     * dropped.
     */
    private OnPicturePickListener listener;

    /**
     * Set each time the camera is opened; onCameraResult reads it to find the photo.
     */
    private File cameraFile;
    /**
     * The crop app writes into this file; onCropResult checks its length to see whether cropping
     * produced anything.
     */
    private File cropFile;
    /**
     * Absolute path of the image being cropped, returned unchanged whenever cropping yields no
     * file.
     */
    private String cropSource;

    public PictureProcess(Activity activity) {
        this.activity = activity;
    }

    public void setPictureFrom(PictureFrom pictureFrom) {
        this.pictureFrom = pictureFrom;
    }

    /** 选图/拍照后是否裁剪 (只选一张时) */
    public void setClip(boolean clip) {
        this.clip = clip;
    }

    /** 相册一次最多选几张, 大于 1 时允许多选 (多选时不裁剪) */
    public void setMaxPictureCount(int maxPictureCount) {
        // Zero or negative counts become 1, meaning a single pick that may be cropped.
        this.maxPictureCount = Math.max(1, maxPictureCount);
    }

    /**
     * 选图界面的方向 (0 横屏, 1 竖屏; 个别机型需要 1). 系统相册/相机自行决定方向, 这里只记下.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** 按设置打开相册或相机. 打不开相机时 listener.onError 收到 {@link CameraOpenException}. */
    public void execute(OnPicturePickListener listener) {
        this.listener = listener;
        if (pictureFrom == PictureFrom.CAMERA) {
            openCamera();
        } else {
            openGallery();
        }
    }

    /** 裁剪一个图片文件; 没有可用的裁剪界面时直接返回原文件. */
    public void cropImageFile(File file, OnPicturePickListener listener) {
        this.listener = listener;
        crop(file, REQUEST_CODE_CROP);
    }

    /** 由 Activity.onActivityResult 调用; 不是本类发起的 requestCode 会被忽略. */
    public void onProcessResult(int requestCode, int resultCode, Intent data) {
        // Relies on the four request codes being consecutive, 1104 to 1107; a new code outside
        // that range would be ignored here.
        if (requestCode < REQUEST_CODE_GALLERY || requestCode > REQUEST_CODE_CROP) {
            return;
        }
        // Any non-OK result, including the user backing out of the crop screen, is reported as an
        // error rather than falling back to the uncropped image.
        if (resultCode != Activity.RESULT_OK) {
            notifyError(new Exception("Picture request " + requestCode + " canceled"));
            return;
        }
        if (requestCode == REQUEST_CODE_GALLERY) {
            onGalleryResult(data);
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            onCameraResult();
        } else {
            // Both crop codes end here, so REQUEST_CODE_CAMERA_CROP and REQUEST_CODE_CROP are
            // handled alike.
            onCropResult(data);
        }
    }

    private void openGallery() {
        // For example, maxPictureCount 3 skips ACTION_PICK and asks for a multi-select GET_CONTENT
        // chooser.
        boolean multiple = maxPictureCount > 1;
        if (!multiple) {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            try {
                activity.startActivityForResult(pick, REQUEST_CODE_GALLERY);
                return;
            } catch (ActivityNotFoundException e) {
                // 没有相册应用, 改用文件选择
            }
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (multiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
        } catch (ActivityNotFoundException e) {
            notifyError(e);
        }
    }

    private void openCamera() {
        try {
            // A new timestamped file for each shot; the camera writes into it through
            // EXTRA_OUTPUT, so the result Intent is not needed.
            cameraFile = newFile("camera_", ".jpg");
            Uri output = uriForFile(cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            notifyError(new CameraOpenException("No camera app found", e));
        } catch (Exception e) {
            // 照片文件建不了, 或没有相机权限
            notifyError(new CameraOpenException("Cannot open the camera", e));
        }
    }

    private void crop(File source, int requestCode) {
        // Saved before anything can throw, so the catch below can still return it.
        cropSource = source.getAbsolutePath();
        try {
            // May first copy the source into the cache when FileProvider cannot share its
            // location.
            Uri input = uriForFile(source);
            cropFile = newFile("crop_", ".temp");
            Uri output = uriForFile(cropFile);
            Intent intent = new Intent(ACTION_CROP);
            intent.setDataAndType(input, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // The grant flags also cover Uris in ClipData, which gives the crop app write access
            // to the output Uri as well as read access to the input.
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // 没有裁剪界面 (或文件无法共享): 用原图
            notifySuccess(Collections.singletonList(cropSource));
        }
    }

    private void onGalleryResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Stops at maxPictureCount; picking 5 images with a maximum of 3 keeps the first
                // 3.
                for (int i = 0; i < clipData.getItemCount() && uris.size() < maxPictureCount; i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            notifyError(new Exception("No picture selected"));
            return;
        }
        List<String> paths = new ArrayList<>();
        // One unreadable Uri aborts the whole batch with onError; copies already made stay in the
        // cache.
        try {
            for (Uri uri : uris) {
                paths.add(toFile(uri).getAbsolutePath());
            }
        } catch (IOException e) {
            notifyError(e);
            return;
        }
        // Multi-select results are never cropped, even with clip set.
        if (clip && paths.size() == 1) {
            crop(new File(paths.get(0)), REQUEST_CODE_CROP);
        } else {
            notifySuccess(paths);
        }
    }

    private void onCameraResult() {
        // A zero length means the camera app returned OK without writing the photo.
        if (cameraFile == null || cameraFile.length() == 0) {
            notifyError(new Exception("No photo taken"));
            return;
        }
        if (clip) {
            crop(cameraFile, REQUEST_CODE_CAMERA_CROP);
        } else {
            notifySuccess(Collections.singletonList(cameraFile.getAbsolutePath()));
        }
    }

    private void onCropResult(Intent data) {
        if (cropFile != null && cropFile.length() > 0) {
            notifySuccess(Collections.singletonList(cropFile.getAbsolutePath()));
            return;
        }
        // 有的裁剪应用忽略 output, 把缩略图放在 "data" 里
        Object bitmap = data == null ? null : data.getParcelableExtra("data");
        if (bitmap instanceof Bitmap && cropFile != null) {
            // Compressed as JPEG at quality 100 over the empty cropFile.
            try (OutputStream out = new FileOutputStream(cropFile)) {
                ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 100, out);
                notifySuccess(Collections.singletonList(cropFile.getAbsolutePath()));
                return;
            } catch (IOException e) {
                // 用原图
            }
        }
        // Last resort: the crop returned OK but left no usable output, so the uncropped path is
        // reported as success.
        notifySuccess(Collections.singletonList(cropSource));
    }

    /** file:// 直接取路径, content:// 复制到缓存目录 */
    private File toFile(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = activity.getContentResolver();
        // For example, image/png gives a .png copy; a type with no known extension gives .jpg.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = newFile("gallery_", "." + (extension == null ? "jpg" : extension));
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            copy(in, file);
        }
        return file;
    }

    /** 文件的 content Uri; 文件不在 FileProvider 的目录下时先复制到缓存目录 */
    private Uri uriForFile(File file) throws IOException {
        String authority = activity.getPackageName() + AUTHORITY_SUFFIX;
        try {
            return FileProvider.getUriForFile(activity, authority, file);
        } catch (IllegalArgumentException e) {
            // A missing file cannot be copied, so the original exception reaches the caller's
            // catch.
            if (!file.isFile()) {
                throw e;
            }
            File copy = newFile("copy_", ".jpg");
            try (InputStream in = new FileInputStream(file)) {
                copy(in, copy);
            }
            return FileProvider.getUriForFile(activity, authority, copy);
        }
    }

    private File newFile(String prefix, String suffix) {
        // getExternalCacheDir returns null when shared storage is unavailable, and the internal
        // cache is used then.
        File root = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File dir = new File(root, "pictures");
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + suffix);
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until end of stream; the caller closes the input.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    private void notifySuccess(List<String> paths) {
        if (listener != null) {
            listener.onSuccess(paths);
        }
    }

    private void notifyError(Exception e) {
        if (listener != null) {
            listener.onError(e);
        }
    }
}
