/*
 * Covers biometric login and the H5 page's biometric bridge calls on devices with the system
 * prompt, a Huawei face manager and a Honor face service. Helpers call the page's authentication
 * method, read back the result code the page received, and imitate a user cancelling the system
 * prompt. The login test stores a remembered account with a biometrics PIN so LoginActivity shows
 * the prompt, then ends it by timeout, cancel and success. The page tests check the reported
 * capability list and that success, error and cancel reach the page as 0, -1 and -2. The last test
 * checks the fingerprint dialog rebuilds its texts from its config after recreation.
 */
package cn.com.branerio.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.com.branerio.JustSign.activity.LoginActivity;
import cn.com.branerio.microSign.bean.LocalInfo;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.h5.MainH5Activity;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Page;
import cn.com.branerio.testing.Toasts;
import cn.com.branerio.testing.Wait;

import com.alibaba.fastjson.JSON;
import com.hihonor.android.security.identity.FaceRecognition;
import com.huawei.facerecognition.FaceManager;
import com.huawei.facerecognition.HwFaceManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Biometric login and the page's biometric checks, on each kind of device. */
@RunWith(RobolectricTestRunner.class)
public class BiometricTest {

    /**
     * The call takes an empty argument; the result reaches the page later as a message, which code
     * reads.
     */
    private static void authenticate(MainH5Activity container) {
        Page.call(container, "authentication", "");
    }

