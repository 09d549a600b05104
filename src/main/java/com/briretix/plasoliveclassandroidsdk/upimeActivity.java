/*
 * Runs a live class whose whiteboard lives in a web view, with optional native drawing tools
 * around it. onCreate copies intent extras into Globals and asks UpimeViewModel for the class
 * config. It then either hands off to upimefActivity when the protocol version is 7 or above, or
 * calls init to build the web view, toolbar, cast presentation and BriretixVideoLiveClassManager.
 * Toolbar taps and popups become JavaScript calls on the page's player object. The page and the
 * manager call back through the interface methods to update tools, timer, answers, scores and red
 * packets, with the upimeStatus bits, pptPlaying and screenShare deciding what may be drawn.
 * Leaving always goes logout, then a delayed LOGOUT message, then onClose; destroyOnce frees the
 * receiver, manager and web view once.
 */
package com.briretix.plasoliveclassandroidsdk;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Presentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import cn.briretix.Globals;

import com.briretix.plasoliveclassandroidsdk.redpacket.RankingBean;
import com.briretix.plasoliveclassandroidsdk.redpacket.RedPacketUtil;
import com.briretix.plasoliveclassandroidsdk.view.MirrorView;
import com.briretix.plasoliveclassandroidsdk.view.PenSelectPopupWindow;
import com.briretix.plasoliveclassandroidsdk.view.PicSelectPopupWindow;
import com.briretix.plasoliveclassandroidsdk.view.RubberSelectPopupWindow;
import com.briretix.plasoliveclassandroidsdk.view.SettingPopupWindow;
import com.briretix.plasoliveclassandroidsdk.view.UpimeAnswer;
import com.briretix.plasoliveclassandroidsdk.view.UpimeMap;
import com.briretix.plasoliveclassandroidsdk.view.UpimeTimer;
import com.briretix.plasoliveclassandroidsdk.view.toolButton;
import com.briretix.util.Http;
import com.briretix.util.Permission;
import com.briretix.util.SoftKeyboardUtil;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import net.evtatec.image.picturelib.PictureFrom;
import net.evtatec.image.picturelib.PictureProcess;
import net.evtatec.image.picturelib.exception.CameraOpenException;
import net.evtatec.image.picturelib.listener.OnPicturePickListener;

import org.apache.log4j.Logger;

/**
 * The activity is itself the JavaScript bridge object (exposed under three names in init), the
 * manager's WebViewInterface and ProcessImage callback target, and the RedPacketUtil command sink,
 * so page, manager and red-packet code all call back into these same fields.
 */
@Deprecated
public class upimeActivity extends AppCompatActivity implements View.OnClickListener, BriretixVideoLiveClassManager.WebViewInterface, BriretixVideoLiveClassManager.ProcessImage, RedPacketUtil.RedPacketCmd {

    /**
     * Debug lines mirror most JavaScript strings sent to the page, which helps match native
     * actions to page behaviour in the log.
     */
    Logger logger = Logger.getLogger(upimeActivity.class);

    /**
     * Keys read by initExtra are EXTRA_QUERY, EXTRA_TOKEN, EXTRA_URL, EXTRA_IS_NATIVE_TOOL,
     * EXTRA_HOST, EXTRA_SUPPORT_CAST and EXTRA_ENABLE_CLASS_ICON_TAG; all extras are forwarded
     * unchanged when the class moves to upimefActivity.
     */
    public static final String EXTRA_QUERY = "query";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_IS_PAD = "extra_is_pad";
    public static final String EXTRA_INVITE_CODE = "inviteCode";
    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_IS_ONE_CLASS = "is_oneclass";
    public static final String EXTRA_MEMBERLIST = "memberList";
    public static final String EXTRA_FRAGMENT_DATA = "fragment data class";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_IS_NATIVE_TOOL = "extra_is_native_tool";
    public static final String EXTRA_HOST = "host";
    public static final String EXTRA_SUPPORT_CAST = "extra_support_cast";
    public static final String EXTRA_ENABLE_CLASS_ICON_TAG = "extra_enable_class_icon_tag";

    public static final String TYPE = "listener";

    /**
     * Set only at the very end of init, so the config observer, the server-error observer and the
     * permission result cannot build a second web view and manager.
     */
    boolean initWebView = false;
    /**
     * When false, initNativeTool returns at once and the toolbar fields stay null; that is why the
     * toolbar callbacks below return early on the same flag.
     */
    boolean isNativeTool = false;

    /**
     * Used by initCast to look for a second display; remotePresentation is created once and reused
     * on later calls.
     */
    DisplayManager mDisplayManager;
    RemotePresentation remotePresentation;

    com.briretix.plasoliveclassandroidsdk.WebViewInterface webView;
    View view;
    /**
     * Holds whichever dialog was shown last, either the permission dialog or the exit dialog;
     * onPause and the cancel button dismiss it.
     */
    AlertDialog dialog;
    /**
     * Message code the handler turns into onClose; every exit path posts it 100 ms after calling
     * logout.
     */
    private static final int LOGOUT = 16;

    toolButton tb_choice;
    toolButton tb_pen;
    toolButton tb_text;
    toolButton tb_rubber;
    toolButton tb_pic;
    toolButton tb_setting;
    PenSelectPopupWindow pSelectPen;
    RubberSelectPopupWindow pSelectRube;
    PicSelectPopupWindow pSelectPic;

