/*
 * Provides two checks: a process-wide guard against repeated taps, and a test for mainland mobile
 * numbers.
 */
package cn.com.branerio.microSign.utils;

import android.os.SystemClock;

public class CommonUtils {
    private static final long DOUBLE_CLICK_MILLIS = 1000;
    /**
     * Shared by every caller, so a tap on one button also blocks taps on another for a second. 0
     * means no tap has been accepted yet.
     */
    private static long lastClickTime;

    /** True for a second call within a second of the last accepted one, which is then ignored. */
    public static boolean isDoubleClick() {
        // uptimeMillis only moves forward, so changing the wall clock cannot block or release
        // taps.
        long now = SystemClock.uptimeMillis();
        // Example: after a tap accepted at 5000 ms, a call at 5600 returns true and keeps 5000. A
        // call at 6000 is 1000 apart, which is not less, so it is accepted.
        if (lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_MILLIS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean checkTel(String phone) {
        // matches requires the whole text to fit, so a +86 prefix or spaces fail.
        return phone != null && phone.matches("1\\d{10}");
    }
}
