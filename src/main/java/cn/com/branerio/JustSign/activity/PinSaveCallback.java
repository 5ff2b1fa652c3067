/*
 * Handles the response to the QR login confirmation sent by PinEncryptCallback, reading the
 * activity, PIN, remember flag and dialog from that callback. Every outcome hides the progress
 * indicator. Only a successful response closes the PIN dialog, so after a rejection or network
 * error the user can retry from the same dialog.
 */
package cn.com.branerio.JustSign.activity;

import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;

import com.blankj.utilcode.util.ToastUtils;

import okhttp3.Call;

class PinSaveCallback extends RequestH5CallBack<BaseBean<String>> {

    final PinEncryptCallback encryptCallback;

    PinSaveCallback(PinEncryptCallback homeActivity) {
        this.encryptCallback = homeActivity;
    }

    @Override
    public void onSuccess(BaseBean<String> baseBean) {
        encryptCallback.homeActivity.dismiss();
        // 保存密码到本地
        if (baseBean.isSuccess()) {
            // With remember set, the PIN as typed is stored. Otherwise any previously stored PIN
            // is overwritten.
            if (encryptCallback.remember) {
                LocalStorageUtils.savePin(encryptCallback.pin);
            } else {
                LocalStorageUtils.savePin("");
            }
            encryptCallback.dialog.dismiss();
        } else {
            ToastUtils.showShort(baseBean.getMessage());
        }
    }

    @Override
    public void onError(int code, Call call, Exception e) {
        encryptCallback.homeActivity.dismiss();
        ToastUtils.showShort(e.getMessage());
    }

    @Override
    public void onFail(int code, String errorMsg) {
        encryptCallback.homeActivity.dismiss();
        ToastUtils.showShort(errorMsg);
    }
}
