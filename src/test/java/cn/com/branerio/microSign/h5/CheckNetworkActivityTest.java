/*
 * Checks the network test screen that the error page opens. After its start button is tapped, it
 * contacts a server and reports normal, fair or abnormal, with a matching icon. The server is the
 * one NetworkUtil points at, unless the screen is started with isPublicUrl true. To force the fair
 * and abnormal results, the test points that path at a slow local HTTP server and then at an
 * unreachable port, and each time it waits for the tip text to be filled in.
 */
package cn.com.branerio.microSign.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.branerio.microSign.ViewIds;
import cn.com.branerio.microSign.utils.NetworkUtil;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Wait;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The network check the error page links to. */
@RunWith(RobolectricTestRunner.class)
public class CheckNetworkActivityTest {

    /**
     * Starts a fresh screen and taps its start button; the result arrives later, so callers wait
     * for the tip text.
     */
    private static CheckNetworkActivity check(boolean publicUrl) {
        CheckNetworkActivity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), CheckNetworkActivity.class)
                .putExtra("isPublicUrl", publicUrl));
        Host.tap(screen, "开始检测");
        return screen;
    }

    private static int icon(CheckNetworkActivity screen) {
        // Reads back which drawable resource the icon was created from.
        return shadowOf(((ImageView) screen.findViewById(ViewIds.iv_network)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aReachableServerIsReportedNormalOrFairByItsSpeedAndAnUnreachableOneAbnormal() throws Exception {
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

        // Port 0 lets the system pick a free port, which is read back below to build the path.
        HttpServer slowServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slowServer.createContext("/", exchange -> {
            try {
                // Waiting 1200 ms before answering is slow enough for the screen to rate the
                // connection fair rather than normal.
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Answers with a small JSON body that carries code 0 and empty data, so the reply is
            // well formed and only its speed differs.
            byte[] config = "{\"code\":0,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, config.length);
            exchange.getResponseBody().write(config);
            exchange.close();
        });
        slowServer.start();
        try {
            NetworkUtil.setPath(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + slowServer.getAddress().getPort() + "/prod-api/auth/system");
            CheckNetworkActivity slow = check(false);
            TextView slowTip = slow.findViewById(ViewIds.tv_connection_tip);
            Wait.until(() -> slowTip.getText().length() > 0);
            assertEquals("网络状况一般", slowTip.getText().toString());
            // A fair result also shows the remind area.
            assertEquals(View.VISIBLE, slow.findViewById(ViewIds.ll_remind).getVisibility());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            slowServer.stop(0);
        }

        // Points the path at port 9 on the loopback address, which this test treats as
        // unreachable.
        NetworkUtil.setPath(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/prod-api/auth/system");
        CheckNetworkActivity unreachable = check(false);
        TextView failed = unreachable.findViewById(ViewIds.tv_connection_tip);
        Wait.until(() -> failed.getText().length() > 0);
        assertEquals("网络状况异常", failed.getText().toString());
        assertEquals("异常", ((TextView) unreachable.findViewById(ViewIds.tv_connection_status)).getText().toString());
        // The icon expected for an abnormal result has a different resource id from the one
        // checked for a normal result.
        assertEquals(2131492868, icon(unreachable));
    }
}
