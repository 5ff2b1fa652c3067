/*
 * Checks password login in three tests. A successful login stores the token and user, opens the H5
 * home and records the accepted agreements on the server. Validation runs in a fixed order before
 * any request. A selected private business shows on the login screen, has its status refreshed,
 * and blocks login when disabled.
 */
package cn.com.branerio.JustSign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.h5.MainH5Activity;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Toasts;
import cn.com.branerio.testing.Views;
import cn.com.branerio.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerStandIn;

/** Password login, and the private business shown on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void passwordLoginOpensTheH5HomeAndIsRememberedForNextTime() {
        ServerStandIn server = Host.consented();
        LoginActivity login = Host.start(LoginActivity.class);
        Host.type(login, R.id.et_account, "13800000000");
        Host.type(login, R.id.et_input, "Abc12345");
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);

        // The agreement box is ticked beforehand, so login goes straight to the server.
        Host.tap(login, "登录");
        Wait.until(login::isFinishing);

        assertFalse(LocalStorageUtils.getUserToken().isEmpty());
        assertEquals("张三", LocalStorageUtils.getUser().getName());
        Intent h5 = Host.nextStarted();
        assertEquals(MainH5Activity.class.getName(), h5.getComponent().getClassName());
        // The url is the stored H5 base plus the home route with login=1.
        assertEquals(LocalStorageUtils.getH5Url() + "/#/pages/home/home?login=1", h5.getStringExtra("url"));
        Wait.until(() -> !server.agreementRecords().isEmpty());
        // Each record reads account, action and the JSON list of agreement names, joined by
        // colons.
        assertEquals("13800000000:login:[\"服务协议\",\"隐私政策\"]", server.agreementRecords().get(0));

        LoginActivity again = Host.start(LoginActivity.class);
        // On the next start the remembered account is masked to its first three and last four
        // digits, the password is filled in, and cb_pwd is checked.
        assertEquals("138****0000", ((TextView) again.findViewById(R.id.et_account)).getText().toString());
        assertEquals("Abc12345", ((TextView) again.findViewById(R.id.et_input)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_pwd)).isChecked());
    }

    @Test
    public void loginIsCheckedBeforeAnythingIsSent() {
        Host.consented();
        LoginActivity login = Host.start(LoginActivity.class);

        // Checks run in order: empty account, then empty password, then the agreement prompt. Only
        // after agreeing does a request go out, and the wrong password leaves the token empty.
        Host.tap(login, "登录");
        assertEquals("请输入手机号/账号", Toasts.latest());

        Host.type(login, R.id.et_account, "13800000000");
        Host.tap(login, "登录");
        assertEquals("请输入密码", Toasts.latest());

        Host.type(login, R.id.et_input, "Wrong1234");
        Host.tap(login, "登录");
        assertTrue(Views.texts(Host.dialogView()).contains("请先阅读并同意《服务协议》和《隐私政策》。"));
        Host.tap(login, "我已阅读并同意");
        assertTrue(((CheckBox) login.findViewById(R.id.cb_check)).isChecked());

        Host.tap(login, "登录");
        Wait.until(() -> "账号或密码错误".equals(Toasts.latest()));
        assertTrue(LocalStorageUtils.getUserToken().isEmpty());
    }

    @Test
    public void aSelectedPrivateBusinessIsShownAndItsStatusChecked() {
        ServerStandIn server = Host.consented();
        // A single stored business with select true makes the screen show ll_custom with its name.
        LocalStorageUtils.setBusinessInfo("[{\"bizCode\":\"PBIZ01\",\"bizName\":\"示例私有云\",\"bizVersion\":\"1.0.0\",\"select\":true}]");
        // The server reports status 1 and a newer version for PBIZ01.
        server.setBusinessStatus("PBIZ01", 1, "1.0.1");

        LoginActivity login = Host.start(LoginActivity.class);

        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_custom).getVisibility());
        assertEquals("示例私有云", ((TextView) login.findViewById(R.id.tv_customName)).getText().toString());
        Wait.until(() -> "示例私有云已停用".equals(Toasts.latest()));
        // The refreshed status is merged into the stored entry, while select and the logo stay.
        assertTrue(LocalStorageUtils.getBusinessInfo().contains("\"status\":1"));
        assertTrue(LocalStorageUtils.getBusinessInfo().contains("\"select\":true"));
        assertFalse("the business's logo is kept", JSON.parseArray(LocalStorageUtils.getBusinessInfo()).getJSONObject(0).getString("logoBase64").isEmpty());

        Host.type(login, R.id.et_account, "13800000000");
        Host.type(login, R.id.et_input, "Abc12345");
        // Login is refused locally with the same toast, and no token is stored.
        Host.tap(login, "登录");
        assertEquals("示例私有云已停用", Toasts.latest());
        assertTrue(LocalStorageUtils.getUserToken().isEmpty());
    }
}
