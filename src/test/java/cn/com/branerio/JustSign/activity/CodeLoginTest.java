/*
 * Drives code login end to end: the phone format is checked, an unknown number is offered
 * registration, and the slide captcha must be passed before a code is sent. slide and captcha
 * operate the captcha dialog, and smsCode reads the code ServerStandIn recorded. The test then
 * checks the resend countdown, that a wrong code stores nothing, and that the right code stores
 * the account.
 */
package cn.com.branerio.JustSign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Toasts;
import cn.com.branerio.testing.Views;
import cn.com.branerio.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import standin.server.ServerStandIn;

/** Login with an SMS code, behind the slide captcha. */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest {

    /** Drags the captcha's piece to where the user sees the gap, plus offset. */
    static void slide(Dialog captcha, int position) {
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked
        // directly; that call is what submits the position.
        SeekBar slider = captcha.findViewById(R.id.sb_captcha);
        slider.setProgress(position);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    /** Waits for the captcha to show its picture, and returns its dialog. */
    static Dialog captcha() {
        // Polls until the current dialog has an enabled slider. The dialog is fetched again
        // afterwards because Host.dialog is looked up on every call.
        Wait.until(() -> {
            Dialog shown = Host.dialog();
            SeekBar slider = shown == null ? null : shown.findViewById(R.id.sb_captcha);
            return slider != null && slider.isEnabled();
        });
        return Host.dialog();
    }

    static String smsCode(ServerStandIn server) {
        // Uses the last message sent. replaceAll keeps only the six digits after the marker, and a
        // message without the marker comes back unchanged.
        String sms = server.smsOutbox().get(server.smsOutbox().size() - 1);
        return sms.replaceAll(".*验证码是(\\d{6}).*", "$1");
    }

    @Test
    public void aKnownPhonePassesTheCaptchaGetsACodeAndLogsInWithIt() {
        ServerStandIn server = Host.consented();
        LoginActivity login = Host.start(LoginActivity.class);
        Host.tap(login, "验证码登录");
        EditText phone = login.findViewById(R.id.et_account);

        // Seven digits fail the format check, so only a toast appears and no captcha follows.
        phone.setText("1390000");
        Host.tap(login, "获取验证码");
        assertEquals("请输入正确的手机号", Toasts.latest());

        phone.setText("13900000000");
        Host.tap(login, "获取验证码");
        // An unregistered number gets a dialog offering registration; declining closes it.
        Wait.until(() -> Host.dialog() != null && Views.texts(Host.dialogView()).contains("账号未注册，是否前往注册?"));
        Host.tap(login, "暂不注册");

        phone.setText("13800000000");
        Host.tap(login, "获取验证码");
        Dialog captcha = captcha();
        // 40 past the gap is rejected: the server shows a second picture and the slider is enabled
        // again while the dialog stays open.
        slide(captcha, server.captchaGap() + 40);
        Wait.until(() -> server.captchasShown() == 2 && ((SeekBar) captcha.findViewById(R.id.sb_captcha)).isEnabled());
        assertTrue("a wrong slide gets a new picture", captcha.isShowing());
        // 3 past the gap is accepted, the dialog closes and the code is sent.
        slide(captcha, server.captchaGap() + 3);
        Wait.until(() -> !captcha.isShowing());

        TextView getCode = login.findViewById(R.id.tv_get_code);
        assertFalse(getCode.isEnabled());
        // Right after sending, the button reads 5 then a digit and s, meaning 50 to 59 seconds
        // left. Idling the main looper for 61 s runs the countdown out and enables the button
        // again.
        assertTrue(getCode.getText().toString().matches("5\\ds"));
        shadowOf(login.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertTrue(getCode.isEnabled());

        ((EditText) login.findViewById(R.id.et_input)).setText("12345");
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        // A five-digit code with the agreement ticked reaches the server, which rejects it, so no
        // account is stored.
        Host.tap(login, "登录");
        Wait.until(() -> "验证码错误".equals(Toasts.latest()));
        assertNull(LocalStorageUtils.getLocalInfo().getAccount());

        ((EditText) login.findViewById(R.id.et_input)).setText(smsCode(server));
        // With the real code the activity finishes, and the account and user id are saved.
        Host.tap(login, "登录");
        Wait.until(login::isFinishing);
        assertEquals("13800000000", LocalStorageUtils.getLocalInfo().getAccount());
        assertEquals("1001", LocalStorageUtils.getUser().getUserId());
    }
}
