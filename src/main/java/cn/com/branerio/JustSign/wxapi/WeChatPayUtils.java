/*
 * Static helpers that start WeChat flows: building a PayReq from fixed values, opening the app's
 * mini program on a payment page, and sending a payment request built from server JSON. The launch
 * and pay paths each create an IWXAPI and call sendReq. Their responses are handled by
 * WXEntryActivity and WXPayEntryActivity, which post them on EventBus. pay also rewrites the
 * shared Constants.WECHAT_APP_ID, which changes the id that later API instances use.
 */
package cn.com.branerio.JustSign.wxapi;

import android.content.Context;
import android.util.Log;

import cn.com.branerio.JustSign.App;
import cn.com.branerio.microSign.constants.Constants;
import cn.com.branerio.microSign.constants.LocalStorageUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayUtils {


    /**
     * Returns a PayReq filled entirely from literal values; nothing here reads server data or the
     * configured app id.
     */
    public static PayReq getTestPayReq() {
        PayReq  request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = "YOUR_PARTNER_ID";
        request.prepayId= "wx08153543548787b9038cb67c98fc5c0000";
        request.packageValue = "Sign=WXPay";
        request.nonceStr= "d98grksy6xv6e7v4qtfqepogzui0kq8y";
        request.timeStamp= "1649403345";
        request.sign= "vR1kRk4M1MSHxZVKjCJScExQa84OPm3aVswiRnHTZA30Q5EtcNYwXpbv2PyBj3OT4XeOQ1XK8UhCwG7+bV3VSve81YeEwlx0JO51uy7GKDEuOKZI1yn+60qrdK/s3UcHIBKsUde+RdljbOleC86OfgwqhxOrcI79Dy85rMgtATrQsz/za2pp1VxcN8l0Mbjy4vrXw1fyM6hVwthS2+68NMnoEM9qbjc6JAolNCJrH/cQQzD6Kl/sRJY0sJ5goP3YuS9TswvOCK3YeIRCgHmosvScbCVbOIZBcSVxuK8cPHb8dLnhTf2iyu+DthlgKDUmrs7JHvUZ0LtdxIRVSG4/8Q==";

        return  request;
    }


    public static void jumpMiniProgram(String id,Boolean isAuth, int homeType,int miniProgramType) {
        // Built on the application context from App.getInstance(), so no activity is needed to
        // call this.
        IWXAPI api = WXAPIFactory.createWXAPI(App.getInstance(), Constants.WECHAT_APP_ID);
        // Without WeChat installed the request cannot be delivered, so a short toast is shown and
        // nothing is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("\u6253\u5f00\u5fae\u4fe1\u5931\u8d25");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = Constants.WECHAT_MINI_PROGRAM; // 填小程序原始id
        // isAuth is a Boolean, so it concatenates as true, false or null. The token is appended
        // last so the log line can cut it off. For example, id 42, isAuth true and homeType 1 give
        // pagesOrder/appPay/appPay?id=42&isAuth=true&homeType=1&token=...
        req.path = "pagesOrder/appPay/appPay?id=" + id + "&isAuth=" + isAuth + "&homeType=" + homeType + "&token=" + LocalStorageUtils.getUserToken();
        // 日志中不输出 token
        Log.w("TAG", "jumpMiniProgram: " + req.path.substring(0, req.path.indexOf("&token=")) );
        // 可选打开 开发版，体验版和正式版
        if (miniProgramType == 0) {
            // An input of 0 maps to the SDK preview type, 1 maps to the test type, and any other
            // value maps to 0.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        } else if (miniProgramType == 1){
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        }else{
            req.miniprogramType = 0; // 正式版
        }
        api.sendReq(req);
    }

    // 微信支付
    public static void pay(Context context, String dataString){
        try {
            // Expects {payData:{prepayInfo:{appId, partnerId, prepayId, packageValue, nonceStr,
            // timeStamp, sign}}}. A parse failure, or a missing level that throws, lands in the
            // catch below.
            com.alibaba.fastjson.JSONObject data = JSON.parseObject(dataString);

            com.alibaba.fastjson.JSONObject payData = data.getJSONObject("payData");
            com.alibaba.fastjson.JSONObject prepayInfo = payData.getJSONObject("prepayInfo");
            String appId = prepayInfo.getString("appId");

            // Overwrites the shared app id before any response arrives, so entry activities
            // created afterwards register with the server-supplied id.
            Constants.WECHAT_APP_ID = appId;
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = prepayInfo.getString("partnerId");
            request.prepayId= prepayInfo.getString("prepayId");
            request.packageValue = prepayInfo.getString("packageValue");
            request.nonceStr= prepayInfo.getString("nonceStr");
            request.timeStamp= prepayInfo.getString("timeStamp");
            request.sign= prepayInfo.getString("sign");
            // Every field of the request is copied verbatim from prepayInfo; no signing or
            // checking happens on this side.
            api.sendReq(request);

        }catch (Exception e){
            // Any exception, including one from sendReq, ends here with a toast and no rethrow, so
            // callers get no failure signal.
            ToastUtils.showShort("\u652f\u4ed8\u4fe1\u606f\u5f02\u5e38!");
        }
    }

}
