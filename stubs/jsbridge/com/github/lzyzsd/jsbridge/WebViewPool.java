/*
 * Stand-in for the web view pool of the app's JsBridge build (not served; the names are proposed in
 * library-names.md): one BridgeWebView is made ahead on the application context and handed to the
 * next screen that takes one.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

public class WebViewPool {
    private static final WebViewPool INSTANCE = new WebViewPool();
    private BridgeWebView prepared;

    public static WebViewPool getInstance() {
        return INSTANCE;
    }

    public BridgeWebView take(Context context) {
        Context app = context.getApplicationContext();
        BridgeWebView webView = prepared != null && prepared.getContext() == app ? prepared : new BridgeWebView(app);
        prepared = null;
        return webView;
    }

    public void prepare(Context context) {
        if (prepared == null || prepared.getContext() != context.getApplicationContext()) {
            prepared = new BridgeWebView(context.getApplicationContext());
        }
    }

    public boolean goBack(BridgeWebView webView) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy(BridgeWebView webView) {
        if (webView == null) {
            return;
        }
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.removeBlankCheck();
        webView.stopLoading();
        webView.destroy();
    }
}
