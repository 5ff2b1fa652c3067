/*
 * Clears process-wide static state by reflection from a Robolectric lifecycle hook that runs
 * before each test's Application is created. Maps are emptied in place, singletons and cached
 * objects are set to null, and counters and timestamps go back to zero. The face recognition
 * simulations are returned to their starting capability. A missing or renamed field raises an
 * IllegalStateException, so setup stops instead of letting tests share leftovers.
 */
package cn.com.branerio.testing;

import com.hihonor.android.security.identity.FaceRecognition;
import com.huawei.facerecognition.HwFaceManagerFactory;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric runs every test in the same JVM, but each test stands for a fresh start of the app:
 * before its Application is created, the process-wide state a real new process would not have is
 * cleared (blankj's cached preference files, FileProvider's cached folders, the app's static
 * session state, server path and the dialogs it keeps).
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            ((Map<?, ?>) field("com.blankj.utilcode.util.SPUtils", "SP_UTILS_MAP").get(null)).clear();
            ((Map<?, ?>) field("androidx.core.content.FileProvider", "sCache").get(null)).clear();
            field("cn.com.branerio.microSign.model.CloudBizInfo", "instance").set(null, null);
            field("cn.com.branerio.microSign.utils.AlertDialogUtils", "mInstance").set(null, null);
            field("cn.com.branerio.microSign.utils.ProgressDialogUtils", "mInstance").set(null, null);
            field("cn.com.branerio.microSign.utils.DialogUtils", "dialog").set(null, null);
            field("cn.com.branerio.microSign.utils.PermissionHelp", "processCallback").set(null, null);
            field("cn.com.norratec.facemanagertest.ToastUtil", "toast").set(null, null);
            // Both timestamps go back to zero, so nothing timed in an earlier test carries over
            // into this one.
            field("cn.com.branerio.microSign.utils.CommonUtils", "lastClickTime").setLong(null, 0);
            field("cn.com.branerio.JustSign.receiver.JPushReceiver", "lastReceiveTime").setLong(null, 0);
            // The activity counters and the background flag describe a process with no screens
            // yet, in step with the cleared instance and app.
            field("cn.com.branerio.microSign.SdkManager", "currentActivityCount").setInt(null, 0);
            field("cn.com.branerio.microSign.SdkManager", "runningActivityCount").setInt(null, 0);
            field("cn.com.branerio.microSign.SdkManager", "isRunInBackground").setBoolean(null, false);
            field("cn.com.branerio.microSign.SdkManager", "mInstance").set(null, null);
            field("cn.com.branerio.microSign.SdkManager", "app").set(null, null);
            field("cn.com.branerio.microSign.utils.NetworkUtil", "path").set(null, "");
            // the simulated face devices start without a face
            com.hihonor.android.os.Build.VERSION.MAGIC_SDK_INT = 0;
            FaceRecognition.getFaceRecognition(null).setEnrolled(false);
            HwFaceManagerFactory.getFaceManager(null).setCapability(false, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String type, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared by that class itself, private ones included,
        // and setAccessible lets them be written; static fields take null as the target object.
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
