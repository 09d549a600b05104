/*
 * Base activity that hosts a full-screen board and inserts content into it. onCreate first checks
 * for camera, audio and storage permissions. If any is missing it requests them and defers init,
 * and it finishes the activity if the request is denied. init subscribes to theme and media-count
 * messages, and subclasses then call setupBaseUimpeUI to start the board and place the toolbar and
 * board fragments. insertObject routes each object by type: PPT and audio/video go straight into
 * insert requests, PDFs and documents are downloaded or converted and shown in a preview fragment
 * whose chosen pages become image inserts, and images are downloaded, cropped through
 * PictureProcess and inserted. The media counters, updated by messages, cap how many audio/video
 * objects can be added.
 */
package com.briretix.plasoliveclassandroidsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import cn.briretix.Globals;
import cn.briretix.GlobalsKt;
import cn.briretix.api.HttpUtils;
import cn.briretix.bridge.TimeoutRequestResult;
import cn.briretix.bridge.msg.CTMessage;
import cn.briretix.bridge.msg.CtrlMessageKey;
import cn.briretix.bridge.msg.Message;
import cn.briretix.bridge.msg.MessageCenter;
import cn.briretix.bridge.msg.MessageCenterKt;
import cn.briretix.bridge.msg.MessageObserver;
import cn.briretix.bridge.msg.ThemeMessage;
import cn.briretix.server.req.dealtool.ConvertToPdfRequest;
import cn.briretix.server.req.dealtool.InsertAVRequest;
import cn.briretix.server.req.dealtool.InsertImageRequest;
import cn.briretix.server.req.dealtool.InsertImagesRequest;
import cn.briretix.server.req.dealtool.InsertPPTRequest;
import cn.briretix.upime.IResourceProvider;
import cn.briretix.upime.UpimeBoard;
import cn.briretix.upime.UpimeObject;

import com.briretix.plasoliveclassandroidsdk.fragment.PdfPreview;
import com.briretix.plasoliveclassandroidsdk.fragment.ToolBar;
import com.briretix.plasoliveclassandroidsdk.skin.SkinHelper;
import com.briretix.plasoliveclassandroidsdk.skin.SkinInflaterFactory;
import com.briretix.plasoliveclassandroidsdk.util.CommUtil;
import com.briretix.plasoliveclassandroidsdk.util.ImageUtil;
import com.briretix.plasoliveclassandroidsdk.view.data.SkinBean;
import com.briretix.plasoliveclassandroidsdk.view.v2.GroupOperationDialog;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evtatec.image.picturelib.PictureFrom;
import net.evtatec.image.picturelib.PictureProcess;
import net.evtatec.image.picturelib.listener.OnPicturePickListener;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * While resumed, the activity registers itself in Globals as the current UpimeBoard, so
 * insertObject and exit can be reached from outside; onDestroy clears that entry.
 */
public abstract class BaseUpimeActivity extends BriretixFFActivity implements UpimeBoard {
    /**
     * Read in init into skinId; when the intent lacks this extra, skinId stays -1.
     */
    public static final String EXTRA_SKIN_ID = "extra_skin_id";

    /**
     * Holds the same three permissions that checkUpimeNeedPermissions tests one by one, so the two
     * must be changed together.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * onPermissionNotGranted finishes the activity only for this request code.
     */
    private static final int REQUEST_PERMISSION = 1000;

    final Logger logger = Logger.getLogger(getClass());

    protected Context mContext;
    protected Activity mActivity;
    protected boolean mIsPad;
    protected ToolBar toolBar;

    /**
     * These three counts are overwritten by CMD_MEDIA_COUNT messages, and their sum is compared
     * with the maximum media count in insertObject.
     */
    protected int videoCount = 0;
    protected int audioCount = 0;
    protected int screenShareCount = 0;
    /**
     * Updated only when a media-count message carries a fifth entry; this class never reads it.
     */
    protected int smallBoardCount = 0;
    private GroupOperationDialog dialog;

