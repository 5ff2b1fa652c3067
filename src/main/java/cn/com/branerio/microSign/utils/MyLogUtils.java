/*
 * Writes messages to the Android log under one tag and counts them in the shared static total,
 * which logCache clears when more than five minutes have passed since oldTime.
 */
package cn.com.branerio.microSign.utils;

import android.text.TextUtils;
import android.util.Log;

public class MyLogUtils {
    public static final int LabelDefault = -1;
    public static final int LabelCapture = 217177;
    public static long total = 0;
    public static long oldTime = 0;


    public static class MyLogThrowable extends Throwable {

        public MyLogThrowable(String message) {
            super(message);
        }
    }


    public static void log(String message) {
        log(message, false);
    }

    public static void init() {
    }

    /**
     * Because oldTime starts at 0, the first call after any logging clears total at once; a zero
     * total returns early and leaves oldTime unchanged.
     */
    public static void logCache(String message) {
        if (total == 0) {
            return;
        }

        // Reset the counter at most once every five minutes
        if (Math.abs(System.currentTimeMillis() - oldTime) > 5 * 60 * 1000) {

            if (total > 0) {
                try {
                    total = 0;
                } catch (Exception e) {
                }
            }
            oldTime = System.currentTimeMillis();
        }
    }

    /**
     * Messages with the filtered prefix are neither logged nor counted.
     */
    public static void log(String message, boolean save) {
        if (!TextUtils.isEmpty(message) && message.startsWith("OkHttpUtils_sendSuccessResultCallback_请求服务器_业务_失败_code:30007")) {
            return;
        }
        total++;
        Log.i("MyLogUtils", message);
    }
}
