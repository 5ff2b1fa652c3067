/*
 * Checks the certificate screen's fields as ServerStandIn issues them, and the PIN-change screen
 * it opens with the certificate id. A new PIN must be six digits, a wrong old PIN changes nothing
 * on the server, and the right old PIN saves the new one and closes the screen.
 */
package cn.com.branerio.JustSign.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Toasts;
import cn.com.branerio.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import standin.server.ServerStandIn;

/** The certificate and the change of its PIN. */
@RunWith(RobolectricTestRunner.class)
public class MyCertActivityTest {

    private static String text(MyCertActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theCertificateIsShownAndItsPinChangesOnlyWithTheRightOldPin() {
        ServerStandIn server = Host.loggedIn();
        MyCertActivity cert = Host.start(MyCertActivity.class);
        // The fields fill after a request, so the name is awaited before any field is read.
        Wait.until(() -> !text(cert, R.id.tv_name).isEmpty());
        assertEquals("张三", text(cert, R.id.tv_name));
        assertEquals("Stand-in Personal CA", text(cert, R.id.tv_author));
        // Validity prints as today to two years from today, joined by 到.
        assertEquals(LocalDate.now() + " 到 " + LocalDate.now().plusYears(2), text(cert, R.id.tv_time));
        assertEquals("110101199001011234", text(cert, R.id.tv_idcard));
        assertEquals("SHA256withRSA", text(cert, R.id.tv_signAlgorithm));

        Host.tap(cert, "修改证书PIN码");
        Intent change = Host.nextStarted();
        // certId travels as a long extra, so a missing one would read as the default 0.
        assertEquals(6001L, change.getLongExtra("certId", 0));
        UpdateSignPwdActivity screen = Host.start(change);
        EditText oldPin = screen.findViewById(R.id.et_old_password);
        EditText newPin = screen.findViewById(R.id.et_new_pwd);

        oldPin.setText("123456");
        // Four digits fail the local length check, so nothing is sent.
        newPin.setText("6543");
        Host.tap(screen, "确定");
        assertEquals("新密码长度不正确,密码为6位数字!", Toasts.latest());

        oldPin.setText("111111");
        newPin.setText("654321");
        Host.tap(screen, "确定");
        // The server rejects a wrong old PIN and keeps the current one.
        Wait.until(() -> "原PIN码错误".equals(Toasts.latest()));
        assertEquals("123456", server.pin("13800000000"));

        // Only the old PIN is corrected; the six-digit new value is still in its field.
        oldPin.setText("123456");
        Host.tap(screen, "确定");
        Wait.until(screen::isFinishing);
        assertEquals("654321", server.pin("13800000000"));
    }
}
