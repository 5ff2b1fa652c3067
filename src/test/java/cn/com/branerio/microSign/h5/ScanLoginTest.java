/*
 * Tests logging a PC in by scanning its QR code from the H5 page and confirming with the
 * certificate PIN. It runs on a fixed small screen so that the layout of the PIN dialog can be
 * checked. scanPcCode walks the round trip: the page's call starts the scanner, the scanner gets a
 * decoded code carrying the PC's uuid, and the intent it starts goes back to the same container.
 * The server records each login as scanned, confirmed by a user on a channel, or cancelled.
 */
package cn.com.branerio.microSign.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.com.branerio.microSign.ViewIds;
import cn.com.branerio.microSign.qrCode.CaptureActivity;
import cn.com.branerio.microSign.qrCode.ScanResult;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Page;
import cn.com.branerio.testing.Toasts;
import cn.com.branerio.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.ServerStandIn;

/** Logging a PC in by scanning its QR code from the H5 page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanLoginTest {

    /** The page asks for a scan, the camera reads the PC's code, and the container gets it back. */
    private static void scanPcCode(ActivityController<MainH5Activity> container, String uuid) {
        // The server later records the confirmation against the channelId sent here.
        Page.call(container.get(), "scanPcLoginFn", "{\"channelId\":\"pc-chrome\"}");
        Intent scan = Host.nextStarted();
        // Type 0 marks a PC-login scan.
        assertEquals(0, scan.getIntExtra("type", -1));
        CaptureActivity scanner = Host.start(scan);
        scanner.handleResult(new ScanResult("https://h5.example/#/justsignOpenQrcode?uuid=" + uuid));
        // Hands the scanner's next intent to the running container through newIntent, so the same
        // instance gets the result.
        container.newIntent(Host.nextStarted());
    }

    private static boolean pinAsked() {
        // The PIN dialog is recognised by its password field.
        return Host.dialog() != null && Host.dialog().findViewById(ViewIds.et_password) != null;
    }

    /** A person can reach each part of the PIN dialog: it has a height and lies inside the dialog's window. */
    private static void assertPinDialogFits() {
        View window = Host.dialogView();
        for (int id : new int[] {ViewIds.et_password, ViewIds.cb_remember, ViewIds.btn_cancel, ViewIds.btn_sure}) {
            View part = window.findViewById(id);
            int[] at = new int[2];
            part.getLocationInWindow(at);
            assertTrue(window.getResources().getResourceEntryName(id) + " at y=" + at[1] + " height " + part.getHeight()
                    + " in a window " + window.getHeight() + " high",
                    part.getHeight() > 0 && at[1] >= 0 && at[1] + part.getHeight() <= window.getHeight());
        }
    }

    @Test
    public void aScannedPcLoginIsConfirmedWithTheCertificatePinOrCancelled() {
        ServerStandIn server = Host.loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainH5Activity> container = Robolectric.buildActivity(MainH5Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainH5Activity.class)).setup();

        String pc = server.newQrLogin();
        scanPcCode(container, pc);
        Wait.until(ScanLoginTest::pinAsked);
        // Scanning alone moves the server's state to scanned, before any PIN is given.
        assertEquals("scanned", server.qrLoginState(pc));
        ((EditText) Host.dialog().findViewById(ViewIds.et_password)).setText("123456");
        assertPinDialogFits();
        Host.tap(container.get(), "确定");
        Wait.until(() -> "扫码登录成功".equals(Toasts.latest()));
        // The confirmation carries the user id saved by Host.loggedIn and the channel the page
        // sent.
        assertEquals("confirmed by 1001 on pc-chrome", server.qrLoginState(pc));

        String other = server.newQrLogin();
        scanPcCode(container, other);
        Wait.until(ScanLoginTest::pinAsked);
        Host.tap(container.get(), "取消");
        // Cancelling the dialog is reported to the server, whose state then becomes cancelled.
        Wait.until(() -> "cancelled".equals(server.qrLoginState(other)));
    }
}
