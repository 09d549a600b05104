/*
 * Wraps an Android WebView behind WebViewInterface and configures it once in the constructor for
 * JavaScript, DOM storage, media that plays without a tap, and mixed content. Permission requests
 * from page content are granted only when their origin matches the scheme and authority of the
 * currently loaded page. Console output goes to a log4j logger. The other methods pass straight
 * through to the wrapped view, and destroy releases it, after which the view must not be used.
 */
package com.briretix.plasoliveclassandroidsdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.log4j.Logger;

public class DefaultWebView implements WebViewInterface {

    Logger logger = Logger.getLogger(DefaultWebView.class);

    WebView webView;

    public DefaultWebView(Context context) {
        webView = new WebView(context);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        // File URLs cannot read other files or cross-origin content, even though file and content
        // access stay enabled above.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebContentsDebuggingEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @TargetApi(21)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // A null URL (nothing loaded yet) becomes "null", which parses with no scheme, so
                // the check below fails and the request is denied.
                Uri page = Uri.parse(String.valueOf(webView.getUrl()));
                if (TextUtils.equals(request.getOrigin().getScheme(), page.getScheme())
                        && TextUtils.equals(request.getOrigin().getAuthority(), page.getAuthority())) {
                    // Grants every resource asked for in the request, not a subset.
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logger.debug(consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @TargetApi(19)
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs on every page start, so each new page starts with a transparent background.
                view.setBackgroundColor(Color.TRANSPARENT);
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Page scripts see the object under this name only after the next page load.
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // The result arrives later through resultCallback, not as a return value.
        webView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void destroy() {
        webView.destroy();
    }
}
