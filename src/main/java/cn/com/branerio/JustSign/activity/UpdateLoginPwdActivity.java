/*
 * Lets the user change the account login password. onCreate binds the back and next buttons and
 * the two inputs, and the next button runs updatePassword. updatePassword validates the input
 * locally and then calls H5ApiClient.updatePassword. A progress indicator is shown before the
 * request and dismissed in each of the three callbacks, and the screen closes only when the server
 * reports success.
 */
package cn.com.branerio.JustSign.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import app.h5api.H5ApiClient;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.JustSign.bean.CertBean;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;

import com.blankj.utilcode.util.ToastUtils;

import okhttp3.Call;

public class UpdateLoginPwdActivity extends BaseActivity {

    EditText oldPasswordInput;
    EditText newPasswordInput;

    private void onBackClick(View view) {
        finish();
    }

    private void onNextClick(View view) {
        updatePassword();
    }

    /**
     * Checks run in order and stop at the first failure, so an empty old password is reported
     * before an empty new one. Only the new password's length is tested, not which characters it
     * contains: a 7-character value is rejected, while 8 or 16 characters pass.
     */
    private void updatePassword() {
        String password = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showLong("请输入旧密码!");
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showLong("请输入新密码!");
            return;
        }
        if (newPassword.length()<8||newPassword.length()>16) {
            ToastUtils.showShort("请输入8-16位数字和字母组合密码(区分大小写)");
            return;
        }
        showProgress(mContext);
        H5ApiClient.updatePassword(mContext, password, newPassword, new RequestH5CallBack<BaseBean<CertBean>>() {
            @Override
            public void onSuccess(BaseBean<CertBean> result) {
                dismiss();
                Log.i("TAG", result.toString());
                ToastUtils.showLong(result.getMessage());
                // The server message is shown either way; on a failed result the activity stays
                // open so the user can correct the input and retry.
                if(result.isSuccess()){
                    finish();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                dismiss();
                ToastUtils.showLong(errMsg);
            }

            @Override
            public void onError(int code, Call call, Exception exception) {
                dismiss();
                ToastUtils.showLong(exception.getMessage());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_login_pwd);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        oldPasswordInput = findViewById(R.id.et_old_password);
        newPasswordInput = findViewById(R.id.et_new_pwd);
        findViewById(R.id.btn_next).setOnClickListener(this::onNextClick);
    }
}
