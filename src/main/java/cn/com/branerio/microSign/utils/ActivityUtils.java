/*
 * Static helpers tied to the Android app runtime. One opens the system app-details settings screen
 * for the calling package. One builds an explicit ACTION_VIEW intent for a named component. One
 * finds the currently resumed Activity by reading the framework's private ActivityThread state
 * through reflection. The class holds no state and cannot be instantiated.
 */
package cn.com.branerio.microSign.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.ArrayMap;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc  : Activity相关工具类
 * </pre>
 */
public final class ActivityUtils {

    /**
     * Throwing here blocks instantiation even through reflection that bypasses the private
     * modifier.
     */
    private ActivityUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 打开当前应用的“设置”页面
     * @param context
     */
    public static void getAppDetailSettingIntent(Context context) {
            try {
                Intent localIntent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an Application,
                // start the screen; any failure, for example no activity handling the action, is
                // swallowed.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI selects which app's details page opens, here the caller's own.
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                localIntent.setData(uri);
                context.startActivity(localIntent);
            } catch (Exception ignored) {

            }
    }

    /**
     * 构建打开某个程序指定 Activity 的 Intent
     *
     * @param packageName   包名
     * @param className 活动名
     * @param bundle    携带的信息
     */
    private static Intent getComponentIntent(String packageName, String className, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ComponentName componentName = new ComponentName(packageName, className);
        intent.setComponent(componentName);
        // The new-task flag is added last, so the returned intent can be started from any context.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * 获取顶部Activity
     *
     * @return foreground Activity
     */
    public static Activity getTopActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            // mActivities holds one record per live activity; its map type differs before and
            // after KitKat, hence the two casts, though both are read as a plain Map below.
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Object activities;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                activities = (HashMap) activitiesField.get(activityThread);
            } else {
                activities = (ArrayMap) activitiesField.get(activityThread);
            }
            // Returns the first record whose paused flag is false, in the map's iteration order;
            // if every record is paused, or any reflective lookup fails, the result is null.
            for (Object activityRecord : ((Map) activities).values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
