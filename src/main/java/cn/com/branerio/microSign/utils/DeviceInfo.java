/*
 * Collects display metrics, build and telephony identifiers, storage paths, CPU and memory figures
 * into public static fields, and provides unit conversions and a persisted device id. getInstance
 * fills the fields and must run before the conversion methods or any field is read, since every
 * field starts at Java's default value until then. The conversion methods read density and
 * scaledDensity from that call. getDeviceId stores its derived id in private SharedPreferences
 * through saveSpDeviceId, and later calls return the stored value through getSpDeviceId.
 */
package cn.com.branerio.microSign.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
    public static double screenHeight;

    public static double screenWidth;

    public static double dpiX;

    public static double dpiY;

    public static double density;

    public static double densityDpi;

    public static double scaledDensity;

    public static int androidSdk;

    public static String serial;

    public static String androidId;

    public static String Mac;

    public static String deviceId;

    public static String Uid;

    public static String mainSdCardPath;

    public static String sdCardCachePath;

    public static String sdCardFilePath;

    public static String appCachePath;

    public static String cameraCachePath;

    public static String[] sdCardPaths;

    public static String databasePath;

    public static int coreNum;

    public static int maxMenory;

    public static int statusBarHeight;

    public static final String DEVICE_PREFERCENCES = "sp_device";
    public static final String KEY_DEVICEID = "key_device_id";

    /**
     * 用于将px转换为dp去处理控件的位置和大小，注意不要将字体的大小转换为dp
     */
    public static int pxToDp(int px) {
        // Adding 0.5 before the int cast rounds half up for non-negative results. With density 1.5
        // and px 4, 2.67 + 0.5 truncates to 3. Before getInstance, density is 0, so a positive px
        // yields Integer.MAX_VALUE.
        return (int)(px / density + 0.5);
    }

    /**
     * 用于将dp转换为px去固定控件的位置和大小，注意不能将字体的大小转换为px
     */
    public static int dpToPx(int dp) {
        // With density 1.5 and dp 3, 4.5 + 0.5 gives exactly 5. If getInstance has not run,
        // density is 0 and the result is 0.
        return (int)(dp * density + 0.5);
    }

    /**
     * 用于将px转换为sp去处理字体的大小
     */
    public static int pxToSp(int px) {
        // Uses scaledDensity, which follows the user's font scale, rather than density.
        return (int)(px / scaledDensity + 0.5);
    }

    /**
     * 用于将sp转换为px去固定字体的大小
     */
    public static int spToPx(int sp) {
        return (int)(sp * scaledDensity + 0.5);
    }

    /**
     * Despite its name, this returns nothing. Each call overwrites the static fields from the
     * given context.
     */
    public static void getInstance(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        dpiX = dm.xdpi;
        dpiY = dm.ydpi;
        density = dm.density;
        densityDpi = dm.densityDpi;
        scaledDensity = dm.scaledDensity;
        androidSdk = Build.VERSION.SDK_INT;
        serial = Build.SERIAL;

        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Mac = getMacAddress(context);

        TelephonyManager tm0 = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // This call needs the platform's phone-state permission, or the platform may refuse it.
        deviceId = tm0.getDeviceId();

        List<String> list = new ArrayList<String>();
        mainSdCardPath = Environment.getExternalStorageDirectory().getPath();
        // The external cache and files dirs can be null, for example when storage is unavailable.
        // The fields guarded here then keep their earlier values, which are null on the first
        // call.
        if (context.getExternalCacheDir() != null) {
            sdCardCachePath = context.getExternalCacheDir().getPath();
            // The camera folder is a sibling of the external cache dir, inside that dir's parent.
            cameraCachePath = context.getExternalCacheDir().getParent() + "/camera";
        }
        if (context.getExternalFilesDir(null) != null) {
            sdCardFilePath = context.getExternalFilesDir(null).getPath();
        }
        appCachePath = context.getCacheDir().getPath();
        list.add(mainSdCardPath);
        // SECONDARY_STORAGE may list several roots separated by colons. They follow the main path,
        // so sdCardPaths[0] is always mainSdCardPath.
        String sdExSt = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(sdExSt)) {
            String[] sds = sdExSt.split(":");
            for (String path : sds) {
                list.add(path);
            }
        }
        sdCardPaths = new String[list.size()];
        list.toArray(sdCardPaths);
        coreNum = Runtime.getRuntime().availableProcessors();
        maxMenory = (int)Runtime.getRuntime().maxMemory();

        // NenoData sits next to the internal cache dir, under its parent, and is created on
        // demand. databasePath is set whether or not mkdirs succeeds.
        File nenoDir = new File(context.getCacheDir().getParent(), "NenoData");
        if (!nenoDir.exists()) {
            nenoDir.mkdirs();
        }
        databasePath = nenoDir.getPath();

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen. statusBarHeight is then
        // left unchanged.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

    }

    /**
     * Unlike dpToPx(int), this reads density from the context directly, so it works before
     * getInstance has run.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * Returns an empty string when no WifiManager or connection info is available, or when any
     * exception is thrown.
     */
    private static String getMacAddress(Context context) {
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager)context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = (wifiManager == null) ? null : wifiManager
                    .getConnectionInfo();
            if (null != wifiInfo) {
                macAddress = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
        }
        return macAddress;
    }

    public static boolean isSupportMultiTouch(Context context) {
        PackageManager pckMan = context.getPackageManager();
        return pckMan
                .hasSystemFeature("android.hardware.touchscreen.multitouch");
    }

    public static boolean hasStorage() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    public static String getModel() {
        String model = android.os.Build.MODEL;
        if (model == null) {
            return "";
        }

        // The regex removes every whitespace run, including inner ones. For example, "Pixel 4 XL"
        // becomes "Pixel4XL".
        model = model.trim().replaceAll("\\s*", "");
        return model;
    }

    public static String getAndroidRelease() {

        String ret = Build.VERSION.RELEASE;
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /***
     * 获取手机总运存大小
     * 
     * @return 字节数
     */
    public static long getTotalMemory() {
        long initial_memory = 0;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            // Only the first line of /proc/meminfo is parsed, and its second token is taken as
            // kilobytes. With "MemTotal: 3809416 kB", the result is 3809416 × 1024 bytes.
            String[] arrayOfString = br.readLine().split("\\s+");
            // The 1024L literal makes the product a long, so large values do not overflow int. An
            // IOException leaves the result at 0.
            initial_memory = Integer.valueOf(arrayOfString[1]) * 1024L;
            br.close();
        } catch (IOException localIOException) {
        }
        return initial_memory;
    }

    public static String getDeviceId(Context context) {
        // After the first successful call, the stored id is returned, so the value stays stable
        // even if the inputs below change.
        String id = getSpDeviceId(context);
        if (!StringUtils.isEmpty(id)) {
            return id;
        }
        String androidId =
            Settings.System.getString(context.getContentResolver(),
                Settings.System.ANDROID_ID);
        String SerialNum = Build.SERIAL;
        // The result is "35" followed by five digits, each being a build string's length mod 10.
        // For example, a BOARD of 12 characters contributes 2.
        String machineId =
            "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10
                + Build.FINGERPRINT.length() % 10
                + Build.DEVICE.length() % 10;

        // MD5 of the concatenated parts is lowercased, giving a 32-character hex id.
        machineId = EncryptUtils.encryptMD5ToString(androidId + SerialNum + machineId);
        String result = machineId.toLowerCase();
        saveSpDeviceId(context, result);
        return result;

    }

    public static void saveSpDeviceId(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEVICE_PREFERCENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_DEVICEID, value);
        // commit writes synchronously, so the id is on disk before getDeviceId returns.
        editor.commit();
    }

    public static String getSpDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEVICE_PREFERCENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_DEVICEID, "");
    }
}
