/*
 * Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge, not served), on the X5 web view
 * the app uses. It keeps JsBridge's message protocol: the page hands its queued messages back through
 * a yy://return/_fetchQueue/<json> url, which BridgeWebViewClient passes to handlerReturnData; native
 * messages and answers go to the page as
 * javascript:WebViewJavascriptBridge._handleMessageFromNative('<json>'). It also carries the blank
 * page monitor the app uses: postBlankCheck draws the page after a delay and reports whether every
 * pixel came out the same.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String SCHEME = "yy://";
    static final String RETURN_DATA = SCHEME + "return/";
    private static final String FETCH_QUEUE = RETURN_DATA + "_fetchQueue/";
    private static final String JS_HANDLE_MESSAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    private static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId;
    private BlankMonitorCallback blankMonitorCallback;
    private final Runnable blankCheck = () -> {
        if (blankMonitorCallback != null) {
            blankMonitorCallback.onResult(isBlankPage());
        }
    };

    public interface BlankMonitorCallback {
        void onResult(boolean isBlankPage);
    }

    public BridgeWebView(Context context) {
        super(context);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Messages go to the page at once here, even before it has loaded; JsBridge keeps those sent
     * before the first page finishes in a startup list and sends them then.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId);
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
            dispatchMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Takes the message queue the page returns and runs each handler or answer in it. */
    public void handlerReturnData(String url) {
        try {
            JSONArray queue = new JSONArray(Uri.decode(url.substring(FETCH_QUEUE.length())));
            for (int i = 0; i < queue.length(); i++) {
                JSONObject message = queue.getJSONObject(i);
                String responseId = message.optString("responseId");
                if (!responseId.isEmpty()) {
                    CallBackFunction function = responseCallbacks.remove(responseId);
                    if (function != null) {
                        function.onCallBack(message.optString("responseData"));
                    }
                    continue;
                }
                final String callbackId = message.optString("callbackId");
                CallBackFunction responder = data -> {
                    if (callbackId.isEmpty()) {
                        return;
                    }
                    try {
                        JSONObject response = new JSONObject();
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                        dispatchMessage(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                };
                // A message with no handler name finds a handler here only if one was registered
                // under the empty name; JsBridge hands such messages to its default handler.
                BridgeHandler handler = messageHandlers.get(message.optString("handlerName"));
                if (handler != null) {
                    handler.handler(message.optString("data"), responder);
                }
            }
        } catch (JSONException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /** Asks the page for the messages it has queued; they come back through handlerReturnData. */
    public void flushMessageQueue() {
        loadUrl(JS_FETCH_QUEUE);
    }

    private void dispatchMessage(JSONObject message) {
        String literal = message.toString().replace("\\", "\\\\").replace("'", "\\'");
        final String js = String.format(JS_HANDLE_MESSAGE, literal);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            mainHandler.post(() -> loadUrl(js));
        }
    }

    public void setBlankMonitorCallback(BlankMonitorCallback callback) {
        blankMonitorCallback = callback;
    }

    public void postBlankCheck(long delayMillis) {
        removeBlankCheck();
        mainHandler.postDelayed(blankCheck, delayMillis);
    }

    public void removeBlankCheck() {
        mainHandler.removeCallbacks(blankCheck);
    }

    private boolean isBlankPage() {
        View page = getView() != null ? getView() : this;
        if (page.getWidth() == 0 || page.getHeight() == 0) {
            return true;
        }
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        int first = shot.getPixel(0, 0);
        for (int y = 0; y < shot.getHeight(); y += 4) {
            for (int x = 0; x < shot.getWidth(); x += 4) {
                if (shot.getPixel(x, y) != first) {
                    shot.recycle();
                    return false;
                }
            }
        }
        shot.recycle();
        return true;
    }
}
