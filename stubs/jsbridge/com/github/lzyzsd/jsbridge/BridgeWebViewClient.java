/*
 * Stand-in for JsBridge's BridgeWebViewClient (com.github.lzyzsd:jsbridge, not served): yy:// urls
 * are bridge traffic for the BridgeWebView; every other url goes to onCustomShouldOverrideUrlLoading,
 * and a finished page to onCustomPageFinished.
 */
package com.github.lzyzsd.jsbridge;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(BridgeWebView.RETURN_DATA)) {
            webView.handlerReturnData(url);
            return true;
        }
        if (url.startsWith(BridgeWebView.SCHEME)) {
            webView.flushMessageQueue();
            return true;
        }
        return onCustomShouldOverrideUrlLoading(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    protected boolean onCustomShouldOverrideUrlLoading(String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // JsBridge's client loads WebViewJavascriptBridge.js into the page at this point; this
        // stub injects no script, so the page must define WebViewJavascriptBridge itself.
        super.onPageFinished(view, url);
        onCustomPageFinished(view, url);
    }

    public void onCustomPageFinished(WebView view, String url) {
    }
}