    /**
     * Created in init, so it is null until permissions are granted and init has run.
     */
    private PictureProcess mPictureProcess;
    protected int skinId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SkinInflaterFactory.setFactory(this);
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;

        // When any permission is missing, initExtra and init wait for onRequestPermissionsResult,
        // and init then gets null instead of the saved state.
        if (!checkUpimeNeedPermissions()) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSION);
        } else {
            initExtra();
            init(savedInstanceState);
        }
    }

    /**
     * requestCode is ignored here, and init receives a null bundle because the original one is no
     * longer available.
     */
    private void onPermissionGranted(int requestCode) {
        initExtra();
        init(null);
    }

    private void onPermissionNotGranted(int requestCode) {
        if (requestCode == REQUEST_PERMISSION) {
            finish();
        }
    }

    /**
     * Empty hook that runs just before init, on both the direct path and the permission-granted
     * path.
     */
    protected void initExtra() {
    }

    protected void init(Bundle savedInstanceState) {
        mIsPad = CommUtil.isPad(this);
        skinId = getIntent().getIntExtra(EXTRA_SKIN_ID, -1);
        flutterModule.init(this, false);
        mPictureProcess = new PictureProcess(this);
        // Hides the system bars again whenever they reappear, meaning whenever the fullscreen flag
        // is cleared, so the board stays immersive.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener((i) -> {
            if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                hideSystemUI();
            }
        });
        // Theme notices are keyed to ThemeMessage; the observer is removed in onDestroy.
        MessageCenter.INSTANCE.subscribe(cmdObserver, new CtrlMessageKey(MessageCenterKt.CMD_BK_PAPER_NOTICE, ThemeMessage.class), new CtrlMessageKey(MessageCenterKt.CMD_MEDIA_COUNT));
    }

    /**
     * Returns false at the first missing permission and logs only that one; it returns true only
     * when all three are granted.
     */
    private boolean checkUpimeNeedPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.e("BriretixLCSDK", "permission needed: " + Manifest.permission.CAMERA);
            return false;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.e("BriretixLCSDK", "permission needed: " + Manifest.permission.RECORD_AUDIO);
            return false;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.e("BriretixLCSDK", "permission needed: " + Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    /**
     * Dispatches on message type to the two handlers and returns false for every message, whatever
     * its type.
     */
    private MessageObserver cmdObserver = new MessageObserver() {
        @Override
        public boolean onMessage(@NotNull Message msg, @NotNull MethodChannel.Result result) {
            if (msg.getType() == MessageCenterKt.CMD_BK_PAPER_NOTICE) {
                handleThemeChanged((ThemeMessage) msg);
            } else if (msg.getType() == MessageCenterKt.CMD_MEDIA_COUNT) {
                handleMediaCountChanged((CTMessage) msg);
            }
            return false;
        }
    };

    /**
     * Reads list positions 1 to 3 as the audio, video and screen-share counts, leaving position 0
     * unread. For example, a list of [x, 2, 1, 0] gives audio 2, video 1 and screen 0. A
     * non-Integer entry throws ClassCastException.
     */
    private void handleMediaCountChanged(CTMessage msg) {
        audioCount = (Integer) msg.getMessageList().get(1);
        videoCount = (Integer) msg.getMessageList().get(2);
        screenShareCount = (Integer) msg.getMessageList().get(3);

        // A fifth entry is optional; when it is absent, smallBoardCount keeps its previous value.
        if (msg.getMessageList().size() > 4) {
            smallBoardCount = (Integer) msg.getMessageList().get(4);
        }

        logger.info(String.format("Media count changed. audio:%d, video:%d, screen:%d, Max:%d", audioCount, videoCount, screenShareCount, CommUtil.getMaxMediaCount(BaseUpimeActivity.this)));
    }

    private void handleThemeChanged(ThemeMessage msg) {
        SkinBean skinBean;
        skinBean = msg.getMatchedSkin();
        // Without a matching skin, the current skin stays and the miss is only logged.
        if (skinBean != null) {
            SkinHelper.setSkin(BaseUpimeActivity.this, skinBean);
            logger.debug("Theme changed");
        } else {
            logger.error("No matched theme");
        }
    }

    protected void showExitDialog(String msg) {
        // Any dialog already showing is dismissed first, so at most one exit dialog exists at a
        // time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new GroupOperationDialog(this);
        dialog.setContent(getString(R.string.general_prompt), msg);
        // The dialog cannot be cancelled and has no cancel button, so the user's only way out is
        // OK, which finishes the activity.
        dialog.setCancelable(false);
        dialog.setOkContent(R.string.exit);
        dialog.setClickOKButton(view -> {
            dialog.dismiss();
            finish();
        });
        dialog.hideCancel();
        dialog.show();
    }

    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public boolean isPad() {
        return mIsPad;
    }

    /**
     * Runs only while both the toolbar and the board fragment are still null, so repeated calls do
     * nothing. startUpime receives the subclass parameters before buildUI creates the board
     * fragment.
     */
    protected void setupBaseUimpeUI(int toolBarWrapperId, int uimpeFragmentId) {
        if (toolBar == null && upimeFragment == null) {
            flutterModule.startUpime(getUpimeParams());

            toolBar = ToolBar.getToolBar();
            getSupportFragmentManager().beginTransaction().replace(toolBarWrapperId, toolBar).commit();

            upimeFragment = flutterModule.buildUI();
            getSupportFragmentManager().beginTransaction().replace(uimpeFragmentId, upimeFragment).commit();
        }
    }

    /**
     * Parameters that setupBaseUimpeUI passes to flutterModule.startUpime.
     */
    protected abstract Map<String, Object> getUpimeParams();

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is kept on while the activity is resumed, and onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Posted to the handler so that hiding the bars runs after onResume has returned.
        handler.post(() -> hideSystemUI());

        // A weak reference, so the global entry does not keep a destroyed activity alive.
        Globals.INSTANCE.setCurrentUpimeBoard(new WeakReference<>(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // The board entry is cleared and the observer removed before super.onDestroy. An exception
        // in any step skips the steps after it and is only printed.
        try {
            Globals.INSTANCE.setCurrentUpimeBoard(null);
            MessageCenter.INSTANCE.unsubscribe(cmdObserver);
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result counts as granted only if every entry is PERMISSION_GRANTED. An empty
        // grantResults array leaves the flag true.
        boolean permissionsGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsGranted = false;
                break;
            }
        }
        if (permissionsGranted) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionNotGranted(requestCode);
        }
    }

    /**
     * Hook called by insertImageFromCamera before the camera is launched.
     */
    protected void onPrepareCamera() {
    }

    /**
     * Hook called from onActivityResult for the camera request codes, whatever the result code.
     */
    protected void onFinishCamera() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // camera capture request codes
        if (requestCode == 1105 || requestCode == 1106) {
            onFinishCamera();
        }
        // Only successful results reach PictureProcess, so a cancelled pick never calls
        // mPicturePickListener.
        if (resultCode == Activity.RESULT_OK) {
            mPictureProcess.onProcessResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns false for null info or when the media limit is reached; otherwise it returns true at
     * once. The real insert then runs on the UI thread and can still fail with a toast. The types
     * are 1 for PPT, 2 for image, 3 for PDF, 4 and 5 for documents, and 6 and 7 for audio and
     * video, where 7 means video.
     */
    @Override
    public boolean insertObject(@NonNull UpimeObject obj) {
        logger.debug("insertObject..." + obj);

        if (obj.info == null) {
            logger.error("insertObject. Invalid object info.");
            return false;
        }

        // Closes the resource center before anything is inserted, including when the insert is
        // later rejected by the media limit.
        if (Globals.INSTANCE.getResourceProvider() != null) {
            Globals.INSTANCE.getResourceProvider().dismissResourceCenter();
        }

        if (obj.type == 6 || obj.type == 7) {
            int avCount = CommUtil.getMaxMediaCount(this);
            // For example, with a maximum of 4 and counts of audio 2, video 1 and screen 1, the
            // sum 4 is at least 4, so the object is refused.
            if ((audioCount + videoCount + screenShareCount) >= avCount) {
                logger.warn("Exceeding the max media count:" + avCount);
                Toast.makeText(this, R.string.exceed_max_media_count, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        runOnUiThread(() -> {
            switch (obj.type) {
                case 1:
                    insertPPT(obj.info, obj.title);
                    break;
                case 3:
                    if (obj.info instanceof String) {
                        String pdfPath = (String) obj.info;
                        // A remote PDF is first downloaded under its URL's last path segment, and
                        // the local copy is what gets previewed.
                        if (pdfPath.startsWith("http")) {
                            showLoading();
                            downloadFile(pdfPath, Uri.parse(pdfPath).getLastPathSegment(), new DownloadFileCallback() {
                                @Override
                                public void onSuccess(String filePath) {
                                    hideLoading();
                                    previewPdf(filePath);
                                }

                                @Override
                                public void onError() {
                                    hideLoading();
                                    Toast.makeText(BaseUpimeActivity.this, R.string.file_download_fail, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            previewPdf((String) obj.info);
                        }
                    }
                    break;
                case 4:
                case 5:
                    if (obj.info instanceof String) {
                        String path = (String) obj.info;
                        // Remote documents are refused, and break leaves the switch.
                        if (path.startsWith("http")) {
                            Toast.makeText(this, R.string.unsupport_file_type, Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // A document that does not need conversion is previewed directly as a PDF.
                        if (!obj.shouldConvertToPdf) {
                            previewPdf(path);
                            break;
                        }

                        IResourceProvider rp = Globals.INSTANCE.getResourceProvider();
                        if (rp == null) {
                            logger.error("resourceProvider not found");
                            // This return leaves only the lambda; insertObject has already
                            // returned true.
                            return;
                        }
                        Map<String, Object> args = new HashMap<>();
                        args.put("op", 1);
                        showLoading();
                        // The signQuery result is passed as the first argument of
                        // ConvertToPdfRequest. An empty result ends with the parse-failure toast.
                        rp.signQuery(args, s -> {
                            logger.debug("signQuery " + s);
                            if (!TextUtils.isEmpty(s)) {
                                // The timeout is 600000 ms, which is ten minutes. Every end state
                                // below (success, timeout, error) hides the loading dialog.
                                new ConvertToPdfRequest(s, path).send(new TimeoutRequestResult(600000) {
                                    @Override
                                    public void success(@Nullable Object data) {
                                        super.success(data);
                                        logger.debug("convertToPdf success: " + data);
                                        // Only a String result is treated as the converted file's
                                        // URL. It is downloaded under the source document's last
                                        // path segment and then previewed.
                                        if (data instanceof String) {
                                            Uri uri = Uri.parse(path);
                                            downloadFile(data.toString(), uri.getLastPathSegment(), new DownloadFileCallback() {
                                                @Override
                                                public void onSuccess(String filePath) {
                                                    hideLoading();
                                                    previewPdf(filePath);
                                                }

                                                @Override
                                                public void onError() {
                                                    hideLoading();
                                                    Toast.makeText(BaseUpimeActivity.this, R.string.file_download_fail, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        } else {
                                            hideLoading();
                                            Toast.makeText(BaseUpimeActivity.this, R.string.file_parse_fail, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onTimeout() {
                                        hideLoading();
                                        Toast.makeText(BaseUpimeActivity.this, R.string.file_parse_fail, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void error(String errCode, @Nullable String message, @Nullable Object details) {
                                        super.error(errCode, message, details);
                                        hideLoading();
                                        Toast.makeText(BaseUpimeActivity.this, R.string.file_parse_fail, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                hideLoading();
                                Toast.makeText(this, R.string.file_parse_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;
                case 6:
                case 7:
                    insertAV(obj.info, obj.type == 7, obj.title);
                    break;
                case 2:
                    // Uses toString without a type check, unlike types 3 to 5. An empty string
                    // logs a warning and ends the lambda.
                    String path = obj.info.toString();
                    if (TextUtils.isEmpty(path)) {
                        logger.warn("Insert image error: info is null");
                        return;
                    } else {
                        // A remote image is downloaded first; local and downloaded files then go
                        // through the same crop-or-insert step.
                        if (path.startsWith("http")) {
                            showLoading();
                            downloadFile(path, Uri.parse(path).getLastPathSegment(), new DownloadFileCallback() {
                                @Override
                                public void onSuccess(String filePath) {
                                    hideLoading();
                                    dealImageAndInsert(filePath);
                                }

                                @Override
                                public void onError() {
                                    hideLoading();
                                    Toast.makeText(BaseUpimeActivity.this, R.string.file_download_fail, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            dealImageAndInsert(path);
                        }
                    }
                    break;
                default:
                    break;
            }
        });
        return true;
    }

    private void hideLoading() {
        // Safe to call when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** 供 InsertImageDownloadCallback 关闭加载框 (子类 MiniLessonActivity 另有私有的 hideLoading) */
    void hideProgressDialog() {
        hideLoading();
    }

    /**
     * Created lazily once and then reused by every showLoading call.
     */
    private Dialog loadingDialog;

    private void showLoading() {
        if (loadingDialog == null) {
            // Cannot be cancelled, so it closes only through hideLoading; the transparent
            // background leaves just the spinner visible.
            loadingDialog = new AlertDialog.Builder(this).setCancelable(false).setView(new ProgressBar(this)).create();
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        loadingDialog.show();
    }

    /**
     * URL-encodes the whole URL before calling the service; if encoding fails, the raw URL is
     * used. The content subtype is appended as an extension when the name lacks it, so "report"
     * with application/pdf becomes "report.pdf".
     */
    private void getPdf(String url, String fileName, DownloadFileCallback callback) {
        logger.debug("getPdf: " + url);
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Both subscribe and observe run on the io scheduler, so the file is written off the UI
        // thread, and the callback is posted back to it. AutoDispose ties the request to the
        // activity lifecycle, so when the scope ends, the request is disposed and no callback
        // runs.
        HttpUtils.INSTANCE.fileService()
                .getPdf(url)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(body -> {
                    logger.debug("getPdf: " + body.contentType());
                    String subtype = body.contentType().subtype();
                    String name = !fileName.endsWith(subtype) ? fileName + "." + subtype : fileName;
                    String filePath = CommUtil.getDownloadFilePath(BaseUpimeActivity.this, name);
                    GlobalsKt.saveToFile(body.byteStream(), filePath);
                    runOnUiThread(() -> {
                        if (callback != null) {
                            callback.onSuccess(filePath);
                        }
                    });
                }, throwable -> {
                    logger.debug("getPdf error: " + throwable);
                    runOnUiThread(() -> {
                        if (callback != null) {
                            callback.onError();
                        }
                    });
                });
    }

    /**
     * Saves the body under fileName exactly as given, with no extension added, and reports the
     * path or the failure on the UI thread. The callback may be null.
     */
    final void downloadFile(String url, String fileName, DownloadFileCallback callback) {
        System.out.println("downloadFile: " + url);
        HttpUtils.INSTANCE.fileService()
                .downloadWithObservable(url)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(body -> {
                    logger.debug("downloadFile: " + body.contentType());
                    // The target path comes from CommUtil using the caller's file name, so two
                    // downloads with the same last path segment resolve to the same path.
                    String filePath = CommUtil.getDownloadFilePath(BaseUpimeActivity.this, fileName);
                    GlobalsKt.saveToFile(body.byteStream(), filePath);
                    runOnUiThread(() -> {
                        if (callback != null) {
                            callback.onSuccess(filePath);
                        }
                    });
                }, throwable -> {
                    logger.debug("throwable " + throwable);
                    runOnUiThread(() -> {
                        if (callback != null) {
                            callback.onError();
                        }
                    });
                });
    }

    /**
     * Both methods are delivered on the UI thread by getPdf and downloadFile, so implementations
     * can touch views directly.
     */
    interface DownloadFileCallback {
        void onSuccess(String filePath);

        void onError();
    }

    @Override
    public boolean exit(String reason) {
        logger.debug("exit with reason " + reason);
        finish();
        return true;
    }

    protected boolean insertPPT(Object info, String title) {
        logger.debug("Insert PPT: " + info + ", " + title);
        // Sent without a result callback, so this method returns true whether or not the insert
        // succeeds.
        new InsertPPTRequest(info, title).send();
        return true;
    }

    protected boolean insertAV(Object info, boolean isVideo, String title) {
        logger.debug("Insert AV: " + info + ", " + title);
        InsertAVRequest req = new InsertAVRequest();
        req.avInfo = info;
        req.isVideo = isVideo;
        req.title = title;
        // Like insertPPT, the request is sent without a result, and true is returned regardless.
        req.send();
        return true;
    }

    /**
     * Container for the PDF preview fragment. Its id is used to find, replace and remove that
     * fragment, and its visibility is toggled with it.
     */
    protected abstract View getPreviewContainer();

    protected void dealImageAndInsert(String imgInfo) {
        // The check ignores case, so ".GIF" also skips cropping and is inserted as is. Every other
        // image is cropped first and inserted by mPicturePickListener.
        if (imgInfo.toLowerCase().endsWith(".gif")) {
            insertImage(imgInfo);
        } else {
            mPictureProcess.cropImageFile(new File(imgInfo), mPicturePickListener);
        }
    }

    protected void previewPdf(String path) {
        // If the container already holds a fragment, nothing is shown, so a second preview cannot
        // stack on the first.
        if (getSupportFragmentManager().findFragmentById(getPreviewContainer().getId()) != null) {
            logger.warn("Failed to preview PDF. Please finish activity immediately after calling insertObject()");
            return;
        }
        PdfPreview fragment = PdfPreview.newInstance(path);
        View containerView = getPreviewContainer();
        containerView.setVisibility(View.VISIBLE);
        // commitAllowingStateLoss does not throw after the state has been saved, which can happen
        // because previews open from asynchronous download callbacks.
        getSupportFragmentManager().beginTransaction().replace(containerView.getId(), fragment, "pdfPreview").commitAllowingStateLoss();
        fragment.setCallback(new PdfPreview.Callback() {
            @Override
            public void onPageSelected(List<PdfPreview.PdfItem> items) {
                int count = items.size();

                // Several pages become one InsertImagesRequest and a single page becomes one
                // InsertImageRequest. With no pages, only a warning is logged and the preview
                // stays open.
                if (count > 1) {
                    insertPDFs(items);
                } else if (count == 1) {
                    insertOnePagePDF(items.get(0));
                } else {
                    logger.warn("No PDF page is selected!!");
                }
            }

            @Override
            public void onClose() {
                hidePdfPreview();
            }
        });
    }

    /**
     * Hides the container and then removes whatever fragment it holds; calling this with an empty
     * container only hides the view.
     */
    protected void hidePdfPreview() {
        View containerView = getPreviewContainer();
        containerView.setVisibility(View.GONE);
        Fragment fragment = getSupportFragmentManager().findFragmentById(containerView.getId());
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    protected void insertOnePagePDF(PdfPreview.PdfItem item) {
        InsertImageRequest req = new InsertImageRequest();
        req.path = item.path;
        req.width = item.width;
        // The insert is sent before the preview closes, using the page's own width and height.
        req.height = item.height;
        req.send();
        hidePdfPreview();
    }

    /**
     * All page paths are kept in order, while width and height each come from the first item where
     * they are non-zero. For example, widths of 0, 800 and 1024 give 800.
     */
    protected void insertPDFs(List<PdfPreview.PdfItem> items) {
        InsertImagesRequest req = new InsertImagesRequest();
        List<String> paths = new ArrayList<>();
        for (PdfPreview.PdfItem item : items) {
            paths.add(item.path);
            if (req.width == 0) {
                req.width = item.width;
            }
            if (req.height == 0) {
                req.height = item.height;
            }
        }
        req.listPath = paths;
        req.send();
        hidePdfPreview();
    }

    protected void insertImage(String imgInfo) {
        // An empty path is ignored. Otherwise the size is read from the file, with sz[0] as width
        // and sz[1] as height.
        if (TextUtils.isEmpty(imgInfo)) return;
        InsertImageRequest req = new InsertImageRequest();
        req.path = imgInfo;
        int[] sz = ImageUtil.getBitmapSize(imgInfo);
        req.width = sz[0];
        req.height = sz[1];
        req.send();
    }

    /**
     * Receives both gallery or camera picks and crops started by dealImageAndInsert, and turns the
     * first file into an InsertImageRequest.
     */
    private OnPicturePickListener mPicturePickListener = new OnPicturePickListener() {
        @Override
        public void onSuccess(List<String> files) {
            // Only the first file is used; both pickers limit the selection to one picture.
            String imgFile = files.get(0);
            if (!TextUtils.isEmpty(imgFile)) {
                if (imgFile.endsWith(".temp")) {
                    // Every ".temp" in the path is replaced, so "/cache/a.temp" becomes
                    // "/cache/a.jpg", and imgFile switches to the new name.
                    String newFileName = imgFile.replace(".temp", ".jpg");
                    File cacheFile = new File(imgFile);
                    cacheFile.renameTo(new File(newFileName));
                    imgFile = newFileName;
                }
            }

            int[] sz = ImageUtil.getBitmapSize(imgFile);

            InsertImageRequest req = new InsertImageRequest();
            req.path = imgFile;
            req.width = sz[0];
            req.height = sz[1];
            req.send();
        }

        @Override
        public void onError(Exception e) {
            // Errors are only logged, and no request is sent.
            logger.error(e);
        }
    };

    protected void insertImageFromGallery() {
        // Picks from the gallery with clipping turned on and a single picture; the result reaches
        // mPicturePickListener.
        mPictureProcess.setPictureFrom(PictureFrom.GALLERY);
        mPictureProcess.setClip(true);
        mPictureProcess.setMaxPictureCount(1);
        mPictureProcess.setOrientation(0);
        mPictureProcess.execute(mPicturePickListener);
    }

    protected void insertImageFromCamera() {
        // The subclass hook runs before the capture starts; onFinishCamera follows through
        // onActivityResult.
        onPrepareCamera();
        mPictureProcess.setPictureFrom(PictureFrom.CAMERA);
        mPictureProcess.setClip(true);
        mPictureProcess.setMaxPictureCount(1);
        mPictureProcess.execute(mPicturePickListener);
    }

    protected void insertScreenShot() {
        // Captures the board fragment's bitmap; a null bitmap only logs an error.
        Bitmap bm = upimeFragment.getBitmap();

        if (bm != null) {
            // A fixed file name in the external cache, so each screenshot overwrites the previous
            // one before it goes through the crop step.
            String filePath = this.getExternalCacheDir().getPath() + "/screen_shot.jpg";
            saveBitmap(bm, filePath);
            dealImageAndInsert(filePath);
        } else {
            logger.error("Failed to capture screen");
        }
    }

    protected void saveBitmap(Bitmap b, String strFileName) {
        try {
            FileOutputStream fos = new FileOutputStream(strFileName);
            // JPEG at quality 100; an IOException is only printed, and the stream is left open if
            // compress or flush fails.
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
