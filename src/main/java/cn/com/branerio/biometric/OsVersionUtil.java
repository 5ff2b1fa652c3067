/*
 * Device checks: an Honor-specific SDK level and a HarmonyOS brand test.
 */
package cn.com.branerio.biometric;

import android.os.Build;

public class OsVersionUtil {

    public static int getSdkVersion() {
        // Only Honor devices get a value: on Android S and above the Honor build's own SDK field,
        // fixed values on R and Q, otherwise -1.
        if (isHonorDevice()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return com.hihonor.android.os.Build.VERSION.MAGIC_SDK_INT;
            }
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                return 31;
            }
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                return 26;
            }
        }
        return -1;
    }

    public static boolean isHarmonyOs() {
        try {
            // Reflection lets this run where the class is absent; any failure, including a missing
            // class or method, yields false.
            Class buildEx = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
        }
        return false;
    }

    private static boolean isHonorDevice() {
        return BiometricUtils.getManufacturer().equalsIgnoreCase("HONOR");
    }
}