    /** The code the page got for its last authentication. */
    private static int code(MainH5Activity container) {
        try {
            // responseData is itself a JSON string, so it is parsed a second time before code is
            // read; the org.json exception from reading the message becomes an assertion failure.
            return JSON.parseObject(Page.lastMessage(container).getString("responseData")).getIntValue("code");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The user taps the system prompt's cancel button: the system closes the prompt, then tells the app. */
    private static void cancelPrompt() {
        BiometricPrompt prompt = ShadowBiometricPrompt.getCurrentPrompt();
        // The shadow keeps the current session in a private static field, so it is read by
        // reflection.
        Object session = ReflectionHelpers.getStaticField(ShadowBiometricPrompt.class, "currentAuthenticateSession");
        // The app's listener on the session's cancellation signal is detached before reset, so
        // closing the prompt here is not heard as a cancel of its own; the app learns of it only
        // through the negative button.
        ReflectionHelpers.<CancellationSignal>getField(session, "cancel").setOnCancelListener(null);
        ShadowBiometricPrompt.reset();
        // The negative button's listener sits in private fields of the framework prompt, reached
        // by reflection and invoked with BUTTON_NEGATIVE as the system would.
        Object button = ReflectionHelpers.getField(prompt, "mNegativeButtonInfo");
        DialogInterface.OnClickListener listener = ReflectionHelpers.getField(button, "listener");
        listener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void aStoredPinLetsTheSystemPromptLogTheUserIn() {
        Host.consented();
        // A remembered account with a biometrics PIN is what makes the login screen show the
        // prompt.
        LocalInfo remembered = new LocalInfo();
        remembered.setAccount("13800000000");
        remembered.setPass("Abc12345");
        remembered.setBiometricsPin("123456");
        LocalStorageUtils.writeLocalInfo(JSON.toJSONString(remembered));

        LoginActivity login = Host.start(LoginActivity.class);
        // The prompt appears after a short delay, so 600 ms of looper time pass before it is
        // ended.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_TIMEOUT, "timeout");
        ShadowLooper.idleMainLooper();
        assertEquals("验证失败,请使用密码登录", Toasts.latest());

        // Each round starts a fresh login screen, since the earlier prompt has ended.
        Host.start(LoginActivity.class);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        cancelPrompt();
        ShadowLooper.idleMainLooper();
        assertEquals("验证取消,请使用密码登录", Toasts.latest());

        LoginActivity again = Host.start(LoginActivity.class);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        ShadowLooper.idleMainLooper();
        // Success logs in and the screen finishes, so the login state is checked after that.
        Wait.until(again::isFinishing);
        assertTrue(LocalStorageUtils.isLogin());
    }

    @Test
    public void thePageLearnsWhatTheDeviceHasAndHowTheCheckEnded() {
        Host.consented();
        // Opens the H5 container on the me page through MainH5ActivityTest's helper.
        MainH5Activity container = cn.com.branerio.microSign.h5.MainH5ActivityTest.open("http://127.0.0.1/h5/#/pages/me/me");
        BiometricManager manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class);
        ((ShadowBiometricManager) Shadow.extract(manager)).setCanAuthenticate(false);
        // When the system cannot authenticate the list is empty; when it can, both faceID and
        // touchID are reported.
        assertEquals("[]", JSON.parseObject(Page.call(container, "checkAuthentication", "")).getString("biometrys"));
        ((ShadowBiometricManager) Shadow.extract(manager)).setCanAuthenticate(true);
        assertEquals("[\"faceID\",\"touchID\"]", JSON.parseObject(Page.call(container, "checkAuthentication", "")).getString("biometrys"));

        authenticate(container);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        ShadowLooper.idleMainLooper();
        // Success reaches the page as 0, a lockout error as -1 and a cancel as -2.
        assertEquals(0, code(container));
        authenticate(container);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked");
        ShadowLooper.idleMainLooper();
        assertEquals(-1, code(container));
        authenticate(container);
        cancelPrompt();
        ShadowLooper.idleMainLooper();
        assertEquals(-2, code(container));
    }

    @Test
    public void huaweiAndHonorFacesAreUsedWhereTheDeviceHasThem() {
        Host.consented();
        MainH5Activity container = cn.com.branerio.microSign.h5.MainH5ActivityTest.open("http://127.0.0.1/h5/#/pages/me/me");

        // With the manufacturer set to HUAWEI and both capability flags set on its face manager,
        // the page again sees faceID and touchID.
        ShadowBuild.setManufacturer("HUAWEI");
        FaceManager huawei = HwFaceManagerFactory.getFaceManager(container);
        huawei.setCapability(true, true);
        assertEquals("[\"faceID\",\"touchID\"]", JSON.parseObject(Page.call(container, "checkAuthentication", "")).getString("biometrys"));
        authenticate(container);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Two failed faces, each followed by two seconds of looper time, do not end the check; the
        // third face succeeds and the page gets 0.
        huawei.presentFace(false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        huawei.presentFace(false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        huawei.presentFace(true);
        assertEquals(0, code(container));

        ShadowBuild.setManufacturer("HONOR");
        // On HONOR with MAGIC_SDK_INT set to 35 and a face enrolled, the service's error 5 reaches
        // the page as -1.
        com.hihonor.android.os.Build.VERSION.MAGIC_SDK_INT = 35;
        FaceRecognition honor = FaceRecognition.getFaceRecognition(container);
        honor.setEnrolled(true);
        authenticate(container);
        honor.reportError(5, "canceled");
        assertEquals(-1, code(container));
    }

    @Test
    public void theFingerprintDialogComesBackWithItsTextsWhenItsScreenIsRecreated() {
        // No server or login is needed; a bare FragmentActivity hosts the dialog built from the
        // config.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        BiometricConfig config = BiometricAuth.newBuilder().setTitle("指纹验证").setDescription("请按压指纹").setNegativeText("取消");
        DefaultFingerDialog.newInstance(config).show(controller.get().getSupportFragmentManager(), "finger");
        // Runs the pending show so the fragment exists before recreate.
        controller.get().getSupportFragmentManager().executePendingTransactions();

        controller.recreate();
        DefaultFingerDialog restored = (DefaultFingerDialog) controller.get().getSupportFragmentManager().findFragmentByTag("finger");
        // The text set through setDescription survives recreation; the restored fragment is found
        // by its tag.
        assertEquals("请按压指纹", ((TextView) restored.getDialog().findViewById(ViewIds.messageView)).getText().toString());
    }
}
