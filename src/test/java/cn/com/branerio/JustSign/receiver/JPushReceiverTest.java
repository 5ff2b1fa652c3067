/*
 * Sends push broadcasts to the app as the push service would and checks what the receiver does
 * with notifications, app starts and tasks. A shadow of ActivityManager records moveTaskToFront
 * only when the manifest requests REORDER_TASKS, so a recorded move also proves the permission is
 * declared. Helpers set whether the app's process counts as foreground and post a notification for
 * a push to clear. The test steps through an ignored push, a clearing push, a push dropped for
 * coming within a second of the last, and opened notifications with nothing running and with the
 * app's task listed.
 */
package cn.com.branerio.JustSign.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.com.branerio.JustSign.activity.WelcomeActivity;
import cn.com.branerio.testing.Host;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Pushes, as the push service broadcasts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JPushReceiverTest.TaskMovingActivityManager.class)
public class JPushReceiverTest {
    /** Moves a task to the front as a device does: only for an app that asks for REORDER_TASKS. */
    @Implements(ActivityManager.class)
    public static class TaskMovingActivityManager extends ShadowActivityManager {
        /**
         * Static, so it outlives each shadow instance; the test clears it right before the push
         * whose move it checks.
         */
        static final List<Integer> movedToFront = new ArrayList<>();

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) throws PackageManager.NameNotFoundException {
            Context app = RuntimeEnvironment.getApplication();
            // Reads the requested permissions from the app's own package info; if REORDER_TASKS is
            // missing the call throws and nothing is recorded.
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (!Arrays.asList(asked).contains(android.Manifest.permission.REORDER_TASKS)) {
                throw new SecurityException("moveTaskToFront needs " + android.Manifest.permission.REORDER_TASKS);
            }
            movedToFront.add(taskId);
        }
    }


    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Pushes come more than a second apart (on the wall clock, as the receiver counts them). */
    private void push(String action, String extra) throws InterruptedException {
        // 1100 ms keeps each push past the one-second gap; a real sleep is needed because idling
        // the looper does not move that clock.
        Thread.sleep(1100);
        // The category and package aim the broadcast at the app's own receiver, and idling the
        // main looper delivers it before the asserts run.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        ShadowLooper.idleMainLooper();
    }

    private void inForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.pkgList = new String[]{app.getPackageName()};
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Each call installs a one-entry process list for the app, FOREGROUND or CACHED.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private void notification() {
        // Id 1 on the push channel; each call posts one notification for a later push to clear.
        notifications.notify(1, new Notification.Builder(app, "push").setContentTitle("待签署").build());
    }

    @Test
    public void pushesClearNotificationsInTheForegroundAndAnOpenedOneStartsTheAppWhenNothingRuns() throws Exception {
        Host.consented();
        inForeground(true);
        notification();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"title\":\"no uuid\"}");
        // Without identifyUuid the message leaves the existing notification in place.
        assertEquals("a push without identifyUuid is ignored", 1, shadowOf(notifications).size());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"identifyUuid\":\"u1\"}");
        // A received notification carrying an id, while in the foreground, removes all
        // notifications.
        assertEquals(0, shadowOf(notifications).size());

        notification();
        // Sent without the pause in push, so it lands within a second of the previous one and is
        // dropped, leaving the notification.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"identifyUuid\":\"u2\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals("within a second of the last push it is dropped", 1, shadowOf(notifications).size());

        inForeground(false);
        // Opening a notification in the background with no tasks set clears notifications and
        // starts WelcomeActivity.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"identifyUuid\":\"u3\"}");
        assertEquals(0, shadowOf(notifications).size());
        Intent started = Host.nextStarted();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is required because the start comes from a receiver context, not an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // A screen is opened so something runs, and the intent that start leaves behind is drained
        // so the later null check sees only what the push causes.
        Host.start(WelcomeActivity.class);
        Host.nextStarted();
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.id = 3;
        other.topActivity = new ComponentName("com.other", "com.other.Main");
        ActivityManager.RunningTaskInfo ours = new ActivityManager.RunningTaskInfo();
        ours.id = 7;
        ours.topActivity = new ComponentName(app, WelcomeActivity.class);
        // Another app's task 3 comes first and the app's task 7, topped by WelcomeActivity,
        // second; only 7 should be moved.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(other, ours));
        TaskMovingActivityManager.movedToFront.clear();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"identifyUuid\":\"u4\"}");
        assertNull("with screens open the task is brought forward instead", Host.nextStarted());
        // Task 7 alone was moved, and no screen was started.
        assertEquals(Collections.singletonList(7), TaskMovingActivityManager.movedToFront);
    }
}
