/*
 * Changes the six-character signing PIN of one certificate, whose id arrives as the "certId" extra
 * set by launch. After local checks, updateSignPassword asks App for a public key, RSA-encrypts
 * both PINs with it and Base64-encodes them. It then sends them with the id through
 * H5ApiClient.modifyPersonPin. Two progress phases run back to back, one for the key fetch and one
 * for the PIN request, and the activity finishes only on a successful result.
 */
package cn.com.branerio.JustSign.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import app.h5api.H5ApiClient;

import cn.com.branerio.JustSign.App;
import cn.com.branerio.JustSign.R;
import cn.com.branerio.JustSign.bean.CertBean;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.utils.RSAEncrypter;

import com.blankj.utilcode.util.ToastUtils;

import okhttp3.Call;

public class UpdateSignPwdActivity extends BaseActivity{
    EditText oldPasswordInput;
    EditText newPasswordInput;

    private void onBackClick(View view) {
        finish();
    }

    private void onNextClick(View view) {
        updateSignPassword();
    }

    private void updateSignPassword() {
        // Falls back to 0 when the activity was started without the extra, for example when it was
        // not opened through launch.
        long certId = getIntent().getLongExtra("certId",0);
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showLong("请输入旧密码!");
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showLong("请输入新密码!");
            return;
        }
        // Length must be exactly 6, so "12345" and "1234567" are both rejected; the characters
        // themselves are not tested here.
        if (oldPassword.length() != 6) {
            ToastUtils.showLong("旧密码长度不正确,密码为6位数字!");
            return;
        }
        if (newPassword.length() != 6) {
            ToastUtils.showLong("新密码长度不正确,密码为6位数字!");
            return;
        }
        showProgress(mContext);
        App.getInstance().fetchPublicKey(new App.KeyCallback() {
            @Override
            public void onKeyLoaded(byte[] publicKey) {
                // Closes the key-fetch progress indicator; the PIN request below opens its own and
                // closes it in each of its callbacks.
                UpdateSignPwdActivity.this.dismiss();
                String oldEncryptPasswod = "";
                String newEncryptPassword = "";
                // Both PINs are RSA-encrypted with the fetched public key before being sent
                try {
                    // NO_WRAP keeps the Base64 output on a single line with no line breaks.
                    // getBytes() encodes the PIN with the platform default charset before
                    // encryption.
                    oldEncryptPasswod = Base64.encodeToString(RSAEncrypter.encryptByPublicKey(oldPassword.getBytes(), publicKey), Base64.NO_WRAP);
                    newEncryptPassword = Base64.encodeToString(RSAEncrypter.encryptByPublicKey(newPassword.getBytes(), publicKey), Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showProgress(mContext);
                H5ApiClient.modifyPersonPin(mContext, certId, oldEncryptPasswod, newEncryptPassword, new RequestH5CallBack<BaseBean<CertBean>>() {
                    @Override
                    public void onSuccess(BaseBean<CertBean> result) {
                        dismiss();
                        ToastUtils.showLong(result.getMessage());
                        // The server message is shown whether or not the change succeeded; the
                        // screen stays open on failure so the user can retry.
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
            public void onKeyError(String error) {
                // The key fetch failed, so no PIN request is sent; the error text supplied by App
                // is shown and the progress indicator is closed.
                dismiss();
                ToastUtils.showLong(error);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_sign_pwd);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        oldPasswordInput = findViewById(R.id.et_old_password);
        newPasswordInput = findViewById(R.id.et_new_pwd);
        findViewById(R.id.btn_next).setOnClickListener(this::onNextClick);
    }

    /**
     * Entry point for other screens; the certId passed here is what updateSignPassword reads back
     * from the intent.
     */
    public static void launch(Activity activity,long certId){
        Intent intent = new Intent(activity, UpdateSignPwdActivity.class);
        intent.putExtra("certId",certId);
        activity.startActivity(intent);
    }
}
