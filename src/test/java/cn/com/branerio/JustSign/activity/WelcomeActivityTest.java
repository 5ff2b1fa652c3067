package cn.com.branerio.JustSign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.JustSign.bean.UserInfoBean;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.h5.MainH5Activity;
import cn.com.branerio.microSign.utils.NetworkUtil;
import cn.com.branerio.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import standin.server.ServerStandIn;

/** The start, from the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstLaunchAsksForConsentAndAcceptingStartsTheSdkAndOpensLogin() {
        ServerStandIn server = Host.server();
        WelcomeActivity welcome = Host.start(WelcomeActivity.class);

        TextView content = Host.dialogView().findViewById(R.id.dialogContent);
        Spanned text = (Spanned) content.getText();
        // Exactly two link spans are expected, the service agreement and the privacy policy, told
        // apart by type=1 and type=2 in their URLs.
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals("《服务协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertTrue(links[0].getURL().contains("type=1"));
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        assertTrue(links[1].getURL().contains("type=2"));

        Host.tap(welcome, "同意");

        assertTrue(LocalStorageUtils.isAcceptAgreement());
        assertEquals(server.baseUrl() + "/prod-api/auth/system", NetworkUtil.getPath());
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void decliningLeavesTheApp() {
        Host.server();
        WelcomeActivity welcome = Host.start(WelcomeActivity.class);
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so restoring the old manager later still works; only
        // checkExit throws, carrying the status in its message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Host.tap(welcome, "暂不使用");
            // Reached only if the tap returned without calling System.exit.
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally so later tests run without the trap.
            System.setSecurityManager(before);
        }
        assertTrue(welcome.isFinishing());
        // Declining must leave consent unstored.
        assertTrue(!LocalStorageUtils.isAcceptAgreement());
    }

    @Test
    public void laterLaunchesGoStraightOnByLoginState() {
        Host.consented();
        WelcomeActivity welcome = Host.start(WelcomeActivity.class);
        // With consent stored there is no dialog, and with no token the start goes to login.
        assertNull(Host.dialog());
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // With a token and a user saved, the next start opens the H5 container at the stored H5
        // URL.
        LocalStorageUtils.saveUserToken("token");
        UserInfoBean user = new UserInfoBean();
        user.setUserId("1001");
        LocalStorageUtils.saveUser(user);
        Host.start(WelcomeActivity.class);
        Intent h5 = Host.nextStarted();
        assertEquals(MainH5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals(LocalStorageUtils.getH5Url(), h5.getStringExtra("url"));
    }
}
