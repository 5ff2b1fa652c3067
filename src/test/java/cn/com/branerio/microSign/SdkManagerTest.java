package cn.com.branerio.microSign;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.com.branerio.microSign.model.CloudBizInfo;
import cn.com.branerio.microSign.model.ResponseContent;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.ServerStandIn;

/** The SDK's push registration and logout against the gateway. */
@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Collects what the SDK reports. */
    private static class Heard implements GdcaResponseListener<ResponseContent> {
        /**
         * Success and error both land here as code then message, so each assertion compares one
         * string.
         */
        final List<String> said = new ArrayList<>();

        @Override
        public void onResponseSuccess(ResponseContent data) {
            said.add(data.getCode() + " " + data.getMessage());
        }

        @Override
        public void onResponseError(int code, String msg) {
            said.add(code + " " + msg);
        }
    }

    private Heard register(String workNo, String pushId, String appKey) {
        Heard heard = new Heard();
        SdkManager.getInstance().postJPushRegisterSuccess(app, workNo, pushId, appKey, heard);
        // Waits for the first report; only that entry is asserted.
        Wait.until(() -> !heard.said.isEmpty());
        return heard;
    }

    @Test
    public void registrationChecksItsInputsInOrderThenRegistersAndLogsOut() {
        ServerStandIn server = Host.consented();
        // Each call fills one more field, and the report names the first one still empty: work
        // number, then push id, then app key.
        assertEquals("10003 工号不能为空", register("", "", "").said.get(0));
        assertEquals("10003 jpushUuid不能为空", register("1001", "", "").said.get(0));
        assertEquals("10003 jpushAppKey不能为空", register("1001", "device-1", "").said.get(0));

        assertEquals("1 注册成功", register("1001", "device-1", "key").said.get(0));
        assertEquals("device-1", server.pushRegistration("1001"));
        // The push id is also kept locally.
        assertEquals("device-1", CloudBizInfo.getInstance(app).getJpushUuid());

        Heard logout = new Heard();
        SdkManager.getInstance().jpushLogOut(app, "1001", "device-1", logout);
        Wait.until(() -> !logout.said.isEmpty());
        assertEquals("1 注销成功", logout.said.get(0));
        // The server holds no registration for 1001 after logout.
        assertEquals(null, server.pushRegistration("1001"));
    }

    @Test
    public void aBusyGatewayIsRetriedFiveTimesButAnUnknownWorkNumberIsNot() {
        ServerStandIn server = Host.consented();
        // Six failures mean the first send and all five retries fail, so the busy error is
        // reported.
        server.failNextPushRegistrations(6);
        assertEquals("after six sends the failure is reported", "500 服务繁忙,请稍后重试", register("1001", "device-2", "key").said.get(0));

        server.failNextPushRegistrations(5);
        // With five failures the sixth send goes through and the registration is stored.
        assertEquals("1 注册成功", register("1001", "device-3", "key").said.get(0));
        assertEquals("device-3", server.pushRegistration("1001"));

        // An unknown work number is reported with its own code and message.
        assertEquals("610001 工号不存在", register("9999", "device-4", "key").said.get(0));
    }
}
