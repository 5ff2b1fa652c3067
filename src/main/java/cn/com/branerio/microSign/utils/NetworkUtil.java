/*
 * Keeps a process-wide base address for requests and reports whether the active network is
 * connected.
 */
package cn.com.branerio.microSign.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The API base address the requests are built on, and whether the device is online.
 */
public class NetworkUtil {
    /**
     * Shared by all callers. It stays empty until setPath runs and is never null, because setPath
     * maps null to empty.
     */
    private static String path = "";

    /**
     * context is not used. The address is stored as given, with no slash added or removed.
     */
    public static void setPath(Context context, String serverUrl) {
        path = serverUrl == null ? "" : serverUrl;
    }

    public static String getPath() {
        return path;
    }

    public static boolean networkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns false without a context, without the connectivity service, or with no active
        // network; true only when the active network reports connected.
        return info != null && info.isConnected();
    }
}
