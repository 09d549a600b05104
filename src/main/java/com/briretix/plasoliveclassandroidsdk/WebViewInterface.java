/*
 * Abstraction over a web view that exposes its View, loads URLs, runs JavaScript with a result
 * callback and registers script-visible objects.
 */
package com.briretix.plasoliveclassandroidsdk;

import android.view.View;
import android.webkit.ValueCallback;

public interface WebViewInterface {

    void addJavascriptInterface(Object object, String name);

    void destroy();

    void evaluateJavascript(String js, ValueCallback<String> callback);

    View getView();

    void loadUrl(String url);
}
