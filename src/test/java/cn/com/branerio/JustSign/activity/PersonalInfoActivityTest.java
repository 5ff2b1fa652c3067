package cn.com.branerio.JustSign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Personal info. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    @Test
    public void theProfileCompanyAndLinksAreShownAndLogoutLeadsToLogin() {
        Host.loggedIn();
        // comId 999 is not the account's company; the test later finds 101 stored, so opening the
        // screen replaces the saved selection with the company it loads.
        LocalStorageUtils.saveSelectCompany("{\"comId\":999,\"companyName\":\"已退出的公司\"}");
        PersonalInfoActivity screen = Host.start(PersonalInfoActivity.class);
        TextView company = screen.findViewById(R.id.tv_company_name);
        // The company name is filled in later, so the test waits for any text before comparing.
        Wait.until(() -> company.getText().length() > 0);
        assertEquals("广州示例科技有限公司", company.getText().toString());
        assertEquals(101, LocalStorageUtils.getSelectCompany().getComId());
        assertEquals("张三", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_status_yes).getVisibility());

        Host.tap(screen, "我的证书");
        // Each tap starts one screen, and reading the next started intent after every tap keeps
        // the three checks from seeing each other's intents.
        assertEquals(MyCertActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        Host.tap(screen, "我的签名");
        assertEquals(MySignatureActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        Host.tap(screen, "修改登录密码");
        assertEquals(UpdateLoginPwdActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        Host.tap(screen, "退出登录");
        // Logout goes through a confirmation dialog; the second tap confirms it, and the login
        // state is checked as cleared afterwards.
        Host.tap(screen, "确定");
        assertFalse(LocalStorageUtils.isLogin());
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anUnauthenticatedUserIsOfferedTheBindPage() {
        Host.loggedIn().setAuthenticated("13800000000", false);
        PersonalInfoActivity screen = Host.start(PersonalInfoActivity.class);
        Wait.until(() -> screen.findViewById(R.id.ll_status_no).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_status_no).getVisibility());
        // INVISIBLE rather than GONE, so the phone's place in the layout is kept.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_phone).getVisibility());

        Host.tap(screen, "未实名认证，去认证");
        // The URL is the stored H5 base plus the bind route, with uuid=null, type=1 and the
        // logged-in user's id 1001.
        assertEquals(LocalStorageUtils.getH5Url() + "/#/pagesPerson/infomationBind/infomationBind?uuid=null&type=1&userId=1001",
                Host.nextStarted().getStringExtra("url"));
    }
}
