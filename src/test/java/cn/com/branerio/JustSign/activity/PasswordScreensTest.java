package cn.com.branerio.JustSign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import app.h5api.H5ApiClient;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.JustSign.bean.CaptchaBean;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Toasts;
import cn.com.branerio.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.ServerStandIn;

/** Reset a forgotten password, and change the login password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {

    /** A callback that keeps what arrives. */
    private static class Answer<T> extends Host.Answer<T> {
        /**
         * Holds what onSuccess last delivered and stays null until then, which is what the tests'
         * Wait.until checks poll for.
         */
        final AtomicReference<T> value = new AtomicReference<>();

        @Override
        public void onSuccess(T t) {
            value.set(t);
        }
    }

    @Test
    public void aVerifiedPhoneSetsANewPassword() {
        ServerStandIn server = Host.consented();
        // The H5 page's part: captcha, SMS code to the phone, code verified.
        Answer<BaseBean<CaptchaBean>> sent = new Answer<BaseBean<CaptchaBean>>() {
        };
        H5ApiClient.createSlideCaptcha(RuntimeEnvironment.getApplication(), new Answer<BaseBean<cn.com.branerio.JustSign.bean.CaptchaSlide>>() {
            @Override
            public void onSuccess(BaseBean<cn.com.branerio.JustSign.bean.CaptchaSlide> slide) {
                H5ApiClient.sendForgetPasswordCode(RuntimeEnvironment.getApplication(), slide.getData().getUuid(), server.captchaGap(), "13800000000", sent);
            }
        });
        Wait.until(() -> sent.value.get() != null);
        Answer<BaseBean<String>> verified = new Answer<BaseBean<String>>() {
        };
        H5ApiClient.verifyPhoneCode(RuntimeEnvironment.getApplication(), CodeLoginTest.smsCode(server), "13800000000", verified);
        Wait.until(() -> verified.value.get() != null);

        // The verification result's data goes in as verifyUuid, next to the phone number the code
        // was sent to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetNewPwdActivity.class)
                .putExtra("verifyUuid", verified.value.get().getData())
                .putExtra("phoneNumber", "13800000000");
        SetNewPwdActivity screen = Host.start(intent);
        Host.type(screen, R.id.et_new_pwd, "New12345");
        // The confirmation differs by one trailing digit, and the toast is asserted right after
        // the tap with no wait, so this check happens on the screen before any request.
        Host.type(screen, R.id.et_confirm_new_pwd, "New123456");
        Host.tap(screen, "确定");
        assertEquals("两次输入密码不一样,请重新输入", Toasts.latest());

        Host.type(screen, R.id.et_confirm_new_pwd, "New12345");
        Host.tap(screen, "确定");
        // The screen finishes on success, so waiting for that also waits for the server's answer.
        Wait.until(screen::isFinishing);
        assertEquals("设置成功", Toasts.latest());
        // Proves the server, not only the screen, took the new password.
        assertEquals("New12345", server.password("13800000000"));
    }

    @Test
    public void theLoginPasswordChangesOnlyWithTheRightOldOne() {
        ServerStandIn server = Host.loggedIn();
        UpdateLoginPwdActivity screen = Host.start(UpdateLoginPwdActivity.class);
        Host.type(screen, R.id.et_old_password, "Abc12345");
        // Five characters fall below the 8-to-16 rule, which is checked before the old password
        // matters.
        Host.type(screen, R.id.et_new_pwd, "short");
        Host.tap(screen, "确定");
        assertEquals("请输入8-16位数字和字母组合密码(区分大小写)", Toasts.latest());

        Host.type(screen, R.id.et_old_password, "Wrong1234");
        Host.type(screen, R.id.et_new_pwd, "Next12345");
        Host.tap(screen, "确定");
        // The wrong-old-password toast follows the server's answer, so it is waited for instead of
        // asserted at once.
        Wait.until(() -> "原密码错误".equals(Toasts.latest()));
        assertFalse(screen.isFinishing());

        // Only the old password is corrected; the new field still holds Next12345, the password
        // expected on the server at the end.
        Host.type(screen, R.id.et_old_password, "Abc12345");
        Host.tap(screen, "确定");
        Wait.until(screen::isFinishing);
        assertEquals("Next12345", server.password("13800000000"));
    }
}