    SettingPopupWindow pSetting;

    UpimeAnswer upimeAnswer;
    UpimeTimer upimeTimer;

    String url;

    BriretixVideoLiveClassManager mManager;

    PictureProcess mPictureProcess;

    /**
     * Built during construction on the main thread, so handleMessage, and therefore onClose and
     * finish, run on the UI thread even when posted from the broadcast receiver.
     */
    private Handler handler = new Handler() {

        @Override

        public void handleMessage(Message msg) {
            if (msg.what == LOGOUT) {
                onClose();
            }
        }
    };
    /**
     * Registered in initBroadcast and unregistered only in destroyOnce.
     */
    BroadcastReceiver receiver;
    /**
     * Becomes true only when initCast shows the presentation; it is passed to the manager and
     * gates the bt_cast and view_map handling.
     */
    boolean isCast = false;
    UpimeMap mUpimeMap;
    /**
     * Only when native tools are on: shows the toolbar, binds its buttons with the pen
     * preselected, and hides the star views when the environment disables stars. It also builds
     * the four popups. The answer view, pen, rubber and settings popups each translate a user
     * choice into one JavaScript call on the page. The picture popup calls onTakePhoto or
     * onSelectPic, and the settings exit opens showOutDialog. The listeners use webView, which is
     * assigned after this method returns; they can only fire later, once the user taps.
     */
    private void initNativeTool(Window window) {
        if(!isNativeTool) {
            return;
        }

        window.findViewById(R.id.rl_toolbar).setVisibility(View.VISIBLE);
        tb_choice = window.findViewById(R.id.tb_choice);
        tb_pen = window.findViewById(R.id.tb_pen);
        // Pen starts checked, so the first setCanDraw call re-sends draw mode and the pen and text
        // colors to the page.
        tb_pen.setChecked(true);
        tb_rubber = window.findViewById(R.id.tb_rubber);
        tb_text = window.findViewById(R.id.tb_text);
        tb_pic = window.findViewById(R.id.tb_pic);
        tb_setting = window.findViewById(R.id.tb_setting);
        View tb_star = window.findViewById(R.id.tb_star);
        View tv_star = window.findViewById(R.id.tv_star);
        if (!Globals.INSTANCE.getEnvFactory().isShowStar()) {
            tb_star.setVisibility(View.GONE);
            tv_star.setVisibility(View.GONE);
        }

        upimeTimer = window.findViewById(R.id.upime_timer);
        upimeAnswer = window.findViewById(R.id.upime_answer);
        upimeAnswer.setOnSubmitListener(new UpimeAnswer.OnSubmitListener() {
            @Override
            public void submit(int index, String s) {
                // Builds the answer command; for example index 2 and s "1,3" give t[3,2,[1,3]],
                // which is wrapped in sendUpimeCmd('...').
                String cmd = String.format("t[3,%d,[%s]]", index, s);
                logger.debug("sendUpimeCmd:" + cmd);
                webView.evaluateJavascript("javascript:sendUpimeCmd('" + cmd + "');", null);
            }
        });
        pSelectPen = new PenSelectPopupWindow(this);
        pSelectPen.setOnClickListener(new PenSelectPopupWindow.OnClick() {
            @Override
            public void checkLineSize(int size) {
                logger.debug("player.setPensize:" + size);
                webView.evaluateJavascript("javascript:player.setPenSize(" + size + ")", null);
            }

            @Override
            public void checkTextSize(int size) {
                logger.debug("player.setTextSize:" + size);
                webView.evaluateJavascript("javascript:player.setTextSize(" + size + ")", null);
            }

            @Override
            public void checkLineColor(String color, View v) {
                // One popup serves both the pen and the text button; the id of the anchor view
                // chooses which player setter is called and which button shows the color swatch.
                if (v.getId() == R.id.tb_pen) {
                    logger.debug("player.setPen:" + color);
                    webView.evaluateJavascript("javascript:player.setPen(" + color + ")", null);
                    tb_pen.setSmallLineColor(color);
                } else if (v.getId() == R.id.tb_text) {
                    logger.debug("player.setTextColor:" + color);
                    webView.evaluateJavascript("javascript:player.setTextColor(" + color + ")", null);
                    tb_text.setSmallLineColor(color);
                }
            }
        });

        pSetting = new SettingPopupWindow(this);

        pSetting.setOnClickListener(new SettingPopupWindow.OnClick() {
            @Override
            public void exit() {
                showOutDialog();
                pSetting.dismiss();
            }

            @Override
            public void cameraChecked(boolean active) {
                logger.debug("cameraChecked.switchUserStatus:" + active);
                // Sends -1, the STATUS_CAMERA bit (4) and the new state to the page's
                // switchUserStatus; the mic handler below does the same with STATUS_MIC (1).
                webView.evaluateJavascript("javascript:switchUserStatus(-1, " + STATUS_CAMERA + ", " + active + ") ", null);
            }

            @Override
            public void micChecked(boolean active) {
                logger.debug("micChecked.switchUserStatus:" + active);
                webView.evaluateJavascript("javascript:switchUserStatus(-1, " + STATUS_MIC + ", " + active + ") ", null);
            }

            @Override
            public void switchCamera() {
                mManager.justSwitchCamera();
            }
        });
        pSelectPic = new PicSelectPopupWindow(this);
        pSelectPic.setOnClickListener(new PicSelectPopupWindow.OnClick() {
            @Override
            public void take() {
                onTakePhoto();
                pSelectPic.dismiss();
            }

            @Override
            public void choose() {
                onSelectPic();
                pSelectPic.dismiss();
            }
        });

        pSelectRube = new RubberSelectPopupWindow(this);

        pSelectRube.setOnClickListener(new RubberSelectPopupWindow.OnClick() {
            @Override
            public void checkLineSize(int size) {
                // The rubber popup closes itself before sending the chosen size to player.setRube.
                pSelectRube.dismiss();
                logger.debug("player.setRube:" + size);
                webView.evaluateJavascript("javascript:player.setRube(" + size + ") ", null);
            }
        });
    }

