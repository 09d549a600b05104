/*
 * Links a live-class web page to a native video layer laid over it. The page calls the
 * JavascriptInterface methods registered under "upimeNative_", and the class answers by evaluating
 * scripts through the host's WebViewInterface. The page first reports configuration
 * (meetingConfigQuery, upimeRole, getCmdVersion). setupAgoreSDK then builds avBase and the local
 * VideoView and runs a measuring script, whose reply to setWidthInfo sizes the video strip and
 * asks for the local user's info. OperationListener, given to avBase, fills each VideoView, puts
 * it in the strip or moves it beside the page when marked or screen-shared. viewList, scoreMap,
 * biaozhu_uid and the static color and mWebView are shared by all these paths, and view changes
 * are posted to the UI thread because bridge calls arrive on a WebView background thread.
 */
package com.briretix.plasoliveclassandroidsdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briretix.plasoliveclassandroidsdk.access.AVBase;
import com.briretix.plasoliveclassandroidsdk.redpacket.RankingBean;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.AutoDismissDialog;
import com.briretix.plasoliveclassandroidsdk.view.VideoView;

import io.agora.rtc.Constants;
import io.agora.rtc.mediaio.AgoraTextureView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BriretixVideoLiveClassManager implements View.OnClickListener {

    static Logger logger = Logger.getLogger(BriretixVideoLiveClassManager.class);
    final static String TYPE = "listener";
    public static final int ROLE_CHAIRMAN = 1;
    public static final int ROLE_AUDIENCE = 2;
    public final static String ROLE_SPEAKER = "speaker";
    public final static String ROLE_ASSISTANT = "assistant";
    public final static String ROLE_LISTENER = "listener";
    public final static String ROLE_VISITOR = "visitor";
    public final static int GROUP_MODE_SPLIT = 1;
    /**
     * Threshold for the page's command version: voiceStatusChanged and cameraStatusChanged switch
     * the client role only when cmdVersion is strictly greater, so a page reporting exactly 6.69
     * leaves the role unchanged.
     */
    public static final float CMDVERSION = 6.69f;
    public static final String VIDEO_CLASS = "video", AUDIO_CLASS = "audio";

    /**
     * Bit flags in a user status word, tested with a mask: status 5 sets STATUS_MIC and
     * STATUS_CAMERA but not STATUS_DRAW.
     */
    public static final int STATUS_MIC = 0x01, STATUS_DRAW = 0x02, STATUS_CAMERA = 0x04;

    /**
     * parentView is the host container: the inflated layout fills it, and marked, moved-out and
     * screen-share views are added to it directly, outside the scrolling strip.
     */
    ViewGroup parentView;
    RelativeLayout view;
    /**
     * scrollMarginLeft/Top place the strip, and surfaceViewWidth/Height size each tile in it.
     * upimeWidth/Height size the area beside the strip that marked and screen-share views fill.
     * initLeftWidth sets all of them, so they stay 0 until the page has reported its layout.
     */
    int scrollMarginLeft;
    int scrollMarginTop;
    int surfaceViewWidth, surfaceViewHeight;
    int upimeWidth, upimeHeight;
    private RelativeLayout rl_screen_share;
    ImageView hideVideoImage;
    ImageView showVideoImage;
    LinearLayout viewContainer;
    ScrollView scrollView;
    /**
     * Every VideoView the manager knows, in or out of the strip. The same list is handed to avBase
     * in setupAgoreSDK, and lookups by uid or login name scan it in order, returning the first
     * match.
     */
    ArrayList<VideoView> viewList = new ArrayList<>();
    public String ownLoginName = "";
    public String classType = AUDIO_CLASS;//VIDEO_CLASS || AUDIO_CLASS


    public String currentRole = "";
    public int originId = 11;


    int localViewUid;

    int leftBarWidth_biaozhu = 0;


    /**
     * Static, so the most recently constructed manager replaces the host interface for every
     * instance.
     */
    static WebViewInterface mWebView;

    public Activity mActivity;

    public ProcessImage processImage;
    public static final int WHITE_THEME = 1;
    public static final int DARK_THEME = 2;
    /**
     * Static theme shared by all instances. updateThemeMode sets it, and it is applied again
     * whenever a view is re-added to the strip.
     */
    public static int color = WHITE_THEME;
    public void setEnableClassIconTag(boolean enableClassIconTag) {
        this.enableClassIconTag = enableClassIconTag;
    }

    /**
     * Command codes read from the first element of a "c[...]" command in dealUpimeCmd.
     */
    public static int CMD_TIMER = 14;
    public static int CMD_REDPACKET = 32;//红包命令

    /**
     * Host callbacks: the manager uses these to run scripts in the page, register itself as a
     * JavaScript object and hand page events (dialogs, timer, red packets, scores, screen share)
     * to the host UI.
     */
    public interface WebViewInterface {
        void webViewEvaluateJavascript(String js, ValueCallback<String> callback);

        void webViewAddJavascriptInterface(Object object, String name);

        void webViewDestroy();

        View getWebView();

        void uploadLiveClassLog(String meetingId);

        void showingDialog(boolean action);

        void pptPlaying(boolean action);

        void webSocketConnected();

        void setRedBagRain();

        void updateThemeMode(int mode);

        void showTimer(int startTime);

        void redPacketCmd(String data);

        void rankingMessage(String data);

        void updateUserScore(int score);

        void openScreenShare(boolean open);

        void updateStatus(int status);

        void recvTestCmd(String data);
    }

    /**
     * Media uids of 10 or below are treated as a desktop-share stream, which userOffLine(int) uses
     * to tear down the screen-share panel.
     */
    boolean isDesktopShare(int uid) {
        return uid <= 10;
    }

    /**
     * Shorthand constructor that keeps the star display on; the four-argument form below also sets
     * isSpeaker and isPad to false.
     */
    public BriretixVideoLiveClassManager(final Activity activity, final WebViewInterface wvi, final ViewGroup group, final boolean isSpeaker, final boolean isPad, final boolean isCast) {
        this(activity, wvi, group, isSpeaker, isPad, true, isCast);
    }

    public BriretixVideoLiveClassManager(final Activity activity, final WebViewInterface wvi, final ViewGroup group, boolean isCast) {
        this(activity, wvi, group, false, false, isCast);
    }

    public BriretixVideoLiveClassManager(final Activity activity, final WebViewInterface wvi, final ViewGroup group, final boolean isSpeaker, final boolean isPad, boolean showStar, final boolean isCast) {
        parentView = group;
        mActivity = activity;
        mWebView = wvi;

        this.isSpeaker = isSpeaker;
        this.isPad = isPad;
        this.showStar = showStar;
        this.isCast = isCast;
        // initView must run before registration, because the page may call back at once and the
        // bridge methods use the views it looks up.
        initView();
        // Exposes this object's JavascriptInterface methods to the page under "upimeNative_", the
        // name the script in getLeftBarWidth calls back through.
        mWebView.webViewAddJavascriptInterface(this, "upimeNative_");


        listener = new OperationListener();
    }

    void initView() {
        logger.debug("initView begin");
        view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_briretix_live_class, null);
        // Inflated without a parent and then added at full size, so the overlay covers the whole
        // host container.
        parentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // On a pad the web view is raised above the inflated overlay.
        if (isPad) {
            mWebView.getWebView().bringToFront();
        }

        viewContainer = (LinearLayout) view.findViewById(R.id.view_container);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);

        rl_screen_share = (RelativeLayout) view.findViewById(R.id.rl_screen_share);

        hideVideoImage = view.findViewById(R.id.hide_video_image);
        showVideoImage = view.findViewById(R.id.show_video_image);
        showVideoImage.bringToFront();
        hideVideoImage.bringToFront();
        hideVideoImage.setOnClickListener(this);
        showVideoImage.setOnClickListener(this);

        // Forwards touches on the web view to the native overlay while dispatch is true;
        // activeAgoreVideo switches dispatch, and returning false otherwise lets the web view
        // handle the touch itself.
        mWebView.getWebView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dispatch) {
                    return view.dispatchTouchEvent(event);
                } else {
                    return false;
                }

            }
        });
        logger.debug("initView end");
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Lifts a tile out of the strip into a centred 280x210 dp box on parentView and asks avBase
     * for the big stream. For a 2000x1200 px parent and a 560x420 px box, the margins come to 720
     * and 390. A view already out is left alone.
     */
    public void moveOut(final VideoView view) {
        if (view.isOut()) {
            return;
        }
        view.setIsOut(true);
        avBase.setBigStream(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = Res.dp2px(mActivity, 280);
        params.height = Res.dp2px(mActivity, 210);
        params.leftMargin = ((parentView).getWidth() - params.width) / 2;
        params.topMargin = ((parentView).getHeight() - params.height) / 2;
        viewContainer.removeView(view);
        (parentView).addView(view, params);
        view.reset();
    }

    /**
     * Read by the web view touch listener; set by the page through activeAgoreVideo.
     */
    boolean dispatch = true;

    /**
     * True when some known view is flagged teacher but not assistant. The assistant's insert index
     * in addSurfaceView depends on it.
     */
    boolean isTeacherOnline() {
        for (int index = 0; index < viewList.size(); index++) {
            if (viewList.get(index).isTeacher) {
                if (!viewList.get(index).isAssistant) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSpeaker = false;//身份是否是老师
    boolean isPad = false;//是否是pad端
    public boolean enableClassIconTag = false;
    boolean showStar = true;


    boolean isCast = false;

    /**
     * Reply to the script run by getLeftBarWidth. Values arrive on the bridge thread, so layout is
     * done on the UI thread.
     */
    @JavascriptInterface
    public void setWidthInfo(final int leftBarWidth, final int statusDomWidth, final int statusDomHeight, final int left, final int top) {
        logger.debug("setWidthInfo:" + leftBarWidth + "," + statusDomWidth + "," + statusDomHeight + "," + left + "," + top);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initLeftWidth(leftBarWidth, statusDomWidth, statusDomHeight, left, top);
            }
        });
    }

    /**
     * Measures the page's left bar and status element in the page and calls setWidthInfo back.
     * Missing elements report 0. The element position is multiplied by devicePixelRatio so it
     * arrives in device pixels, while the widths stay in CSS units and are converted with dp2px
     * later.
     */
    void getLeftBarWidth() {
        mWebView.webViewEvaluateJavascript("var androidNative_recLeftBar=document.getElementById('rec_left_bar');" +
                        "var recLeftBarW = androidNative_recLeftBar? androidNative_recLeftBar.clientWidth: 0;" +

                        "var statusDom=document.getElementById('statusDom');" +
                        "var statusDomW = 0, statusDomH = 0,statusDomLeft = 0, statusDomTop = 0;" +
                        "if(statusDom){ statusDomW=statusDom.clientWidth;statusDomH=statusDom.clientHeight;" +
                        "var statusDomRect = statusDom.getBoundingClientRect();" +
                        "statusDomLeft=statusDomRect.left;statusDomTop=statusDomRect.top;" +
                        "}" +

                        "upimeNative_.setWidthInfo(recLeftBarW, statusDomW, statusDomH," +
                        "statusDomLeft*window.devicePixelRatio, statusDomTop*window.devicePixelRatio);",
                null);
    }

    /**
     * Derives every strip and tile size from the web view width and the page's measurements,
     * applies them, then requests the local user's info so the local tile gets filled in.
     */
    private void initLeftWidth(int leftBarWidth_biaozhu, int statusDomWidth, int statusDomHeight, int scrollMarginLeft, int scrollMarginTop) {

        logger.debug(String.format("initLeftWidth传过来的数值 %d %d %d %d %d", leftBarWidth_biaozhu, statusDomWidth,
                statusDomHeight, scrollMarginLeft, scrollMarginTop));
        this.leftBarWidth_biaozhu = leftBarWidth_biaozhu;
        mWebView.getWebView().measure(0, 0);
        final int webview_width = mWebView.getWebView().getWidth();
        final int webview_height = mWebView.getWebView().getHeight();


        // Width left for the page content. With a 2000 px web view and dp2px(60 + 200) returning
        // 520, upimeWidth is 1480 and upimeHeight is 1480 * 3 / 4 = 1110.
        upimeWidth = webview_width - Res.dp2px(mActivity, leftBarWidth_biaozhu + statusDomWidth);
        upimeHeight = upimeWidth * 3 / 4;


        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(scrollView.getLayoutParams());
        this.scrollMarginTop = scrollMarginTop;
        // A positive left position from the page wins. Otherwise the strip starts after the
        // content and the left bar: with the numbers above and dp2px(60) returning 120, that is
        // 1600.
        if (scrollMarginLeft > 0) {
            this.scrollMarginLeft = scrollMarginLeft;
        } else {
            this.scrollMarginLeft = upimeWidth + Res.dp2px(mActivity, leftBarWidth_biaozhu);
        }
        // Tiles take all the width right of the strip margin at a 4:3 ratio. The division comes
        // first, so 402 px wide gives 402 / 4 * 3 = 300 px high, and 400 px also gives 300.
        surfaceViewHeight = (webview_width - this.scrollMarginLeft) / 4 * 3;
        surfaceViewWidth = webview_width - this.scrollMarginLeft;

        scrollParams.width = Res.dp2px(mActivity, statusDomWidth);
        scrollParams.height = Res.dp2px(mActivity, statusDomHeight);
        scrollParams.setMargins(this.scrollMarginLeft, this.scrollMarginTop, 0, 0);
        logger.debug("scrollewView距离左边：" + this.scrollMarginLeft + ",距离上边：" + this.scrollMarginTop + ",scrollewView高度：" + scrollParams.height + ",宽度：" + scrollParams.width);
        scrollView.setLayoutParams(scrollParams);

        RelativeLayout.LayoutParams hideVideoParams = new RelativeLayout.LayoutParams(hideVideoImage.getLayoutParams());
        // The hide button sits at the strip's left edge, 20 dp above the web view's vertical
        // middle.
        hideVideoParams.setMargins(this.scrollMarginLeft, webview_height / 2 - Res.dp2px(mActivity, 20), 0, 0);
        hideVideoImage.setLayoutParams(hideVideoParams);

        logger.debug(String.format("xxxxxx %d %d %d %d %d %d %d %d", webview_width, webview_height, leftBarWidth_biaozhu,
                statusDomWidth, this.scrollMarginLeft, surfaceViewWidth, upimeWidth, upimeHeight));

        // Tiles created before the layout was known were sized from zero, so they are resized
        // here.
        updateVideoViewLayoutParams();

        // The page may report its layout before setupAgoreSDK has built avBase; in that case only
        // an error is logged and no user info is requested.
        if (avBase == null) {
            logger.error("initLeftWidth avBase is null");
        } else {
            avBase.getUserInfo(avBase.userId);
        }
    }

    /**
     * One shared LayoutParams object is given to every tile, so they all get the same size.
     */
    private void updateVideoViewLayoutParams() {
        final LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(surfaceViewWidth, surfaceViewHeight);
        for (VideoView videoView : viewList) {
            videoView.setLayoutParams(svParams);
        }
    }

    /**
     * Stops the media side first, then destroys the web view on the UI thread.
     */
    public void close() {
        //直播结束，这里释放
        if (avBase != null) {
            avBase.close();
        }

        if (mWebView != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.webViewDestroy();
                }
            });
        }
    }

    /**
     * Returns every moved-out tile to the strip, except the marked one, which must stay beside the
     * page.
     */
    public void resetAllVideo() {
        for (int index = 0; index < viewList.size(); index++) {
            if (viewList.get(index).isOut() && !viewList.get(index).isBiaozhu) {
                viewList.get(index).moveIn();
            }
        }
    }


    /**
     * Undoes moveOut: switches back to the small stream and re-inserts the tile at normal size.
     * The teacher goes first; everyone else is placed by sortVideo. A tile that is not out is
     * ignored.
     */
    public void resetScreenVideo(final VideoView view) {
        if (!view.isOut()) {
            return;
        }
        view.setIsOut(false);
        avBase.setSmallStream(view);
        view.reset();
        //还原到正常位置
        final LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(surfaceViewWidth, surfaceViewHeight);

        parentView.removeView(view);

        if (view.getTag() != avBase.userId) {
            avBase.setSmallStream(view);
        }

        if (view.isTeacher) {
            logger.debug("resetScreenVideo add老师");
            if (view.getParent() == null) {
                viewContainer.addView(view, 0, lparams);
            }
        } else {
            // Restores the last score received for this uid, since scores may have arrived while
            // the tile was out of the strip.
            if (scoreMap.containsKey(view.getTag())) {
                view.showMedalCount(scoreMap.get(view.getTag()));
            }
            logger.debug("resetScreenVideo add非老师");
            sortVideo(view, lparams);
        }
        // Mirror and theme are applied again after the move.
        view.setImageMirror();
        view.changeThemeColor(color);
    }

    /**
     * Keeps the strip ordered teacher, assistants, the local user, then others. With children
     * [teacher, assistant, student], an assistant goes in at index 1 and the local tile at index
     * 2. Other users are appended at the end. The getParent check stops a tile from being added
     * twice.
     */
    private void sortVideo(VideoView view, LinearLayout.LayoutParams lparams) {
        if (view.isAssistant) {
            final int count = viewContainer.getChildCount();
            int index = 0;
            for (int i = 0; i < count; i++) {
                VideoView curView = (VideoView) viewContainer.getChildAt(i);
                if (curView.isTeacher) {
                    index++;
                }
            }
            try {
                if (view.getParent() == null) {
                    viewContainer.addView(view, index, lparams);
                }
            } catch (Exception e) {
                logger.error("添加助教出错--" + e.toString());
            }
        } else if (view.getTag().equals(avBase.userId)) {
            final int count = viewContainer.getChildCount();
            int index = 0;
            for (int i = 0; i < count; i++) {
                VideoView curView = (VideoView) viewContainer.getChildAt(i);
                if (curView.isTeacher || curView.isAssistant) {
                    index++;
                }
            }
            try {
                if (view.getParent() == null) {
                    viewContainer.addView(view, index, lparams);
                }
            } catch (Exception e) {
                logger.error("添加我自己出错--" + e.toString());
            }
        } else {
            try {
                if (view.getParent() == null) {
                    viewContainer.addView(view, lparams);
                }
            } catch (Exception e) {
                logger.error("添加学生出错--" + e.toString());
            }
        }
    }

    /**
     * isVisibility ends true only when no tile is visible. In a video class with the strip shown,
     * it hides the hide button when nothing is visible and shows it again once something is
     * visible, unless the show button is up.
     */
    private void isNeedHide() {
        boolean isVisibility = true;
        for (int i = 0; i < viewList.size(); i++) {
            if (viewList.get(i).getVisibility() == View.VISIBLE) {
                isVisibility = false;
                break;
            }
        }
        if (TextUtils.equals(classType, VIDEO_CLASS)) {
            if (isVisibility && scrollView.getVisibility() == View.VISIBLE) {
                hideVideoImage.setVisibility(View.GONE);
            }
            if (!isVisibility && scrollView.getVisibility() == View.VISIBLE && hideVideoImage.getVisibility() == View.GONE && showVideoImage.getVisibility() != View.VISIBLE) {
                hideVideoImage.setVisibility(View.VISIBLE);
                logger.debug("isNeedHide显示隐藏按钮");
            }
        }
    }

    /*
   直播间消息
    */
    @JavascriptInterface
    public void sendLiveClassMessage(String msg) {
        logger.debug("sendLiveClassMessage:" + msg);
        // JSONObject.quote escapes the message into a JavaScript string literal before the page
        // function is called with it.
        mWebView.webViewEvaluateJavascript("javascript:window.sendLiveClassMessage(" + JSONObject.quote(msg) + ")", null);
    }


    /*
识别视频流
     */
    @JavascriptInterface
    public void recognizeStream(String data) {
        logger.debug("recognizeStream:" + data);
        try {
            // Expects two numeric strings, stored as originId and showId. Any parse failure leaves
            // both unchanged.
            JSONArray dataJSON = new JSONArray(data);
            originId = Integer.parseInt(dataJSON.getString(0));
            showId = Integer.parseInt(dataJSON.getString(1));

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * 初始化声网SDK
     */
    @JavascriptInterface
    public void setupAgoreSDK(final String data) {
        // Builds avBase from the page's configuration and copies in the manager's current flags,
        // role, listener and online mode. Those must already be set by upimeRole and
        // meetingConfigQuery to take effect. The first JSONArray parse only checks that the data
        // is a JSON array.
        logger.debug("setupAgoreSDK:" + data);
        try {
            new JSONArray(data);
            avBase = AVBase.get(mActivity, data);
            avBase.setManager(BriretixVideoLiveClassManager.this);
            avBase.setCast(isCast);
            avBase.setSpeaker(isSpeaker);
            avBase.setViewList(viewList);
            avBase.setShowStar(showStar);
            avBase.setUpimeRole(upimeRole);
            avBase.setOperationListener(listener);
            avBase.setOnlineMode(mOnlineMode);
        } catch (JSONException e) {
            logger.error(e);
        }

        // View work runs on the UI thread. avBase.init comes before the local tile is made,
        // because the tile takes its tag and surface from avBase.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                avBase.init();
                if (TextUtils.equals(VIDEO_CLASS, classType)) {
                    scrollView.setVisibility(View.VISIBLE);
                    logger.debug("setupAgoreSDK scrollView显示");
                }

                // The local user's tile is created and listed here, but it reaches the strip only
                // after getLeftBarWidth leads to initLeftWidth and addSurfaceView.
                VideoView videoView = new VideoView(mActivity, BriretixVideoLiveClassManager.this, showStar);
                videoView.setTag(avBase.getUserId());
                videoView.setSurfaceView(avBase.getLocalView());
                viewList.add(videoView);
                getLeftBarWidth();

                logger.debug("window.gotCameras:" + cameraStatus(true, false));
                // Tells the page at start-up that the front camera is the one in use.
                mWebView.webViewEvaluateJavascript("javascript:window.gotCameras(" + cameraStatus(true, false) + ")", null);

                logger.debug("setupAgoreSDK end");
            }
        });

    }


    /**
     * Stores the page role for avBase. speaker and assistant turn isSpeaker on, listener turns it
     * off, and any other role, such as visitor, leaves it as it was.
     */
    @JavascriptInterface
    public void upimeRole(String string) {
        logger.debug("upimeRole:" + string);
        try {
            final JSONArray dataJSON = new JSONArray(string);
            String role = dataJSON.getString(0);
            upimeRole = role;
            if (TextUtils.equals(role, ROLE_SPEAKER) || TextUtils.equals(role, ROLE_ASSISTANT)) {
                isSpeaker = true;
            } else if (TextUtils.equals(role, ROLE_LISTENER)) {
                isSpeaker = false;
            }
        } catch (Exception e) {
            logger.error(e.toString());


        }
    }


    /**
     * Last camera and microphone states reported by the page. Both feed the
     * broadcaster-or-audience decision.
     */
    private boolean isVideoEnable = false;

    @JavascriptInterface
    public void voiceStatusChanged(final String params) {
        logger.debug("voiceStatusChanged: " + params);
        // Ignored once the activity is finishing. A malformed payload falls back to optBoolean's
        // default false only when parsing succeeds; otherwise the previous value is kept.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isFinishing()) {
                    return;
                }
                try {
                    JSONArray paramsObj = new JSONArray(params);
                    isAudioEnable = paramsObj.optBoolean(0, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The client becomes a broadcaster if either camera or mic is on and an audience
                // member otherwise, but only for pages newer than CMDVERSION.
                if (cmdVersion > CMDVERSION && avBase != null) {
                    avBase.setClientRole(isVideoEnable | isAudioEnable ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
                }
                if (avBase == null) {
                    return;
                }
                avBase.enableAudio(isAudioEnable);
                // Updates the microphone icon on the local tile as well as the engine.
                listener.getVideoView(avBase.userId).setAudioStatus(isAudioEnable);

            }
        });
    }

    private boolean isAudioEnable = false;

    @JavascriptInterface
    public void cameraStatusChanged(final String params) {
        logger.debug("cameraStatusChanged: " + params);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray paramsObj = new JSONArray(params);
                    isVideoEnable = paramsObj.optBoolean(0, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Same role rule as voiceStatusChanged, then the local tile's visibility and the
                // engine's video follow the new camera state.
                if (cmdVersion > CMDVERSION && avBase != null) {
                    avBase.setClientRole(isVideoEnable | isAudioEnable ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
                }
                cameraStatusChanged(isVideoEnable);

                isNeedHide();
            }
        });
    }


    /**
     * One shared Gson instance is used to decode stream lists.
     */
    private static final Gson GSON = new Gson();

    @JavascriptInterface
    public void playRtcStream(String playInfoList) {
        logger.debug("playRtcStream: " + playInfoList);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The payload is a list of lists; only the first inner list is played, and each
                // stream waits for its owner's role to be looked up in the page.
                List<List<RtcStreamInfo>> list = GSON.fromJson(playInfoList, new TypeToken<List<List<RtcStreamInfo>>>() {
                }.getType());

                for (RtcStreamInfo rtcStreamInfo : list.get(0)) {
                    getRole(rtcStreamInfo.uid, role -> avBase.playRtcStream(rtcStreamInfo, role));
                }
            }
        });
    }

    /**
     * Asks the page for a user's info and passes its "upimeRole" field to the consumer. If the
     * reply is not a JSON object, the consumer is never called.
     */
    private void getRole(Object uid, @NonNull Consumer<String> consumer) {
        mWebView.webViewEvaluateJavascript(avBase.getWebJS(uid), json -> {
            try {
                consumer.accept(new JSONObject(json).optString("upimeRole"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public void switchUserStatus(String data) {
        logger.debug("switchUserStatus:" + data);
        try {
            JSONArray dataJSON = new JSONArray(data);
            final Object uid = dataJSON.get(0);
            // A uid of -1 carries a status word for the host itself. Changes about the local uid
            // are ignored here.
            if (uid.equals(-1)) {
                final int status = dataJSON.getInt(1);
                mWebView.updateStatus(status);
            } else if (uid.equals(avBase.userId)) {
            } else {
                // Updates the tile's icons from the status word, then checks the role. For the
                // speaker, a true third element shows the tile. Otherwise the tile is removed from
                // the strip, parent and list, and a pending mark on that uid is cleared.
                boolean isTeacherStatus = dataJSON.optBoolean(2);
                updateUserStatus(uid, dataJSON.getInt(1));
                mActivity.runOnUiThread(() -> getRole(uid, role -> {
                    if (ROLE_SPEAKER.equals(role)) {
                        VideoView videoView = listener.getVideoView(uid);
                        if (videoView != null) {
                            if (isTeacherStatus) {
                                videoView.setVisibility(View.VISIBLE);
                            } else {
                                if (biaozhu_uid != null && biaozhu_uid.toString().equals(uid + "")) {
                                    biaozhu_uid = null;
                                    //标注的视频
                                }
                                viewContainer.removeView(videoView);
                                parentView.removeView(videoView);
                                viewList.remove(videoView);
                                isNeedHide();
                            }
                        }
                    }
                }));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateUserStatus(Object uid, int status) {
        logger.debug("updateUserStatus " + uid + "---" + status);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //麦克风状态表示音频：0x01 画笔：0x02 摄像头：0x04。
                VideoView videoView = listener.getVideoView(uid);
                if (videoView != null) {
                    // Each flag is tested by masking: status 4 turns the camera on and the
                    // microphone off.
                    boolean camera = (status & STATUS_CAMERA) > 0;
                    boolean audio = (status & STATUS_MIC) > 0;
                    videoView.setVideoStatus(camera);
                    videoView.setAudioStatus(audio);
                }
                isNeedHide();
            }
        });
    }


    @JavascriptInterface
    public void webSocketConnected(final String data) {
        mWebView.webSocketConnected();
    }


    @JavascriptInterface
    public void setRedBagRain(final String data) {
        mWebView.setRedBagRain();
    }

    @JavascriptInterface
    public void setRedBagRainRank(final String data) {
        logger.debug("旧协议排名信息 " + data);
        mWebView.rankingMessage(data);
    }

    /**
     * The payload's first string holds a channel prefix and a JSON array. For "c[14,x,60]", the
     * code is 14 and showTimer gets 60. Red-packet commands go to the host on the UI thread with
     * the "c" stripped. "t[" payloads go to recvTestCmd without their prefix.
     */
    @JavascriptInterface
    public void dealUpimeCmd(String data) {
        logger.debug("dealUpimeCmd:" + data);
        try {
            JSONArray dataJSON = new JSONArray(data);
            final String dataString = dataJSON.getString(0);
            if (dataString.startsWith("c[")) {//命令通道
                JSONArray cArray = new JSONArray(dataString.substring(1));
                if (cArray.getInt(0) == CMD_TIMER) {//倒计时命令
                    mWebView.showTimer(cArray.getInt(2));

                } else if (cArray.getInt(0) == CMD_REDPACKET) {//红包命令
                    getActivity().runOnUiThread(() -> mWebView.redPacketCmd(dataString.substring(1)));
                }

            } else if (dataString.startsWith("t[")) {
                mWebView.recvTestCmd(dataString.substring(1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.show_video_image) {
            hideVideo(false);
        } else if (id == R.id.hide_video_image) {
            hideVideo(true);
        }
    }

    /**
     * true hides the strip and the hide button and shows the show button; false does the reverse.
     */
    public void hideVideo(boolean bol) {
        if (bol) {
            logger.debug("hideVideo:scrollView隐藏");
        } else {
            logger.debug("hideVideo:scrollView显示");
        }
        scrollView.setVisibility(bol ? View.GONE : View.VISIBLE);
        showVideoImage.setVisibility(bol ? View.VISIBLE : View.GONE);
        hideVideoImage.setVisibility(!bol ? View.VISIBLE : View.GONE);
    }

    /**
     * Last known score per uid. It is read back whenever a tile is added or returned to the strip.
     */
    Map<Object, Integer> scoreMap = new HashMap<>();

    @JavascriptInterface
    public void updateUserScore(String data) {
        logger.debug("updateUserScore:" + data);
        try {
            // Expects [[[uid, score], ...]]. An empty list does nothing. A score that is not an
            // Integer, or any malformed entry, abandons the remaining entries without a log.
            JSONArray dataArray = new JSONArray(data);

            Object obj = dataArray.get(0);
            JSONArray scoreArray = (JSONArray) obj;

            int length = scoreArray.length();
            if (length == 0) {
                return;
            }

            for (int i = 0; i < length; i++) {
                JSONArray tempArray = (JSONArray) scoreArray.get(i);
                final Object uid = tempArray.get(0);
                final int score = (Integer) tempArray.get(1);
                // A uid of -1 is also passed to the host's score display, and it is still stored
                // in scoreMap like any other.
                if (uid.equals(-1)) {
                    mWebView.updateUserScore(score);
                }
                scoreMap.put(uid, score);
                for (final VideoView videoView : viewList) {
                    if (videoView.getTag().equals(uid)) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoView.showMedalCount(score);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Set while a screen-share panel is on; set_rl_screen_share_visible does nothing without it.
     */
    boolean flag = false;//判断桌面共享是否开启，用于用户离线


    @JavascriptInterface
    public void activeAgoreVideo(String data) {
        logger.debug("activeAgoreVideo:" + data);
        try {
            JSONArray dataJSON = new JSONArray(data);
            // Turns forwarding of web view touches to the native overlay on or off.
            dispatch = dataJSON.getBoolean(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void showingDialog(String data) {
        logger.debug("showingDialog:" + data);
        try {
            JSONArray dataJSON = new JSONArray(data);
            mWebView.showingDialog(dataJSON.getBoolean(0));
        } catch (Exception e) {
            logger.error(e);
        }
    }


    @JavascriptInterface
    public void pptPlaying(String data) {
        logger.debug("pptPlaying:" + data);
        try {
            JSONArray dataJSON = new JSONArray(data);
            mWebView.pptPlaying(dataJSON.getBoolean(0));
        } catch (Exception e) {
            logger.error(e);
        }
    }


    @JavascriptInterface
    public void updateThemeMode(String data) { //深色主题 "#40424C"  浅色主题 "#F5F8FA"
        logger.debug("updateThemeMode:" + data);
        try {
            JSONArray dataJSON = new JSONArray(data);
            String colorString = dataJSON.get(0).toString();
            // Only this exact string selects the white theme; any other value selects the dark
            // theme.
            if (colorString.equals("#F5F8FA")) {
                color = WHITE_THEME;
            } else {
                color = DARK_THEME;
            }

            // The host is told on the bridge thread; the container, tiles and strip are recoloured
            // on the UI thread.
            mWebView.updateThemeMode(color);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (color == WHITE_THEME) {
                        parentView.setBackgroundColor(Color.WHITE);
                    } else {
                        parentView.setBackgroundColor(Color.parseColor("#40424C"));
                    }
                    if (viewList.size() != 0) {
                        for (VideoView view : viewList) {
                            view.changeThemeColor(color);
                        }
                    }
                    if (color == WHITE_THEME) {
                        scrollView.setBackgroundColor(Color.rgb(245, 248, 250));
                    } else {
                        scrollView.setBackgroundColor(Color.rgb(46, 48, 56));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void getFaceImage(String data) {
        // Takes a base64 image from avBase and sends it to the page as a PNG data URL.
        uploadImage(avBase.getBase64());
    }

    public void uploadImage(final String base64) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The data URL is placed inside single quotes in the script, so the base64 text
                // must contain no quote characters.
                mWebView.webViewEvaluateJavascript(String.format("window.UPIME.uploadFaceImage('%s');", "data:image/png;base64," + base64), null);
            }
        });
    }


    /**
     * Reports the local tile's mirror flag to the page. The local tile must already be in
     * viewList.
     */
    private void updateMirrorMode() {
        boolean mirror = listener.getVideoView(avBase.userId).getMirror();
        logger.debug("window.updateMirrorMode:" + mirror);
        mWebView.webViewEvaluateJavascript("javascript:window.updateMirrorMode(" + mirror + ")", null);
    }

    @JavascriptInterface
    public void toggleMirrorMode(String data) {
        logger.debug("toggleMirrorMode:" + data);
        try {
            JSONArray dataJSON = new JSONArray(data);
            final boolean mode = dataJSON.getBoolean(0);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sets the local tile's mirror flag and echoes the new state back to the page.
                    listener.getVideoView(avBase.userId).setIsMirror(mode);
                    updateMirrorMode();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void switchCamera(String data) {
        logger.debug("switchCamera:" + data);
        try {
            JSONArray dataJSON = new JSONArray(data);
            int cameraId = dataJSON.getInt(0);
            // The engine switches camera whatever the id is. The page is then told which camera is
            // in use, but only for ids 1 and 2.
            justSwitchCamera();
            switchCamera(cameraId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void justSwitchCamera() {
        if (avBase != null) {
            avBase.changeCamera();
        }
    }

    /**
     * Builds the two-entry camera list the page expects, each entry with a localised name, a fixed
     * id and an isUse flag.
     */
    JSONArray cameraStatus(boolean front, boolean back) {
        JSONArray cameras = new JSONArray();
        try {
            JSONObject camera1 = new JSONObject();
            camera1.put("name", mActivity.getResources().getString(R.string.android_front_camera));
            camera1.put("id", "1");
            camera1.put("isUse", front);
            JSONObject camera2 = new JSONObject();
            camera2.put("name", mActivity.getResources().getString(R.string.android_back_camera));
            camera2.put("id", "2");
            camera2.put("isUse", back);

            cameras.put(0, camera1);
            cameras.put(1, camera2);
        } catch (JSONException e) {
            e.toString();
        }
        return cameras;
    }


    /**
     * Asks the page to switch a user's mic: flag 1 matches STATUS_MIC, and the last argument is
     * !mute, so true means enable. Integer uids are passed bare and other uids as quoted strings.
     */
    public void muteAudio(final Object uid, boolean mute) {
        logger.debug("switchUserStatus:" + uid + ",1," + !mute);
        if (uid instanceof Integer) {
            mWebView.webViewEvaluateJavascript("javascript:switchUserStatus(" + (Integer) uid + ", 1, " + !mute + ") ", null);
        } else {
            mWebView.webViewEvaluateJavascript("javascript:switchUserStatus( \"" + uid.toString() + "\", 1, " + !mute + ") ", null);
        }

    }

    /**
     * Same as muteAudio, with flag 4, which matches STATUS_CAMERA.
     */
    public void muteVideo(final Object uid, boolean mute) {
        logger.debug("switchUserStatus:" + uid + ",4," + !mute);
        if (uid instanceof Integer) {
            mWebView.webViewEvaluateJavascript("javascript:switchUserStatus(" + (Integer) uid + ", 4, " + !mute + ") ", null);
        } else {
            mWebView.webViewEvaluateJavascript("javascript:switchUserStatus( \"" + uid.toString() + "\", 4, " + !mute + ") ", null);
        }
    }

    /**
     * Asks the page to mark or unmark a user's video. With a string uid the boolean is also sent
     * as a quoted string.
     */
    public void biaozhu(Object uid, boolean biaozhu) {
        logger.debug("markVideo:" + uid + "," + biaozhu);
        if (uid instanceof Integer) {
            mWebView.webViewEvaluateJavascript(String.format("UPIME.markVideo(%d, %s)", (Integer) uid, biaozhu), null);

        } else {
            mWebView.webViewEvaluateJavascript(String.format("UPIME.markVideo('%s', '%s')", uid, biaozhu), null);

        }
    }


    /**
     * Turned off when meetingConfigQuery sees onlineMode 1 and passed to avBase in setupAgoreSDK.
     * Nothing here sets it back to true.
     */
    private boolean mOnlineMode = true;
    public String userType = "";
    public String loginName = "";

    @JavascriptInterface
    public void meetingConfigQuery(String data) {
        logger.debug("meetingConfigQuery:" + data);
        try {
            JSONArray tempArray = new JSONArray(data);
            Object obj = tempArray.get(0);
            String stringObj = (String) obj;
            logger.info("meetingConfigQuery" + stringObj);
            // The query string is appended to a fixed base only so Uri can parse its parameters.
            // If onlineMode is missing or not a number, parseInt throws and mediaType, userType
            // and loginName are not updated.
            Uri uri = Uri.parse("https://www.liveclass.example?" + stringObj);
            int onlineMode = Integer.parseInt(uri.getQueryParameter("onlineMode"));
            if (onlineMode == 1) {
                mOnlineMode = false;
            }
            classType = uri.getQueryParameter("mediaType");
            userType = uri.getQueryParameter("userType");
            loginName = uri.getQueryParameter("loginName");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pending mark: the uid and mirror flag (1 means mirrored) stay stored even when the tile does
     * not exist yet, so addSurfaceView can apply the mark once that user's tile appears.
     */
    int biaozhu_mirror = 0;

    Object biaozhu_uid = null;

    @JavascriptInterface
    public void markVideo(String data) {
        logger.debug("markVideo:" + data);
        try {
            JSONArray dataJSON = new JSONArray(data);
            // The uid is stored before the lookup, so a mark for an unknown user is kept for
            // later.
            biaozhu_uid = dataJSON.get(0);
            biaozhu_mirror = Integer.parseInt(dataJSON.get(1).toString());
            final VideoView videoView = listener.getVideoView(biaozhu_uid);
            if (videoView == null) {
                logger.debug("cannot find video view");
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    biaozhuVideo(videoView, biaozhu_mirror == 1);
                }
            });
        } catch (Exception e) {
            logger.error(e);
        }
    }

    @JavascriptInterface
    public void unmarkVideo(String data) {
        logger.debug("unmarkVideo:" + data);
        try {
            JSONArray dataJSON = new JSONArray(data);
            Object obj = dataJSON.get(0);
            // Tiles are matched by uid text. A tile that is not marked is left alone; otherwise it
            // goes back to the strip and the pending mark is cleared.
            final VideoView videoView = listener.getVideoView(obj.toString());
            if (videoView == null) {
                logger.debug("cannot find video view");
                return;
            }
            if (!videoView.getIsBiaozhu()) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoView.setIsBiaozhu(false);
                    videoView.moveIn();
                    avBase.setBigStream(videoView);
                    biaozhu_uid = null;
                }
            });

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Moves a tile out of the strip into the content area beside it. Mirroring is updated even
     * when the tile is already marked.
     */
    void biaozhuVideo(final VideoView videoView, boolean mirror) {
        videoView.setIsMirror(mirror);
        updateMirrorMode();
        if (videoView.isBiaozhu) {
            return;
        }
        videoView.moveIn();
        viewContainer.removeView(videoView);
        avBase.setBigStream(videoView);
        // The box covers the content area. With scrollMarginLeft 1600 and upimeWidth 1480, the
        // left margin is 120, the left bar's width. It is centred vertically and added at index 0,
        // so it sits beneath the other children.
        final RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(upimeWidth, upimeHeight);
        int marginLeft = scrollMarginLeft - lparams.width;
        lparams.leftMargin = marginLeft;
        lparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        parentView.addView(videoView, 0, lparams);
        videoView.setIsBiaozhu(true);
    }


    @JavascriptInterface
    public void downloadImg(String data) {
        logger.debug("downloadImg:" + data);
        try {
            JSONArray dataJSON = new JSONArray(data);
            String url = dataJSON.get(0).toString();
            // Hands the image URL to the host callback set through setProcessImage; failures,
            // including an unset callback, are ignored.
            processImage.processImage(url);
        } catch (Exception e) {
        }
    }


    /**
     * 保存图片
     */
    public void setProcessImage(ProcessImage processImage) {
        this.processImage = processImage;
    }

    /**
     * Host callback that receives image URLs from downloadImg.
     */
    interface ProcessImage {
        public void processImage(String url);
    }


    /**
     * Acts only while screen share is on. Passing true hides the panel and false shows it.
     */
    public void set_rl_screen_share_visible(boolean show) {
        if (!flag) {
            return;
        }
        if (show) {
            rl_screen_share.setVisibility(View.GONE);
        } else {
            rl_screen_share.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Asks the page to log out with the given type code.
     */
    public void logout(int type) {
        logger.debug("logout:" + type);
        mWebView.webViewEvaluateJavascript(String.format("window.UPIME.logout(%d);", type), null);
    }


    /**
     * Callbacks that avBase uses to drive the native UI. It shares the manager's viewList, layout
     * sizes and mark state.
     */
    public class OperationListener {

        /**
         * 桌面共享也在这里开启
         */
        public void fullScreenShareVideo(AgoraTextureView surfaceView) {
            // Shows a screen-share surface centred in the panel, sizes the panel like a marked
            // tile, moves it from the overlay to the bottom of parentView, makes the page
            // transparent and sets flag. userOffLine(int) undoes each step.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(upimeWidth, upimeHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rl_screen_share.setVisibility(View.VISIBLE);

            rl_screen_share.addView(surfaceView, params);

            RelativeLayout.LayoutParams sv_params = (RelativeLayout.LayoutParams) rl_screen_share.getLayoutParams();
            sv_params.width = upimeWidth;
            sv_params.height = upimeHeight;
            sv_params.leftMargin = scrollMarginLeft - sv_params.width;
            rl_screen_share.setLayoutParams(sv_params);

            try {
                view.removeView(rl_screen_share);
                parentView.addView(rl_screen_share, 0);
            } catch (Exception e) {
                logger.error("开启桌面共享出错--" + e.toString());
            }
            logger.debug("window.transparentUpime:true");
            mWebView.webViewEvaluateJavascript("javascript:window.transparentUpime(true)", null);
            mWebView.openScreenShare(true);
            flag = true;
        }


        /**
         * Fetches user info from the page. On the UI thread it records loginName and role in
         * ownLoginName and currentRole, and totals the stars. For example, awardStar 2, testStar 1
         * and redbagScore 3 give 6. It then places the tile; a missing required field drops the
         * update.
         */
        public void getUserInfo(final Object uid) {
            logger.debug("getUserInfo--" + uid + "--agora");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.webViewEvaluateJavascript(avBase.getWebJS(uid), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            try {
                                JSONObject userInfo = new JSONObject(s);
                                String loginName = userInfo.getString("loginName");
                                ownLoginName = loginName;
                                String name = userInfo.getString("name");
                                int status = userInfo.getInt("status");
                                String role = userInfo.getString("upimeRole");
                                int awardStar = userInfo.optInt("awardStar", 0)
                                        + userInfo.optInt("testStar", 0)
                                        + userInfo.optInt("redbagScore", 0);
                                currentRole = role;

                                getUserInfoByMediaId(uid, name, status, role, loginName, awardStar);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }

        /**
         * Like getUserInfo, but the caller decides whether the tile is visible instead of deriving
         * it from the camera bit.
         */
        public void getUserInfo(final Object uid, final boolean showVideoView) {
            logger.debug("getUserInfo2--" + uid + "--agora");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.webViewEvaluateJavascript(avBase.getWebJS(uid), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            try {
                                JSONObject userInfo = new JSONObject(s);
                                String loginName = userInfo.getString("loginName");
                                ownLoginName = loginName;
                                String name = userInfo.getString("name");
                                int status = userInfo.getInt("status");
                                String role = userInfo.getString("upimeRole");
                                currentRole = role;
                                boolean isTeacher = TextUtils.equals(currentRole, ROLE_SPEAKER);
                                boolean isAssistant = TextUtils.equals(currentRole, ROLE_ASSISTANT);
                                int awardStar = userInfo.optInt("awardStar", 0)
                                        + userInfo.optInt("testStar", 0)
                                        + userInfo.optInt("redbagScore", 0);
                                addSurfaceView(name, isTeacher || isAssistant, uid, status, loginName, showVideoView, awardStar);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }


        /**
         * Teacher and assistant are decided from the shared currentRole, which the caller has just
         * set. Only the local user's tile with STATUS_CAMERA set is shown; every other tile starts
         * hidden.
         */
        private void getUserInfoByMediaId(final Object uid, final String name, final int state,
                                          String role, final String loginName, final int awardStar) {

            logger.debug("getUserInfoByMediaId " + uid + " " + name + " " + state + " " + role);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isTeacher = TextUtils.equals(currentRole, ROLE_SPEAKER);
                    boolean isAssistant = TextUtils.equals(currentRole, ROLE_ASSISTANT);
                    final boolean showVideoImage = Objects.equals(avBase.userId, uid) && (state & STATUS_CAMERA) == STATUS_CAMERA;
                    addSurfaceView(name, isTeacher || isAssistant, uid, state, loginName, showVideoImage, awardStar);
                }
            });
        }

        /**
         * Fills in an existing tile from user info and puts it in the strip. Teachers go to index
         * 0, assistants after an online teacher, and students at the end. Marked tiles are not
         * inserted. A uid with no tile in viewList is ignored.
         */
        private void addSurfaceView(String name, final boolean isAssistantAndTeacher, final Object uid, final int status, final String loginName, final boolean showVideoView, final int awardStar) {
            logger.debug("addSurfaceView:" + loginName + ", uid:" + uid + ", showVideoView:" + showVideoView);
            try {
                final LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(surfaceViewWidth, surfaceViewHeight);
                final VideoView videoView = getVideoView(uid);
                if (videoView == null) {
                    return;
                }

                videoView.updateBizozhu(!isAssistantAndTeacher, isSplitGroup());
                // The local tile gets the "myself" label and background instead of a name and mute
                // button.
                if ((avBase.userId).equals(uid)) {
                    videoView.setStuName(mActivity.getString(R.string.general_myself));
                    videoView.setMySelfBg();
                    videoView.setMyself(true);
                } else {
                    videoView.setMuteButtonShow(isSpeaker);
                    videoView.setStuName(name);
                }

                videoView.setTag(uid);
                videoView.setLoginName(loginName);
                // The stored score is shown first and then replaced by the total from user info.
                if (scoreMap.containsKey(uid)) {
                    videoView.showMedalCount(scoreMap.get(uid));
                }
                videoView.showMedalCount(awardStar);
                if (isAssistantAndTeacher) {//老师或者助教显示
                    videoView.changeThemeColor(color);
                    if (TextUtils.equals(currentRole, ROLE_SPEAKER)) {
                        videoView.setStuName(mActivity.getString(R.string.general_teacher));
                        videoView.setTeacher(true);
                        videoView.setTeacherBg();
                        logger.debug("addSurfaceView add老师");
                        if (!videoView.isBiaozhu) {
                            if (videoView.getParent() == null) {
                                viewContainer.addView(videoView, 0, lparams);
                            }
                        }
                    } else if (TextUtils.equals(currentRole, ROLE_ASSISTANT)) {
                        videoView.setStuName(mActivity.getString(R.string.android_assistant));
                        videoView.setAssistant(true);
                        videoView.setTeacherBg();
                        logger.debug("addSurfaceView add助教");
                        if (!videoView.isBiaozhu) {
                            if (videoView.getParent() == null) {
                                if (isTeacherOnline()) {
                                    viewContainer.addView(videoView, 1, lparams);
                                } else {
                                    viewContainer.addView(videoView, 0, lparams);
                                }
                            }
                        }
                    }

                } else {
                    // Students in a colour group get that group's background; when no grouping is
                    // set, any group background is removed.
                    if (mapGroupColor != null) {
                        for (String presetLoginName : mapGroupColor.keySet()) {
                            if (loginName.equals(presetLoginName)) {
                                videoView.showGroupBg(mapGroupColor.get(presetLoginName));
                                break;
                            }
                        }
                    } else {
                        videoView.cancelGroupBg();
                    }
                    videoView.changeThemeColor(color);
                    logger.debug("addSurfaceView add学生");
                    if (!videoView.isBiaozhu) {
                        if (videoView.getParent() == null) {
                            viewContainer.addView(videoView, lparams);
                        }
                    }
                }

                videoView.setVisibility(showVideoView ? View.VISIBLE : View.GONE);
                // In a video class, the first placed tile brings up the hide button, unless the
                // show button is already visible.
                if (TextUtils.equals(classType, VIDEO_CLASS)) {
                    if (showVideoImage.getVisibility() != View.VISIBLE && hideVideoImage.getVisibility() == View.GONE && viewList.size() > 0) {
                        logger.debug("addSurfaceView显示隐藏按钮");
                        hideVideoImage.setVisibility(View.VISIBLE);
                    }
                }
                // Applies a mark that arrived before this user's tile existed.
                if (biaozhu_uid != null && uid.toString().equals(biaozhu_uid.toString())) {
                    biaozhuVideo(videoView, biaozhu_mirror == 1);
                }
            } catch (Exception e) {
                logger.error(e);
            }
        }


        public void processVolume(final String mLevels) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mLevels is placed into the script as is, so it must already be a valid
                    // JavaScript expression.
                    mWebView.webViewEvaluateJavascript(String.format("window.UPIME.updateVolume(%s);", mLevels), null);
                }
            });
        }

        public void showVolume(final VideoView videoView, final int volume) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoView.setVolumeView(volume);
                }
            });
        }

        /**
         * Fits the share surface to the video's aspect ratio inside its box. For a 1480x1110 box
         * and a 1920x1080 video, the video is wider, so the height becomes 1080 / 1920 * 1480 =
         * 832. A narrower video keeps the height and shrinks the width instead.
         */
        public void updateFullScreenShareVideoSize(int uid, int videoWidth, int videoHeight) {
            AgoraTextureView videoView = (AgoraTextureView) rl_screen_share.findViewWithTag("tag" + uid);
            if (videoView == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            // 按视频宽高比调整控件大小
            if (1.0f * videoWidth / videoHeight > 1.0f * layoutParams.width / layoutParams.height) {
                layoutParams.height = (int) (1.0f * videoHeight / videoWidth * layoutParams.width);
            } else {
                layoutParams.width = (int) (1.0f * layoutParams.height * videoWidth / videoHeight);
            }
            videoView.setLayoutParams(layoutParams);
        }

        /**
         * The camera icon follows the stream. A student tile without video is hidden, while a
         * teacher tile stays visible.
         */
        public void updateUserVideoStatus(final Object uid, final boolean mute) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoView videoView = getVideoView(uid);
                    if (videoView != null) {
                        videoView.setVideoStatus(!mute);
                        videoView.setVisibility(!videoView.isVideoEnable && !videoView.isTeacher ? View.GONE : View.VISIBLE);
                    }
                    isNeedHide();
                }
            });
        }

        /**
         * Only desktop-share uids are handled: the panel is emptied, put back into the overlay,
         * the page is made opaque again and flag is cleared.
         */
        public void userOffLine(final int uid) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isDesktopShare(uid)) {
                        rl_screen_share.removeAllViews();
                        rl_screen_share.setVisibility(View.INVISIBLE);
                        try {
                            parentView.removeView(rl_screen_share);
                            view.addView(rl_screen_share);
                        } catch (Exception e) {
                            logger.error("关闭桌面共享出错--" + e.toString());
                        }
                        logger.debug("window.transparentUpime:false");
                        mWebView.webViewEvaluateJavascript("javascript:window.transparentUpime(false)", null);
                        mWebView.openScreenShare(false);
                        flag = false;
                    }
                }
            });
        }

        /**
         * Removes the user's tile from the strip, parent and list, and clears a pending mark on
         * that uid.
         */
        public void userOffLine(final String uid) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < viewList.size(); i++) {
                        VideoView videoView = getVideoView(uid);
                        if (biaozhu_uid != null && biaozhu_uid.toString().equals(uid)) {
                            biaozhu_uid = null;
                            //标注的视频
                        }
                        viewContainer.removeView(videoView);
                        parentView.removeView(videoView);
                        viewList.remove(videoView);
                    }
                    isNeedHide();
                }
            });
        }

        public void sendNetworkData(final int x, final int y, final int cpuRate, final int loseRate) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A CPU rate below 1 is sent to the page as undefined.
                    if (cpuRate < 1) {
                        mWebView.webViewEvaluateJavascript(String.format("window.updateNetQuality(%d,%d,undefined,%d)", x, y, loseRate), null);
                    } else {
                        mWebView.webViewEvaluateJavascript(String.format("window.updateNetQuality(%d,%d,%d,%d)", x, y, cpuRate, loseRate), null);
                    }
                }
            });
        }

        /**
         * Matches tiles by the text of their tag, so an Integer uid 5 finds a tile tagged "5".
         * Returns null when nothing matches.
         */
        public VideoView getVideoView(Object uid) {
            for (int i = 0; i < viewList.size(); i++) {
                if (viewList.get(i).getTag().toString().equals(uid.toString())) {
                    return viewList.get(i);
                }
            }
            return null;
        }
    }

    public int showId = 0;

    /**
     * Created in the constructor and passed to avBase in setupAgoreSDK.
     */
    OperationListener listener;

    /**
     * Null until setupAgoreSDK succeeds. Several public methods check for that; most bridge
     * handlers assume it.
     */
    AVBase avBase = null;

    /**
     * Tells the page which camera is in use; ids other than 1 and 2 send nothing.
     */
    void switchCamera(int id) {
        if (id == 1) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logger.debug("window.gotCameras:" + cameraStatus(true, false));
                    mWebView.webViewEvaluateJavascript("javascript:window.gotCameras(" + cameraStatus(true, false) + ")", null);
                }
            });
        } else if (id == 2) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logger.debug("window.gotCameras:" + cameraStatus(false, true));
                    mWebView.webViewEvaluateJavascript("javascript:window.gotCameras(" + cameraStatus(false, true) + ")", null);
                }
            });
        }
    }


    public void enableVideo() {
        if (avBase != null) {
            avBase.enableVideo();
        }
    }

    public void disableVideo() {
        if (avBase != null) {
            avBase.disableVideo();
        }
    }

    String upimeRole = "";

    /**
     * Applies the local camera state to the local tile's icon, visibility and the engine's video.
     */
    private void cameraStatusChanged(final boolean enable) {
        for (int i = 0; i < viewList.size(); i++) {
            final VideoView videoView = viewList.get(i);
            if (videoView.getTag().equals(avBase.userId)) {
                videoView.setVideoStatus(enable);
                if (enable) {
                    videoView.setVisibility(View.VISIBLE);
                } else {
                    videoView.setVisibility(View.GONE);
                }
                avBase.enableVideo(enable);
            }
        }
    }


    public void setMirror(VideoView videoView, boolean mirrorSwitch) {
        avBase.setMirror(videoView, mirrorSwitch);
    }


    @JavascriptInterface
    public void liveClassLog(String data) {
        logger.debug("liveClassLog:" + data);
        try {
            JSONArray dataJSON = new JSONArray(data);
            Object obj = dataJSON.get(0);
            String stringObj = obj.toString();
            logger.debug(stringObj);
        } catch (Exception e) {
            logger.error(e);
        }
    }

    private long sendLogTime = 0;


    /**
     * Shows the upload dialog every time, but uploads at most once per 5 * 60 * 1000 = 300000 ms.
     * A repeat within that window only sets the log label to true. Otherwise the meeting id is
     * saved and the host is asked to upload.
     */
    @JavascriptInterface
    public void uploadLiveClassLog(String data) {
        showDialog();
        if (sendLogTime != 0 && System.currentTimeMillis() - sendLogTime < 5 * 60 * 1000) {
            setLogLabel(true);
            return;
        }
        sendLogTime = System.currentTimeMillis();
        try {
            JSONArray dataJSON = new JSONArray(data);
            Object obj = dataJSON.get(0);
            String stringObj = obj.toString();
            setMeetingId(stringObj);
            mWebView.uploadLiveClassLog(stringObj);
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * The dialog is built and shown on the UI thread because this is called from the bridge.
     */
    private void showDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AutoDismissDialog autoDismissDialog = new AutoDismissDialog(mActivity, R.style.customDialog, R.layout.layout_uploadlog);
                autoDismissDialog.setCanceledOnTouchOutside(true);
                autoDismissDialog.show();
            }
        });
    }

    public SharedPreferences pref = null;

    /**
     * Opens the private "logs" preferences on first use, since mode 0 is MODE_PRIVATE. The log
     * label and the meeting id are kept there.
     */
    public SharedPreferences getPref() {
        if (pref == null) {
            pref = mActivity.getSharedPreferences("logs", 0);
        }
        return pref;
    }

    public void setLogLabel(boolean isUpload) {
        SharedPreferences.Editor editor = getPref().edit();
        editor.putBoolean("logs", isUpload);
        editor.apply();
    }

    public boolean getLogLabel() {
        return getPref().getBoolean("logs", false);
    }

    public void setMeetingId(String id) {
        SharedPreferences.Editor editor = getPref().edit();
        editor.putString("meetingId", id);
        editor.apply();
    }

    public String getMeetingId() {
        return getPref().getString("meetingId", "");
    }

    /**
     * Page command version from getCmdVersion. It stays 0 until the page reports it, so the role
     * switching guarded by CMDVERSION is off until then.
     */
    public float cmdVersion = 0;

    @JavascriptInterface
    public void getCmdVersion(String data) {
        logger.debug("getCmdVersion:" + data);
        try {
            JSONArray dataJSON = new JSONArray(data);
            cmdVersion = (float) dataJSON.getDouble(0);
        } catch (Exception e) {
            logger.error("getCmdVersion:" + e.toString());
        }
    }

    /**
     * Group colour per login name. Null means no grouping is set.
     */
    Map<String, Integer> mapGroupColor = null;

    @JavascriptInterface
    public void setLiveClassGroup(final String params) {
        logger.debug("setLiveClassGroup:" + params);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupColorProcess(params);
            }
        });
    }

    /**
     * Tests the split bit: groupMode 3 gives true and 2 gives false.
     */
    public boolean isSplitGroup() {
        return (groupMode & GROUP_MODE_SPLIT) == GROUP_MODE_SPLIT;
    }

    private int groupMode = 0;

    /**
     * "{}" clears every student's group background. Otherwise the colour map is rebuilt, matching
     * tiles are coloured, and tiles whose login name is absent lose their background. An optional
     * second element sets groupMode, and each tile's marking state is then updated once its role
     * comes back.
     */
    private void groupColorProcess(String params) {
        try {
            JSONArray dataJSON = new JSONArray(params);

            Object obj = dataJSON.getString(0);
            String stringObj = (String) obj;
            if (stringObj.equals("{}")) {
                mapGroupColor = null;
                for (VideoView videoView : viewList) {
                    if (!videoView.isTeacher && !videoView.isAssistant) {
                        videoView.cancelGroupBg();
                    }
                }
            } else {
                mapGroupColor = new HashMap<>();
                JSONObject group = new JSONObject(stringObj);
                Iterator<String> stringIterator = group.keys();
                while (stringIterator.hasNext()) {
                    String loginName = stringIterator.next();
                    int groupColor = getGroupColor(group.optString(loginName));
                    mapGroupColor.put(loginName, groupColor);
                    for (VideoView videoView : viewList) {
                        String viewLoginName = videoView.getLoginName();
                        if (viewLoginName != null && viewLoginName.equals(loginName)) {
                            videoView.showGroupBg(groupColor);
                            break;
                        }
                    }
                }
                for (VideoView videoView : viewList) {
                    String loginName = videoView.getLoginName();
                    if (!group.has(loginName)) {
                        videoView.cancelGroupBg();
                    }
                }
            }
            if (dataJSON.length() > 1) {
                groupMode = dataJSON.optInt(1);
                for (int i = 0; i < viewList.size(); i++) {
                    VideoView videoView = viewList.get(i);
                    getRole(videoView.getTag(), role -> videoView.updateBizozhu(TextUtils.equals(role, ROLE_LISTENER), isSplitGroup()));
                }
            }
        } catch (Exception e) {
            logger.debug(e.toString());
        }
    }

    /**
     * Reads "groupColor" from a group's JSON. When the JSON or the colour cannot be parsed, it
     * keeps the default colour.
     */
    private int getGroupColor(String groupInfo) {
        int groupColor = Color.rgb(189, 210, 253);
        try {
            groupColor = Color.parseColor(new JSONObject(groupInfo).optString("groupColor"));
        } catch (Exception e) {
            logger.debug(e.toString());
        }
        return groupColor;
    }

    //直播后排名榜
    public void updateHeadScore(List<RankingBean> rankingList) {
        // Entries with score 0 are skipped; others are added to the running medal count of the
        // first tile with that login name.
        for (RankingBean bean : rankingList) {
            if (bean.score != 0) {
                VideoView videoView = findVideoViewByLoginName(bean.loginName);
                if (videoView != null) {
                    videoView.medalCount += bean.score;
                    videoView.showMedalCount(videoView.medalCount);
                }
            }
        }
    }

    private VideoView findVideoViewByLoginName(String loginName) {
        for (VideoView videoView : viewList) {
            if (TextUtils.equals(videoView.loginName, loginName)) {
                return videoView;
            }
        }
        return null;
    }
}
