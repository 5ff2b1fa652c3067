/*
 * Lets a test stand in for the H5 page loaded in the container activity's web view. The test calls
 * a native bridge handler by name and reads back what native code sent to the page. Messages go in
 * through the bridge's fetch-queue return url and come out as the javascript: url that the web
 * view loaded last, so call and lastMessage depend on that url being the newest thing loaded.
 * Every call waits 1.1 s of looper time before sending, and callback ids come from one counter
 * shared by every call.
 */
package cn.com.branerio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import cn.com.branerio.microSign.ViewIds;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the H5 page against the bridge: calls a native handler by name, as the page's JsBridge
 * script would, and reads what native code sent to the page.
 */
public final class Page {
    /**
     * Static and never reset, so callback ids stay unique across calls and across tests run in the
     * same JVM.
     */
    private static int callbacks;

    private Page() {
    }

    public static BridgeWebView webView(Activity container) {
        // The web view is taken to be the first child of the fl_content container; the cast fails
        // if the layout puts anything else first.
        return (BridgeWebView) ((ViewGroup) container.findViewById(ViewIds.fl_content)).getChildAt(0);
    }

    /** The url the container's web view loaded last. */
    public static String loaded(Activity container) {
        // Casting to the framework WebView lets Robolectric's shadow report the last loadUrl
        // argument, and native-to-page messages arrive as exactly such urls.
        return shadowOf((android.webkit.WebView) webView(container).getView()).getLastLoadedUrl();
    }

    /** Calls the handler with data; returns its answer, or null when it gave none. */
    public static String call(Activity container, String handler, String data) {
        try {
            // a person's pace: the container ignores taps that come within a second of the last
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
            // Ids run "cb_1", "cb_2", and so on; an answer counts only if it carries this id back.
            String callbackId = "cb_" + (++callbacks);
            JSONObject message = new JSONObject();
            message.put("handlerName", handler);
            message.put("data", data);
            message.put("callbackId", callbackId);
            // The message is wrapped as the page script would send it: a one-element JSON array,
            // URI-encoded, for example [{"handlerName":"h","data":"d","callbackId":"cb_3"}].
            webView(container).handlerReturnData("yy://return/_fetchQueue/" + Uri.encode(new JSONArray().put(message).toString()));
            // Runs the work the handler posted, so any reply is loaded before lastMessage reads
            // it.
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject answer = lastMessage(container);
            // If the handler answers later, or native code sends the page something else
            // afterwards, the last message is not a response to this id and the result is null.
            return answer != null && callbackId.equals(answer.optString("responseId")) ? answer.optString("responseData") : null;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The message native code sent to the page last: a call of a page handler, or an answer. */
    public static JSONObject lastMessage(Activity container) throws JSONException {
        String url = loaded(container);
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        // Cuts the prefix and the closing "');", leaving only the escaped JSON text of the string
        // literal.
        String literal = url.substring(prefix.length(), url.length() - "');".length());
        // Undoes the escaping of quotes and backslashes that put the JSON inside a single-quoted
        // JavaScript string.
        return new JSONObject(literal.replace("\\'", "'").replace("\\\\", "\\"));
    }
}
