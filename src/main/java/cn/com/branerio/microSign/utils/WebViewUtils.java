/*
 * Hands links from the H5 container to the system: a download listener and two URL checks that
 * return true when the link was handed on. Every route ends in open, which starts a VIEW intent
 * for the address.
 */
package cn.com.branerio.microSign.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * Links the H5 container does not load itself: downloads, phone, mail and text links, and links
 * into other apps.
 */
public class WebViewUtils {

    /** Downloads open in the system's handler for the address. */
    public static void setDownloadListener(WebView webView) {
        // Only the address is used; user agent, content disposition, MIME type and length are
        // ignored.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> open(url));
    }

    /** tel:, mailto: and sms: links go to the system's apps. */
    public static boolean handleCommonLink(String url) {
        if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("sms:")) {
            open(url);
            return true;
        }
        return false;
    }

    /** Any other non-web scheme (an app's own link) is offered to that app. */
    public static boolean handleThereAppLink(String url) {
        // Anything outside this web list counts as an app link, including tel: and mailto:, so
        // those links also open when only this check runs.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")
                || url.startsWith("javascript:") || url.startsWith("about:")) {
            return false;
        }
        open(url);
        return true;
    }

    private static void open(String url) {
        // Uri.parse does not validate the address, so a bad address only shows up when no activity
        // accepts the intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            ActivityUtils.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app accepts the address the link is only logged, and the handle methods
            // still return true.
            MyLogUtils.log("WebViewUtils_open_no app for:" + url);
        }
    }
}
