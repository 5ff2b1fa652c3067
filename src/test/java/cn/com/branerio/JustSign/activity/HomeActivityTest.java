/*
 * Checks the home screen with a logged-in ServerStandIn: paging of the contract list, company
 * switching and its statistics, the signing and sharing links, refusing with a reason, and
 * confirming a PC login opened from a url. home() starts the activity and waits until loading has
 * settled, because onCreate and onResume each request the same data.
 */
package cn.com.branerio.JustSign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.microSign.ViewIds;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Toasts;
import cn.com.branerio.testing.Views;
import cn.com.branerio.testing.Wait;

import com.lzy.okgo.OkGo;

import okhttp3.Dispatcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import resource.common.dialog.DialogViewIds;
import standin.server.ServerStandIn;

/** The native home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(HomeActivity home) {
        return home.findViewById(R.id.recycler_view);
    }

    /**
     * Waits for the first page, the companies and the statistics, as onCreate asks for them and again as
     * onResume does, so that no late first page lands while a test scrolls.
     */
    private static HomeActivity home() {
        // Settled means at least 10 items, a company name, a first statistic other than 0, no call
        // running or queued in OkGo's client, and an idle main looper.
        HomeActivity home = Host.start(HomeActivity.class);
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        Wait.until(() -> list(home).getAdapter().getItemCount() >= 10 && !text(home, R.id.tv_company_name).isEmpty()
                && !"0".equals(text(home, R.id.tv_status_1)) && calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        return home;
    }

    @Test
    public void contractsComePageByPageAndStatisticsFollowTheChosenCompany() {
        Host.loggedIn();
        HomeActivity home = home();
        assertEquals("张三", text(home, R.id.tv_name));
        assertEquals("广州示例科技有限公司", text(home, R.id.tv_company_name));
        assertEquals("8", text(home, R.id.tv_status_1));
        assertEquals(101, LocalStorageUtils.getSelectCompany().getComId());
        // There are 11 items at first. Scrolling to index 10, the last, loads the next page up to
        // 13, and index 12 then shows the no-more-data text.
        assertEquals(11, list(home).getAdapter().getItemCount());

        list(home).scrollToPosition(10);
        Wait.until(() -> list(home).getAdapter().getItemCount() == 13);
        list(home).scrollToPosition(12);
        Wait.until(() -> Views.texts(list(home)).contains("没有更多数据"));

        Host.tap(home, "广州示例科技有限公司");
        ListView companies = ((AlertDialog) Host.dialog()).getListView();
        // Position 1 picks the second company; idling runs the click before the stored selection
        // is read.
        companies.performItemClick(companies, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(102, LocalStorageUtils.getSelectCompany().getComId());
        // The statistic reloads for company 102, hence the wait.
        Wait.until(() -> "4".equals(text(home, R.id.tv_status_1)));

        list(home).scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        Host.tap(home, "去签署");
        // String.format("c%031d", 1) zero-pads 1 to 31 digits after c, giving the first contract's
        // 32-character uuid. The signing url carries it with the user id and phone.
        assertTrue(Host.nextStarted().getStringExtra("url").endsWith(
                "/#/pagesPerson/sign/pdfSign?uuid=" + String.format("c%031d", 1) + "&userId=1001&phone=13800000000&liveType=5"));
    }

    @Test
    public void aContractIsRefusedOnlyWithAReasonAndSharedByItsLink() {
        ServerStandIn server = Host.loggedIn();
        // A stored company id of 999 that is not among the user's companies is replaced by 101
        // once loading settles.
        LocalStorageUtils.saveSelectCompany("{\"comId\":999,\"companyName\":\"已退出的公司\"}");
        HomeActivity home = home();
        assertEquals(101, LocalStorageUtils.getSelectCompany().getComId());
        String first = String.format("c%031d", 1);

        Host.tap(home, "分享");
        Intent[] chooser = new Intent[1];
        // The chooser starts asynchronously, so Host.nextStarted is polled; the one-element array
        // lets the lambda keep what it received.
        Wait.until(() -> (chooser[0] = Host.nextStarted()) != null);
        assertEquals("采购合同1", chooser[0].getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the share intent in EXTRA_INTENT, whose text ends with the first
        // contract's link.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/pdfSign?uuid=" + first));

        Host.tap(home, "拒签");
        Host.tap(home, "确定");
        // Confirming without a reason only shows a toast. The reason then goes into the dialog's
        // tv_content view, found through DialogViewIds.
        assertEquals("请输入拒签的原因", Toasts.latest());
        ((EditText) Host.dialogView().findViewById(DialogViewIds.tv_content)).setText("金额有误");
        Host.tap(home, "确定");
        // The server marks the contract with status 3, and the first statistic drops to 7.
        Wait.until(() -> server.contractStatus(first) == 3);
        Wait.until(() -> "7".equals(text(home, R.id.tv_status_1)));
    }

    @Test
    public void aPcCodeOpenedOnHomeIsConfirmedWithTheRememberedPin() {
        ServerStandIn server = Host.loggedIn();
        String pc = server.newQrLogin();
        // The url extra carries the code from newQrLogin, which makes home ask for the PIN in a
        // dialog.
        HomeActivity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("url", pc));
        Wait.until(() -> Host.dialog() != null && Host.dialog().findViewById(ViewIds.et_password) != null);
        ((EditText) Host.dialog().findViewById(ViewIds.et_password)).setText("123456");
        ((CheckBox) Host.dialog().findViewById(ViewIds.cb_remember)).setChecked(true);
        Host.tap(home, "确定");
        Wait.until(() -> server.qrLoginState(pc).startsWith("confirmed by 1001"));
        // With remember ticked, the PIN also ends up in LocalInfo.
        Wait.until(() -> "123456".equals(LocalStorageUtils.getLocalInfo().getBiometricsPin()));
    }
}
