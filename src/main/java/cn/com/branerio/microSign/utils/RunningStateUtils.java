/*
 * Asks ActivityManager whether this app is in the foreground and can move its task to the front.
 * isAppRunOnBackground starts from true and turns false only on evidence that the app is in front.
 * bringTaskToFront brings up the first task whose top activity belongs to this package.
 */
package cn.com.branerio.microSign.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class RunningStateUtils {

    public static boolean isAppRunOnBackground(Context context) {
        boolean result = true;
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Above API 20, a foreground process listing this package means the app is in front;
            // on older versions the top activity of the single most recent task is compared
            // instead. Any exception, including one from a null process list, leaves the result
            // true.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {//应用位于前台
                        for (String activeProcess : info.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {//判断前台进程是否属于本应用
                                result = false;
                            }
                        }
                    }
                }
            } else {
                List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
                ActivityManager.RunningTaskInfo ar = rti.get(0);
                if (ar.topActivity.getPackageName().equals(context.getPackageName())) {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean bringTaskToFront(Context context) {

        boolean bringTaskToFront = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Looks at up to 100 recent tasks, and only the first match is moved.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo info : runningTaskInfoList) {
            if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                am.moveTaskToFront(info.id, 0);
                bringTaskToFront = true;
                break;
            }
        }

        return bringTaskToFront;
    }

}
