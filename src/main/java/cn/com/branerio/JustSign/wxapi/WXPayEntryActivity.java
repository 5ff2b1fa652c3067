/*
 * Receives WeChat payment callbacks, forwards the result code to the app over EventBus, then
 * closes itself. It creates its IWXAPI with the app id in Constants.WECHAT_APP_ID. It hands each
 * incoming intent, including ones arriving through onNewIntent, to handleIntent so that onReq or
 * onResp fire.
 */
package cn.com.branerio.JustSign.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.bean.PayResp;
import cn.com.branerio.microSign.constants.Constants;

import com.blankj.utilcode.util.KeyboardUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_pay_result);
        api = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.WECHAT_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i("TAG", "onReq, openId = " + req.openId);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("TAG", "onPayFinish,1 errCode = " + resp.errCode + " error string " + resp.errStr);

        // Posted for every response without checking its type; subscribers receive only errCode,
        // not errStr.
        EventBus.getDefault().post(new PayResp(resp.errCode));
        finish();
        // Called after finish(), which only schedules the close, so the activity can still be used
        // here to hide an open soft keyboard.
        KeyboardUtils.hideSoftInput(this);
    }


}
