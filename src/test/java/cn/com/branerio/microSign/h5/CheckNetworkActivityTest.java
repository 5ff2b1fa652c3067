package cn.com.branerio.microSign.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.branerio.microSign.ViewIds;
import cn.com.branerio.microSign.utils.NetworkUtil;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 14: the network check the error page links to. */
@RunWith(RobolectricTestRunner.class)
public class CheckNetworkActivityTest {

    private static CheckNetworkActivity check(boolean publicUrl) {
        CheckNetworkActivity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), CheckNetworkActivity.class)
                .putExtra("isPublicUrl", publicUrl));
        Host.tap(screen, "开始检测");
        return screen;
    }

    private static int icon(CheckNetworkActivity screen) {
        return shadowOf(((ImageView) screen.findViewById(ViewIds.iv_network)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aReachableServerIsReportedNormalAndAnUnreachableOneAbnormal() {
        Host.consented();
        CheckNetworkActivity reachable = check(false);
        TextView tip = reachable.findViewById(ViewIds.tv_connection_tip);
        Wait.until(() -> tip.getText().length() > 0);
        assertEquals("网络状况正常", tip.getText().toString());
        assertEquals(2131492869, icon(reachable));

        CheckNetworkActivity publicServer = check(true);
        TextView publicTip = publicServer.findViewById(ViewIds.tv_connection_tip);
        Wait.until(() -> publicTip.getText().length() > 0);
        assertEquals("网络状况正常", publicTip.getText().toString());

        NetworkUtil.setPath(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/prod-api/auth/system");
        CheckNetworkActivity unreachable = check(false);
        TextView failed = unreachable.findViewById(ViewIds.tv_connection_tip);
        Wait.until(() -> failed.getText().length() > 0);
        assertEquals("网络状况异常", failed.getText().toString());
        assertEquals("异常", ((TextView) unreachable.findViewById(ViewIds.tv_connection_status)).getText().toString());
        assertEquals(2131492868, icon(unreachable));
    }
}
