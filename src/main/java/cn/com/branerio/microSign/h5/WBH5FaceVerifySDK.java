/*
 * Decides whether an X5 file chooser request is a face-recording one. The caller uses the answer
 * to open the camera itself.
 */
package cn.com.branerio.microSign.h5;

import android.app.Activity;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * H5 face verification: a page that asks the file chooser to capture a video is recording the
 * face; the container then opens the camera for it instead of a file chooser.
 */
public class WBH5FaceVerifySDK {
    private static final WBH5FaceVerifySDK INSTANCE = new WBH5FaceVerifySDK();

    public static WBH5FaceVerifySDK getInstance() {
        return INSTANCE;
    }

    public boolean recordVideoForApi21(WebView webView, ValueCallback<Uri[]> filePathCallback, Activity activity,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        return fileChooserParams.isCaptureEnabled() && acceptTypes != null && acceptTypes.length > 0
                && acceptTypes[0] != null && acceptTypes[0].startsWith("video/");
    }
}
