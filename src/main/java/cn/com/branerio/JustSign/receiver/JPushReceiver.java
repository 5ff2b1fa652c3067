/*
 * Receives JPush broadcasts and passes custom messages, received notifications and opened
 * notifications to handleJPushMessage. That method drops calls arriving within one second of the
 * previous one, ignores payloads without an identifyUuid key, and then reacts to the app's state.
 * In the foreground it clears all notifications. In the background it may briefly wake a locked,
 * dark screen and, for an opened notification, either brings the existing task forward or launches
 * WelcomeActivity. The static lastReceiveTime is shared by every call, including direct calls to
 * the public static method.
 */
package cn.com.branerio.JustSign.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import cn.com.branerio.JustSign.activity.WelcomeActivity;
import cn.com.branerio.microSign.SdkManager;
import cn.com.branerio.microSign.utils.RunningStateUtils;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ActivityUtils;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = JPushReceiver.class.getSimpleName();
    /**
     * Milliseconds of the last handled or suppressed call; 0 means none yet, so the first call is
     * never suppressed.
     */
    private static long lastReceiveTime = 0;
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Registration-ID broadcasts are matched and deliberately do nothing.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
                // Falls back to the receiver's context only when ActivityUtils.getTopActivity() returns null.
                context = (ActivityUtils.getTopActivity() != null) ? ActivityUtils.getTopActivity() : context;
                handleJPushMessage(context, message, intent.getAction());
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
                context = (ActivityUtils.getTopActivity() != null) ? ActivityUtils.getTopActivity() : context;
                handleJPushMessage(context, message, intent.getAction());
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                // Unlike the two branches above, this passes the receiver's own context rather
                // than the top activity.
                String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
                handleJPushMessage(context, message, intent.getAction());
            }
        } catch (Exception e) {
            // Any failure, such as a null extras bundle, is printed and swallowed so the receiver
            // returns normally.
            e.printStackTrace();
        }
    }

    /**
     * 处理推送消息
     */
    public static void handleJPushMessage(Context context, String message, String action) {
        //判断本次推送和上次推送时间差，1秒内的重复回调忽略
        long currentRecevieTime = System.currentTimeMillis();
        if (lastReceiveTime != 0 && (currentRecevieTime - lastReceiveTime) < 1000) {
            // Suppressed calls also move the timestamp forward, so callbacks arriving every 600 ms
            // keep being dropped: at 0, 600 and 1200 ms only the one at 0 is handled.
            lastReceiveTime = System.currentTimeMillis();
            return;
        }
        lastReceiveTime = System.currentTimeMillis();

        try {
            // A null or non-JSON message throws here and is caught below.
            JSONObject jsonObject = new JSONObject(message);
            if (!jsonObject.has("identifyUuid")) {
                return;
            }
            if (!RunningStateUtils.isAppRunOnBackground(context)) {
                Log.i("TAG", "JPushReceiver---前台运行----");
                JPushInterface.clearAllNotifications(context);
            } else {
                //app在后台运行
                Log.i("TAG", "JPushReceiver---后台运行----");

                KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                if (mKeyguardManager.isKeyguardLocked()) {
                    PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (!mPowerManager.isScreenOn()) {
                        PowerManager.WakeLock mWakelock;
                        mWakelock = mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "tag");
                        // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on; releasing at
                        // once leaves the normal screen timeout in charge.
                        mWakelock.acquire();
                        mWakelock.release();
                    }
                }

                //点击打开
                if (action.equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {
                    JPushInterface.clearAllNotifications(context);
                    // A nonzero activity count means the task still exists, so it is reused
                    // instead of restarting from WelcomeActivity.
                    if (SdkManager.getCurrentActivityCount() != 0) {
                        RunningStateUtils.bringTaskToFront(context);
                    } else {
                        Intent intent = new Intent(context, WelcomeActivity.class);
                        // NEW_TASK is required because the context may not be an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
