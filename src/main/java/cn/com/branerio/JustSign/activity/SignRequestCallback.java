/*
 * Handles the response after HomeActivity.scanSuccess reports a scanned QR uuid. On success it
 * opens a PinInputDialog wired to a PinInputCallback that holds this object, which is how the
 * later PIN steps reach the activity and uuid. Every outcome hides the progress shown by
 * scanSuccess, and failures only show a toast.
 */
package cn.com.branerio.JustSign.activity;

import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.pin.PinInputDialog;

import com.blankj.utilcode.util.ToastUtils;

import okhttp3.Call;

class SignRequestCallback extends RequestH5CallBack<BaseBean<String>> {

        /**
         * Read directly by PinInputCallback, so both fields stay package-visible and are set once.
         */
        final HomeActivity homeActivity;
        final String uuid;

        SignRequestCallback(HomeActivity homeActivity, String uuid) {
            this.homeActivity = homeActivity;
            this.uuid = uuid;
        }

        @Override
        public void onSuccess(BaseBean<String> baseBean) {
            homeActivity.dismiss();
            if (baseBean.isSuccess()) {
                PinInputDialog dialog = new PinInputDialog(homeActivity.mContext, true, false);
                dialog.setPinInputListener(new PinInputCallback(this));
                dialog.show();
            } else {
                ToastUtils.showShort(baseBean.getMessage());
            }
        }

        @Override
        public void onError(int code, Call call, Exception e) {
            homeActivity.dismiss();
            ToastUtils.showShort(e.getMessage());
        }

        @Override
        public void onFail(int code, String errorMsg) {
            homeActivity.dismiss();
            ToastUtils.showShort(errorMsg);
        }
    }