    /**
     * Creates a DefaultWebView only on first call and returns the same instance afterwards, so
     * init and any other caller share one web view.
     */
    public com.briretix.plasoliveclassandroidsdk.WebViewInterface getWebViewImpl() {
        if (webView != null) {
            return webView;
        }
        webView = new DefaultWebView(upimeActivity.this);
        return webView;
    }

    /**
     * Builds the class UI once: toolbar, web view, picture helper, map, cast screen, manager and
     * home-key receiver, in that order. It is synchronized and guarded by initWebView because up
     * to three callbacks may call it.
     */
    private synchronized void init(Window window) {
        logger.debug("init begin");
        if(initWebView) {
            return;
        }

        // Runs before the web view exists; the toolbar listeners only dereference webView when
        // tapped.
        initNativeTool(window);

        webView = getWebViewImpl();
        view = window.findViewById(R.id.ll_upime);
        mPictureProcess = new PictureProcess(this);

        ViewGroup parent = (ViewGroup) view;
        // The web view fills ll_upime; that same view is later mirrored to the cast display and
        // handed to the map.
        parent.addView(webView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // One object under three names, so page scripts using any of them reach the
        // @JavascriptInterface methods onTakePhoto, onSelectPic, onClose and share.
        webView.addJavascriptInterface(this, "upimeBridge");
        webView.addJavascriptInterface(this, "upimeNative_");
        webView.addJavascriptInterface(this, "p403");
        // url comes from EXTRA_URL in initExtra, which onCreate runs before any path that reaches
        // init.
        webView.loadUrl(url);

        mUpimeMap = window.findViewById(R.id.view_map);
        mUpimeMap.setMapView(view);
        // Must come before the manager is built, since the manager's constructor receives isCast.
        initCast();
        boolean isShowStar = Globals.INSTANCE.getEnvFactory().isShowStar();
        mManager = new BriretixVideoLiveClassManager(this, this, parent,
                Globals.INSTANCE.isSpeaker(), Globals.INSTANCE.isPad(this),
                isShowStar, isCast);
        mManager.setProcessImage(this);
        mManager.setEnableClassIconTag(Globals.INSTANCE.supportVideoMark());

        initBroadcast();

        // Set only after every step succeeded; an exception earlier leaves it false, so a later
        // callback would try init again.
        initWebView = true;

        logger.debug("init end");
        // Uploads the log for this meeting once, then clears the label so it is not uploaded
        // again.
        if (mManager.getLogLabel()) {
            Logger.upload(mManager.getMeetingId());
            mManager.setLogLabel(false);
        }
    }

    /**
     * Copies launch extras into the Globals singleton before the config request starts.
     */
    private void initExtra() {
        isNativeTool = getIntent().getBooleanExtra(EXTRA_IS_NATIVE_TOOL, false);
        url = getIntent().getStringExtra(EXTRA_URL);
        String query = getIntent().getStringExtra(EXTRA_QUERY);
        // A missing EXTRA_QUERY is taken from the URL's query string and written back into the
        // intent, so the extras forwarded to upimefActivity carry it too.
        if(query == null) {
            Uri uri = Uri.parse(url);
            query = uri.getQuery();
            getIntent().putExtra(EXTRA_QUERY, query);
        }
        Globals.INSTANCE.setQuery(query);

        String host = getIntent().getStringExtra(EXTRA_HOST);
        if(host != null) {
            Globals.INSTANCE.setHost(host);
        }

        String token = getIntent().getStringExtra(EXTRA_TOKEN);
        Globals.INSTANCE.setToken(token);
        // Feature flags are ORed in, so bits already set stay set; for example features 0 with
        // both cast and icon-tag extras true becomes 0x10 | 2 = 18.
        int feature = Globals.INSTANCE.getLiveClassFeatures();

        boolean supportCast = getIntent().getBooleanExtra(EXTRA_SUPPORT_CAST, false);
        if(supportCast) {
            feature |= 0x10;
        }

        boolean enableClassIconTag = getIntent().getBooleanExtra(EXTRA_ENABLE_CLASS_ICON_TAG, false);
        if(enableClassIconTag) {
            feature |= 2;
        }
        Globals.INSTANCE.setLiveClassFeatures(feature);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so both requestFeature calls
        // precede setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
        super.onCreate(savedInstanceState);
        logger.debug("onCreate begin");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设置全屏

        setContentView(R.layout.activity_upime);
        initExtra();

        // The view model is scoped to this activity through ViewModelFactory, so its live data
        // survives configuration changes.
        UpimeViewModel viewModel = new ViewModelProvider(this, ViewModelFactory.INSTANCE).get(UpimeViewModel.class);

        // A config with pv 7.0 or above forwards the intent to upimefActivity, while 6.5 or a null
        // config stays here. Staying calls init only when Permission.permissionCA returns true;
        // otherwise onRequestPermissionsResult with code 666 is the path that calls init.
        viewModel.getLiveClassConfig().observe(this, config -> {
            // protocol version 7 and above is handled by upimefActivity
            if (config != null && config.getPv().doubleValue() >= 7.0) {
                startActivity(new Intent(this, upimefActivity.class).putExtras(getIntent()));
                overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
                // Finishing 200 ms after starting the next activity lets the fade transition run
                // before this one goes away.
                handler.postDelayed(this::finish, 200);
            } else if (Permission.permissionCA(this)) {
                init(getWindow());
            }
        });
        // A server error still starts the class with the old path, as long as permissions pass;
        // null or false errors are ignored.
        viewModel.getServerError().observe(this, error -> {
            if (error != null && error && Permission.permissionCA(this)) {
                init(getWindow());
            }
        });

        // Starts the request whose results reach the two observers above.
        viewModel.getMeetingConfig();

        logger.debug("onCreate end");
    }

    /**
     * Casts only when there is more than one display and Globals allows it, always using the
     * display at index 1. isCast is never reset here once set.
     */
    private void initCast() {
        mDisplayManager = (DisplayManager)getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = mDisplayManager.getDisplays();

        if(displays.length > 1 && Globals.INSTANCE.supportCast()) {
            if(remotePresentation == null)
                remotePresentation = new RemotePresentation(this, displays[1], this);
            remotePresentation.show();
            isCast = true;
        }
    }

    /**
     * Key and value found in the ACTION_CLOSE_SYSTEM_DIALOGS broadcast when the home key is
     * pressed.
     */
    final String SYSTEM_DIALOG_REASON_KEY = "reason";
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    /**
     * Listens for the system-dialogs broadcast; a home-key reason logs out with reason 3 and posts
     * LOGOUT, so pressing home ends the class.
     */
    public void initBroadcast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    if (reason != null) {
                        // home key pressed: log out and close the class
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            logout(3);
                            Message msg = new Message();
                            msg.what = LOGOUT;
                            handler.sendMessageDelayed(msg, 100);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(receiver, filter);
    }

    /**
     * For request code 666, any result other than 0 (PERMISSION_GRANTED) shows the exit dialog and
     * skips init; for example {0, -1} gives the dialog. An empty array skips the loop and calls
     * init.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        logger.debug("onRequestPermissionsResult begin");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 666) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != 0) {
                    showExitDialog();
                    return;
                }
            }
            init(getWindow());
        }
        logger.debug("onRequestPermissionsResult end");
    }

    /**
     * Both buttons finish the activity; because the dialog is cancelable, back or an outside tap
     * only dismisses it, leaving the class without a web view.
     */
    private void showExitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.dialogNoBg);
        View view = View.inflate(this, R.layout.dialog_request_permission, null);
        Button f_button_4_confirm = view.findViewById(R.id.button_confirm_liveclass);
        Button f_button_4_cancle = view.findViewById(R.id.button_cancle_liveclass);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        f_button_4_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        f_button_4_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }


    /**
     * JavaScript bridge calls arrive off the UI thread, so the camera setup is posted to it. Video
     * is disabled while the camera is in use, and the pick listener re-enables it on both success
     * and error.
     */
    @JavascriptInterface
    public void onTakePhoto() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mManager.disableVideo();
                mPictureProcess.setPictureFrom(PictureFrom.CAMERA);
                mPictureProcess.setClip(true);
                mPictureProcess.setMaxPictureCount(1);
                mPictureProcess.execute(mPicturePickListener);
            }
        });
    }

    /**
     * Picks one clipped picture from the gallery; orientation 1 is used on HUAWEI devices at API
     * 27 and on manufacturer "360", and 0 everywhere else.
     */
    @JavascriptInterface
    public void onSelectPic() {
        mPictureProcess.setPictureFrom(PictureFrom.GALLERY);
        mPictureProcess.setClip(true);
        mPictureProcess.setMaxPictureCount(1);
        if (android.os.Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT == 27) {
            mPictureProcess.setOrientation(1);
        } else if (Build.MANUFACTURER.equals("360")) {
            mPictureProcess.setOrientation(1);
        } else {
            mPictureProcess.setOrientation(0);
        }

        mPictureProcess.execute(mPicturePickListener);
    }

    /**
     * Also the target of every LOGOUT message. The timer is stopped before finishing.
     */
    @JavascriptInterface
    public void onClose() {
        logger.info("onClose");
        stopTimer();
        finish();
    }

    /**
     * Uses the same MAX_VALUE that showTimer uses when hiding the timer; upimeTimer is null when
     * native tools are off.
     */
    private void stopTimer() {
        if (upimeTimer == null) {
            return;
        }
        upimeTimer.setTime(Integer.MAX_VALUE);
    }

    @JavascriptInterface
    public void share(final String imageInfo) {

    }

    /**
     * Routes every activity result to PictureProcess, which is how camera and gallery picks reach
     * mPicturePickListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPictureProcess.onProcessResult(requestCode, resultCode, data);
    }

    /**
     * Receives at most one path, since both pickers set a maximum count of 1; only path.get(0) is
     * used.
     */
    OnPicturePickListener mPicturePickListener = new OnPicturePickListener() {

        @Override
        public void onSuccess(List<String> path) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mManager.enableVideo();
                }
            });
            String p1 = path.get(0);
            // A zero-length or missing file (File.length returns 0 for both) ends here after video
            // is re-enabled, with nothing sent to the page.
            if (new File(p1).length() == 0)
                return;
            // Compression and base64 encoding run on a new thread to keep the UI thread free; only
            // the final JavaScript call goes back to it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Compressor compressor = null;
                    try {
                        compressor = new Compressor(upimeActivity.this);
                        // The bitmap is limited to 1920x1080 at JPEG quality 99, then
                        // bitmap2String re-encodes it at quality 80. GIF files skip that and send
                        // their raw bytes.
                        compressor.setQuality(99);
                        compressor.setMaxWidth(1920);
                        compressor.setMaxHeight(1080);
                        compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
                        Bitmap bitmap = compressor.compressToBitmap(new File(p1));
                        String temp_data = (p1.endsWith(".gif") || p1.endsWith(".GIF")) ? file2Base64(p1) : bitmap2String(bitmap);

                        final String data = temp_data;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (p1.endsWith(".gif") || p1.endsWith(".GIF")) {
                                    webView.evaluateJavascript("javascript:player.prepareImage(\"data:image/gif;base64," + data + "\", {autoResize: true})", null);
                                } else {
                                    webView.evaluateJavascript("javascript:player.prepareImage(\"data:image/png;base64," + data + "\", {autoResize: true})", null);
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // NO_WRAP keeps the base64 on one line; a line break would split the JavaScript string
        // literal it is pasted into.
        public String bitmap2String(Bitmap bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] bytes = baos.toByteArray();
            return Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
        }


        // Every error re-enables video, undoing onTakePhoto's disableVideo; only
        // CameraOpenException also shows a toast.
        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mManager.enableVideo();
                }
            });
            if (e instanceof CameraOpenException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(upimeActivity.this, R.string.android_open_camera_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /**
     * super is not called, so back never closes the activity directly: it opens the exit dialog,
     * or does nothing while a red-packet dialog is showing.
     */
    @Override
    public void onBackPressed() {
        if (!RedPacketUtil.getInstance().isDialogShowing()) {
            showOutDialog();
        }
    }

    /**
     * Both buttons route to this activity's onClick: confirm logs out with reason 0 and posts
     * LOGOUT, and cancel dismisses the dialog.
     */
    private void showOutDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.dialogNoBg);

        View view = View.inflate(this, R.layout.dialog_liveclass_out_layout, null);
        Button f_button_4_confirm = view.findViewById(R.id.button_confirm_liveclass);
        Button f_button_4_cancle = view.findViewById(R.id.button_cancle_liveclass);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        f_button_4_confirm.setOnClickListener(this);
        f_button_4_cancle.setOnClickListener(this);
        dialog.show();
    }

    /**
     * Dismissing here keeps the dialog window from outliving the activity. When finishing,
     * resources are freed now rather than waiting for onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (isFinishing()) {
            destroyOnce();
        }

    }

    /**
     * Only a stop that leaves the whole app in the background ends the class, with logout reason
     * 3; stopping for another activity of this app does not.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(isInBackground(getApplicationContext())) {
            logout(3);
            Message msg = new Message();
            msg.what = LOGOUT;
            handler.sendMessageDelayed(msg, 100);
        }

    }

    /**
     * Looks at the first running process whose package list contains this app. The app counts as
     * foreground only when that process's importance is IMPORTANCE_FOREGROUND, and true is
     * returned when no such process is found.
     */
    public static boolean isInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            for (String activeProcess : appProcess.pkgList) {
                if (activeProcess.equals(context.getPackageName())) {
                    return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /**
     * The cast presentation is closed before shared resources are freed; destroyOnce does nothing
     * if onPause already ran it.
     */
    @Override
    protected void onDestroy() {
        if(remotePresentation != null) {
            remotePresentation.dismiss();
        }
        destroyOnce();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logger.debug("onConfigurationChanged:" + newConfig.toString());
    }

    /**
     * Guards destroyOnce so the receiver is not unregistered twice when both onPause and onDestroy
     * call it.
     */
    boolean isDestroyed = false;
    private void destroyOnce() {
        if(isDestroyed)
            return;
        if (receiver != null)
            unregisterReceiver(receiver);

        if(mManager != null) {
            mManager.close();
        }

        if (webView != null)
            webView.destroy();
        isDestroyed = true;
        RedPacketUtil.getInstance().closeDialog();
    }

    /**
     * Checks exactly the button whose id matches and unchecks the other three; for example
     * R.id.tb_rubber leaves only rubber checked. tb_pic and tb_setting are not touched.
     */
    private void unCheckAllTb(int tbId) {
        tb_choice.setChecked(R.id.tb_choice == tbId);
        tb_pen.setChecked(R.id.tb_pen == tbId);
        tb_text.setChecked(R.id.tb_text == tbId);
        tb_rubber.setChecked(R.id.tb_rubber == tbId);
    }

    /**
     * Drawing buttons ignore taps while the STATUS_DRAW bit (2) is clear; status 5 (mic and
     * camera) gives 5 & 2 = 0 and is ignored, while 7 proceeds. A tap on a button that is already
     * checked opens its popup, because the checked state is read before unCheckAllTb changes it.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.tb_choice) {
            if ((upimeStatus & STATUS_DRAW) == 0)
                return;
            unCheckAllTb(R.id.tb_choice);

            logger.debug("player.setMode:select");
            webView.evaluateJavascript("javascript:player.setMode(\"select\")", null);

        } else if (vid == R.id.tb_pen) {
            if ((upimeStatus & STATUS_DRAW) == 0)
                return;
            if (tb_pen.getChecked()) {
                pSelectPen.show(tb_pen, PenSelectPopupWindow.MODE_PEN);
            }
            unCheckAllTb(R.id.tb_pen);

            logger.debug("player.setMode:draw");
            webView.evaluateJavascript("javascript:player.setMode(\"draw\")", null);

        } else if (vid == R.id.tb_rubber) {
            if ((upimeStatus & STATUS_DRAW) == 0)
                return;
            if (tb_rubber.getChecked()) {
                pSelectRube.show(tb_rubber);
            }
            unCheckAllTb(R.id.tb_rubber);

            logger.debug("player.setMode:cleaner");
            webView.evaluateJavascript("javascript:player.setMode(\"cleaner\")", null);

        } else if (vid == R.id.tb_text) {
            if ((upimeStatus & STATUS_DRAW) == 0)
                return;
            if (tb_text.getChecked()) {
                pSelectPen.show(tb_text, PenSelectPopupWindow.MODE_TEXT);
            }
            unCheckAllTb(R.id.tb_text);
            logger.debug("player.setTextSize:" + pSelectPen.getTextSize());
            logger.debug("player.setTextColor:" + pSelectPen.getTextColor());
            logger.debug("player.setMode:insertText");
            // Text size and color are re-sent before switching mode, so the page uses the popup's
            // current values even if they were never changed.
            webView.evaluateJavascript("javascript:player.setTextSize(" + pSelectPen.getTextSize() + ")", null);
            webView.evaluateJavascript("javascript:player.setTextColor(" + pSelectPen.getTextColor() + ")", null);

            webView.evaluateJavascript("javascript:player.setMode(\"insertText\")", null);

        } else if (vid == R.id.tb_pic) {
            if ((upimeStatus & STATUS_DRAW) == 0)
                return;
            pSelectPic.show(tb_pic);
        } else if (vid == R.id.tb_setting) {
            pSetting.show(tb_setting);
        } else if (vid == R.id.button_confirm_liveclass) {
            logout(0);
            Message msg = new Message();
            msg.what = LOGOUT;
            handler.sendMessageDelayed(msg, 100);
        } else if (vid == R.id.button_cancle_liveclass) {
            dialog.dismiss();
        } else if(vid == R.id.bt_cast) {
            // Toggles the map mode, redraws all videos, and shows view_map only in mode 0.
            mUpimeMap.switchMode();
            mManager.resetAllVideo();
            findViewById(R.id.view_map).setVisibility(mUpimeMap.getMode() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Text and picture tools also need pptPlaying false, while pen, choice and rubber depend on
     * canDraw alone. With pen checked, draw mode and the colors are re-sent. When casting, bt_cast
     * shows only if drawing is allowed, and losing permission forces map mode 1, which hides
     * view_map.
     */
    private void setCanDraw(boolean canDraw) {
        tb_pen.setEnable1(canDraw);
        tb_choice.setEnable1(canDraw);
        tb_text.setEnable1(!pptPlaying && canDraw);
        tb_rubber.setEnable1(canDraw);
        tb_pic.setEnable1(!pptPlaying && canDraw);
        if (tb_pen.getChecked()) {
            logger.debug("player.setMode:draw");
            logger.debug("player.setPen:" + pSelectPen.getPenColor());
            logger.debug("player.setTextColor:" + pSelectPen.getTextColor());

            webView.evaluateJavascript("javascript:player.setMode(\"draw\")", null);
            webView.evaluateJavascript("javascript:player.setPen(" + pSelectPen.getPenColor() + ")", null);
            webView.evaluateJavascript("javascript:player.setTextColor(" + pSelectPen.getTextColor() + ")", null);
        }
        if(isCast) {
            findViewById(R.id.bt_cast).setVisibility(canDraw ? View.VISIBLE : View.GONE);
            if(!canDraw) {
                mUpimeMap.setMode(1);
            }
            findViewById(R.id.view_map).setVisibility(mUpimeMap.getMode() == 0 ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Bits received from the page: STATUS_MIC is 1, STATUS_DRAW is 2, STATUS_CAMERA is 4.
     */
    int upimeStatus = 0;
    static int STATUS_DRAW = 1 << 1;
    static int STATUS_MIC = 1 << 0;
    static int STATUS_CAMERA = 1 << 2;

    /**
     * Stores the bits, then updates the UI on the UI thread. Screen sharing blocks drawing
     * regardless of the bits; for example status 6 without sharing allows drawing, unchecks mic
     * and checks camera.
     */
    @Override
    public void updateStatus(int status) {
        if(!isNativeTool) {
            return;
        }
        upimeStatus = status;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCanDraw(!screenShare && (upimeStatus & STATUS_DRAW) == STATUS_DRAW);
                pSetting.setMicChecked((upimeStatus & STATUS_MIC) == STATUS_MIC);
                pSetting.setCameraChecked((upimeStatus & STATUS_CAMERA) == STATUS_CAMERA);
            }
        });

    }

    @Override
    public View getWebView() {
        return webView.getView();
    }

    /**
     * sec > 0 shows the timer with that value; 0 or less hides it and parks it at MAX_VALUE.
     */
    @Override
    public void showTimer(final int sec) {
        if(!isNativeTool) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sec > 0) {
                    upimeTimer.setTime(sec);
                    upimeTimer.setVisibility(View.VISIBLE);
                } else {
                    upimeTimer.setVisibility(View.GONE);
                    upimeTimer.setTime(Integer.MAX_VALUE);
                }
            }
        });
    }
    /**
     * In "video" classes an active dialog hides the video and the screen-share area. When casting
     * with native tools, bt_cast shows only when no dialog is active and drawing is allowed.
     */
    @Override
    public void showingDialog(boolean active) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals("video", mManager.classType)) {
                    mManager.set_rl_screen_share_visible(active);
                    mManager.hideVideo(active);
                }
                if(isNativeTool && isCast) {
                    findViewById(R.id.bt_cast).setVisibility(!active && (upimeStatus & STATUS_DRAW) == STATUS_DRAW ? View.VISIBLE : View.GONE);
                }
            }
        });
    }


    /**
     * Written by the page callback below and read by setCanDraw to lock the text and picture
     * tools.
     */
    boolean pptPlaying = false;
    @Override
    public void pptPlaying(final boolean playing) {
        if(!isNativeTool) {
            return;
        }
        pptPlaying = playing;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While a slideshow plays the pen is forced as the selected tool, since setCanDraw
                // then disables text and picture.
                if (pptPlaying) {
                    unCheckAllTb(R.id.tb_pen);
                }
                setCanDraw((upimeStatus & STATUS_DRAW) == STATUS_DRAW);

            }
        });

    }

    @Override
    public void recvTestCmd(final String cmd) {
        if(!isNativeTool) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The command string is passed unparsed to the answer view.
                upimeAnswer.setCmd(cmd);
            }
        });
    }

    @Override
    public void updateUserScore(final int score) {
        if(!isNativeTool) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Looked up on each call, because the star views are only bound as locals in
                // initNativeTool.
                TextView tvStar = findViewById(R.id.tv_star);
                tvStar.setText(String.format("%d", score));
            }
        });

    }

    @Override
    public void updateThemeMode(int state) {
        if(!isNativeTool) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State 1 gives a white toolbar and widget mode 0; any other value gives the dark
                // rgb(64, 66, 76) toolbar and mode 1.
                findViewById(R.id.rl_toolbar).setBackgroundColor(state == 1 ?
                        Color.WHITE : Color.rgb(64, 66, 76));
                tb_choice.setMode(state == 1 ? 0 : 1);
                tb_pen.setMode(state == 1 ? 0 : 1);
                tb_text.setMode(state == 1 ? 0 : 1);
                tb_pic.setMode(state == 1 ? 0 : 1);
                tb_rubber.setMode(state == 1 ? 0 : 1);
                upimeTimer.setMode(state == 1 ? 0 : 1);
                upimeAnswer.setMode(state == 1 ? 0 : 1);
                pSetting.setMode(state == 1 ? 0 : 1);
                pSelectPen.setThemeMode(state == 1 ? 0 : 1);
                pSelectRube.setThemeMode(state == 1 ? 0 : 1);
                pSelectPic.setThemeMode(state == 1 ? 0 : 1);
            }
        });
    }

    /**
     * Lets the manager register its own bridge objects on the same web view.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void webViewAddJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void webViewEvaluateJavascript(String script, final ValueCallback<String> var) {
        webView.evaluateJavascript(script, var);
    }

    @Override
    public void webViewDestroy() {
        webView.destroy();
    }

    /**
     * Fixed download target, liveclass.jpg in the app-private "myFile" directory; it is shared
     * with the download callbacks below.
     */
    String path;
    /**
     * Creates the target file if needed (failures are ignored) and downloads the URL on a new
     * thread. On success a further thread base64-encodes the file and sends it to
     * player.prepareImage; on failure a long network-error toast is shown. Progress updates are
     * ignored.
     */
    private void processPicture(final String url) {
        File dir = getDir("myFile", Context.MODE_PRIVATE);
        path = dir.getAbsolutePath() + "/liveclass.jpg";
        try {
            File file = new File(path);
            if(!file.exists()) {
                file.createNewFile();
            }
        }catch (Exception e) {
            e.toString();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Http.downloadWithProgress(url, path, new Http.DownloadProgress() {

                    @Override
                    public void progress(int progress) {
                    }

                    @Override
                    public void success() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final String data = file2Base64(path);      //图片转码
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (path.endsWith(".gif") || path.endsWith(".GIF")) {
                                                webView.evaluateJavascript("javascript:player.prepareImage(\"data:image/gif;base64," + data + "\", {autoResize: true})", null);
                                            } else {
                                                webView.evaluateJavascript("javascript:player.prepareImage(\"data:image/png;base64," + data + "\", {autoResize: true})", null);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void error() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(upimeActivity.this,
                                        R.string.android_dialog_content_network_err, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and returns it as one-line base64. A
     * read IOException is logged and the bytes read so far are encoded.
     */
    private String file2Base64(String path) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] barray = new byte[1024];
        int length = 0;
        try {
            while ((length = inputStream.read(barray)) != -1) {
                outputStream.write(barray, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String data = Base64.encodeToString(outputStream.toByteArray(),android.util.Base64.NO_WRAP);
        return data;
    }

    /**
     * Manager callback; the URL is downloaded and pushed to the whiteboard by processPicture.
     */
    @Override
    public void processImage(String url) {
        processPicture(url);
    }

    /**
     * While true, updateStatus disables drawing tools regardless of the STATUS_DRAW bit.
     */
    private boolean screenShare = false;

    @Override
    public void openScreenShare(boolean bool) {
        // Re-runs updateStatus with the stored bits so the toolbar is re-evaluated under the new
        // sharing state.
        screenShare = bool;
        updateStatus(upimeStatus);
    }
    @Override
    public void uploadLiveClassLog(String info) {
        Logger.upload(info);
    }
    /**
     * Does nothing before init has built the manager, so early exits skip the logout call.
     */
    private void logout(int reason) {
        if(mManager != null) {
            mManager.logout(reason);
        }
    }

    /**
     * Reports the keyboard height to the page when it opens and 0 when it closes, through
     * sendHeight.
     */
    public void getKeyBoardHeight() {
        SoftKeyboardUtil softKeyboardUtil = new SoftKeyboardUtil();
        softKeyboardUtil.setListener((height, status) -> {
            int keyboardHeight = status ? height : 0;
            sendHeight(keyboardHeight);
        });

        softKeyboardUtil.observeSoftKeyboard(this);
    }

    /**
     * Skipped until the web view exists.
     */
    private void sendHeight(int height) {
        if (webView != null) {
            logger.debug("window.keyboardHeightDidChanged:" + height);
            webView.evaluateJavascript("window.keyboardHeightDidChanged(" + height + ");", null);
        }
    }

    @Override
    public void sendSetCmd(int status, int time, int score) {
        runOnUiThread(() -> {
            // Seconds are converted to milliseconds; status 1, time 60, score 10 and login name u1
            // give c[32,3,1,60000,10,"u1"].
            String sb = String.format("c[32,3,%d,%d,%d,\"%s\"]", status, time * 1000,
                    score, mManager.loginName);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("window.UPIME.sendUpimeCmd('")
                    .append(sb)
                    .append("');");
            webView.evaluateJavascript(stringBuilder.toString(), null);
        });
    }

    @Override
    public void sendStartCmd() {
        runOnUiThread(() -> {
            // The start, close and score calls send fixed commands c[32,4], c[32,6] and c[32,1]
            // through the same sendUpimeCmd wrapper.
            String sb = "c[32,4]";
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("window.UPIME.sendUpimeCmd('")
                    .append(sb)
                    .append("');");
            webView.evaluateJavascript(stringBuilder.toString(), null);
        });
    }

    @Override
    public void sendCloseCmd() {
        runOnUiThread(() -> {
            String sb = "c[32,6]";
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("window.UPIME.sendUpimeCmd('")
                    .append(sb)
                    .append("');");
            webView.evaluateJavascript(stringBuilder.toString(), null);
        });
    }

    @Override
    public void sendScoreCmd() {
        runOnUiThread(() -> {
            String sb = "c[32,1]";
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("window.UPIME.sendUpimeCmd('")
                    .append(sb)
                    .append("');");
            webView.evaluateJavascript(stringBuilder.toString(), null);
        });
    }

    @Override
    public void rankingMessage(String index) {
        runOnUiThread(() -> {
            // Each red-packet callback rebinds first, so RedPacketUtil has the current user type,
            // login name and command sink before it handles the event.
            bindRedPacketCmd();
            RedPacketUtil.getInstance().rankingMessage(index);
        });
    }

    @Override
    public void webSocketConnected() {
        runOnUiThread(() -> {
            bindRedPacketCmd();
            RedPacketUtil.getInstance().webSocketConnected();
        });
    }

    @Override
    public void redPacketCmd(String cmd) {
        runOnUiThread(() -> {
            bindRedPacketCmd();
            RedPacketUtil.getInstance().redPacketCmd(cmd);
        });
    }

    @Override
    public void setRedBagRain() {
        runOnUiThread(() -> {
            bindRedPacketCmd();
            RedPacketUtil.getInstance().setRedBagRain();
        });
    }

    @Override
    public void updateScore(List<RankingBean> rankingBeans) {
        // Head scores are updated only in "video" classes.
        if(mManager.classType.equals("video")) {
            mManager.updateHeadScore(rankingBeans);
        }
    }

    public boolean isListener;

    private void bindRedPacketCmd() {
        // Both "listener" and "visitor" user types count as listeners for red packets.
        isListener = TextUtils.equals(mManager.userType,"listener") || TextUtils.equals(mManager.userType,"visitor");
        RedPacketUtil.getInstance().setMessage(isListener, mManager.loginName, this);
        RedPacketUtil.getInstance().setRedPacketCmd(this);
    }

    /**
     * Shown on the second display, it mirrors ll_upime through a MirrorView. Its onCreate runs on
     * show(), which initCast calls only after init has set view.
     */
    final private class RemotePresentation extends Presentation {
        upimeActivity activity;
        public RemotePresentation(Context context, Display display, upimeActivity activity) {
            super(context, display);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_upime_cast);
            MirrorView mv = findViewById(R.id.mv_upime);
            mv.setV(view);
        }
    }
}
