/*
 * Registers a new phone number through the whole form, meeting each rule in the order the screen
 * applies it, then checks the server stored the password and the agreement consent. An already
 * registered number is refused when the SMS code is asked for; a fresh one goes through the slide
 * captcha helpers shared with CodeLoginTest. The second test checks the config switch that hides
 * the register link on the login screen.
 */
package cn.com.branerio.JustSign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Toasts;
import cn.com.branerio.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import standin.server.ServerStandIn;

/** Register, and the register link the global config shows or hides. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void aNewPhoneRegistersWithTheSmsCodeAndAValidPassword() {
        ServerStandIn server = Host.consented();
        RegisterActivity register = Host.start(RegisterActivity.class);
        Host.type(register, R.id.et_account, "13800000000");
        Host.tap(register, "获取验证码");
        Wait.until(() -> "账号已存在!".equals(Toasts.latest()));

        Host.type(register, R.id.et_account, "13700000000");
        Host.tap(register, "获取验证码");
        Dialog captcha = CodeLoginTest.captcha();
        // A slide two short of the gap still closes the captcha, so the check allows a small
        // error.
        CodeLoginTest.slide(captcha, server.captchaGap() - 2);
        Wait.until(() -> !captcha.isShowing());

        Host.type(register, R.id.et_input, CodeLoginTest.smsCode(server));
        // Lowercase letters with digits fail: the rule needs both letter cases.
        Host.type(register, R.id.et_pwd, "abc12345");
        Host.type(register, R.id.et_confirm_pwd, "abc12345");
        ((CheckBox) register.findViewById(R.id.cb_check)).setChecked(true);
        Host.tap(register, "注册");
        assertEquals("请输入8-16位大小写字母和数字组合密码", Toasts.latest());

        // Only the first password field is fixed, so the two fields now differ and the mismatch
        // toast comes next.
        Host.type(register, R.id.et_pwd, "Abc12345");
        Host.tap(register, "注册");
        assertEquals("两次密码输入不一致，请重新输入", Toasts.latest());

        Host.type(register, R.id.et_confirm_pwd, "Abc12345");
        Host.tap(register, "注册");
        Wait.until(() -> "注册成功".equals(Toasts.latest()));
        assertEquals("Abc12345", server.password("13700000000"));
        // The consent record arrives after the success toast, formatted as phone, action and the
        // agreement names.
        Wait.until(() -> !server.agreementRecords().isEmpty());
        assertEquals("13700000000:register:[\"服务协议\",\"隐私政策\"]", server.agreementRecords().get(0));
        // The screen finishes only after a delay; two seconds of main-looper time let that run.
        shadowOf(register.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(register.isFinishing());
    }

    @Test
    public void theLoginScreenHidesTheRegisterLinkWhenTheConfigClosesIt() {
        Host.consented().setOpenRegisterMenu(false);
        LoginActivity login = Host.start(LoginActivity.class);
        // The link turns INVISIBLE, not GONE, and the wait covers the config arriving after the
        // screen starts.
        Wait.until(() -> login.findViewById(R.id.tv_register).getVisibility() == View.INVISIBLE);
    }
}
