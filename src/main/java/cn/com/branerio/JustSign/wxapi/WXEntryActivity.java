/*
 * Receives WeChat SDK callbacks delivered to this activity and passes the result of a mini-program
 * launch to the rest of the app over EventBus. onCreate and onNewIntent both hand the current
 * intent to IWXAPI.handleIntent, which calls back onReq or onResp on this handler. onResp finishes
 * the activity whatever the response type.
 */
package cn.com.branerio.JustSign.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.bean.MiniProgramResp;
import cn.com.branerio.microSign.constants.Constants;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_pay_result);
        // Uses the app id held in Constants.WECHAT_APP_ID at this moment; WeChatPayUtils.pay
        // overwrites that shared value with a server-supplied id.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.WECHAT_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent first makes getIntent() return the new delivery instead of
        // the one that created the activity.
        setIntent(intent);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            // The cast is valid only inside this type check. extMsg is the string the mini program
            // sent back, and it is posted as a MiniProgramResp for any subscriber.
            String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            Log.i("TAG", "onPayFinish, errCode = " + extMsg);
            EventBus.getDefault().post(new MiniProgramResp(extMsg));
        }
        // Runs for every response type, so this screen never stays open after a callback.
        finish();
    }
}
