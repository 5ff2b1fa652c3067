/*
 * Drives the H5 container's WeChat payment handlers end to end with WeChat absent. A page call
 * must report the hand-over while starting nothing. Then an answer built by fromWeChat is fed to
 * the app's entry activity, which must pass it on to the still-open container as a page message.
 * The container is opened once per test and kept, because the answer reaches the page only through
 * it.
 */
package cn.com.branerio.microSign.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import cn.com.branerio.JustSign.wxapi.WXEntryActivity;
import cn.com.branerio.JustSign.wxapi.WXPayEntryActivity;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Page;
import cn.com.branerio.testing.Toasts;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat pay and the payment mini program; WeChat itself is not installed here. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    /** What WeChat sends back to the app's entry activity, as the open SDK checks it. */
    private static Intent fromWeChat(Class<?> entry, BaseResp resp, int command) {
        // The same content, SDK version and package go into their own extras and also into the
        // call that yields the checksum extra, so a change to one of them must be made in both
        // places.
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        Bundle extras = new Bundle();
        // Writes the response's fields, such as its error code or extMsg, into the extras that the
        // entry activity reads back.
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", command);
    }

    @Test
    public void payingHandsOverToWeChatAndItsAnswerReachesThePage() throws Exception {
        Host.loggedIn();
        MainH5Activity container = MainH5ActivityTest.open(null);

        String order = "{\"orderNo\":\"PO-1\",\"payData\":{\"prepayInfo\":{\"appId\":\"wx-test\",\"partnerId\":\"1\",\"prepayId\":\"p\","
                + "\"packageValue\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"s\"}}}";
        assertEquals("唤起微信支付!", Page.call(container, "wechatPay", order));
        assertNull("WeChat is not installed: nothing is opened, nothing is paid", Host.nextStarted());

        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The entry activity handles the answer and finishes at once, which leaves the container
        // on top to receive the result.
        WXPayEntryActivity entry = Host.start(fromWeChat(WXPayEntryActivity.class, cancelled, 5));
        assertTrue(entry.isFinishing());
        JSONObject callback = Page.lastMessage(container);
        assertEquals("wechatPayCallback", callback.getString("handlerName"));
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, JSON.parseObject(callback.getString("data")).getIntValue("wechatPayCode"));
        // PO-1 was given only to the wechatPay call, so the container kept it and attached it to
        // WeChat's later answer.
        assertEquals("PO-1", JSON.parseObject(callback.getString("data")).getString("orderNo"));
    }

    @Test
    public void theMiniProgramNeedsWeChatAndItsAnswerReachesThePage() throws Exception {
        Host.loggedIn();
        MainH5Activity container = MainH5ActivityTest.open(null);

        Page.call(container, "goMiniProgramPay", "{\"id\":\"PO-2\",\"miniProgramType\":1,\"isAuth\":true,\"homeType\":0}");
        // With WeChat missing, the mini program call ends in a toast instead of a started screen.
        assertEquals("打开微信失败", Toasts.latest());

        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"payStatus\":\"success\"}";
        Host.start(fromWeChat(WXEntryActivity.class, resp, 19));
        JSONObject callback = Page.lastMessage(container);
        assertEquals("miniProgramPayCallback", callback.getString("handlerName"));
        // The response's extMsg reaches the page unchanged as the callback data.
        assertEquals("{\"payStatus\":\"success\"}", callback.getString("data"));
    }
}
