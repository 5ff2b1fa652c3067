/*
 * Sets a new password for the phone number and verification uuid passed in the starting intent.
 * Both fields are checked for emptiness and strength and then compared. The new password is
 * encrypted and sent with the phone and uuid to the reset call. On success, if the locally stored
 * account matches this phone, the stored password is replaced with the new password as typed
 * before the screen closes. Two flags track masking of each field and are applied through
 * togglePasswordVisibility.
 */
package cn.com.branerio.JustSign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.h5api.H5ApiClient;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.bean.LocalInfo;
import cn.com.branerio.microSign.constants.Constants;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.utils.EncryptUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;

import okhttp3.Call;

public class SetNewPwdActivity extends BaseActivity {
    private EditText newPwdEdit;
    private EditText confirmNewPwdEdit;
    /**
     * Both come from intent extras in onCreate and are sent unchanged to the reset call;
     * phoneNumber is also compared with the stored account afterwards.
     */
    private String verifyUuid;
    private String phoneNumber;

    private boolean pwdVisible;
    private boolean confirmPwdVisible;

    /**
     * Applies a given state rather than flipping one: callers flip their own flag first, then pass
     * the new value. True shows plain text with the open-eye icon, and false masks the text.
     */
    private void togglePasswordVisibility(EditText edit, ImageView icon, boolean isVisible) {
        if (isVisible) {
            edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            icon.setImageResource(R.drawable.password_xianshi);
        } else {
            edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            icon.setImageResource(R.drawable.password_yincang);
        }
    }

    /**
     * Each check stops at the first failure with a toast. The confirmation is also run through
     * isValidPassword, so a strong new password paired with a weak confirmation gets the strength
     * message, not the mismatch message.
     */
    private void submitNewPwd() {
        final String newPwd = newPwdEdit.getText().toString();
        final String confirmNewPwd = confirmNewPwdEdit.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showShort("请输入新密码");
            return;
        } else {
            if (!isValidPassword(newPwd)) {
                ToastUtils.showShort("请输入8-16位大小写字母和数字组合密码");
                return;
            }
        }
        if (TextUtils.isEmpty(confirmNewPwd)) {
            ToastUtils.showShort("请输入确认新密码");
            return;
        } else {
            if (!isValidPassword(confirmNewPwd)) {
                ToastUtils.showShort("请输入8-16位大小写字母和数字组合密码");
                return;
            }
        }
        if (!newPwd.equals(confirmNewPwd)) {
            ToastUtils.showShort("两次输入密码不一样,请重新输入");
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        showProgress(mContext);
        String enpwd = "";
        try {
            enpwd = EncryptUtils.encrypt(newPwd, Constants.L_KEY);
        } catch (Exception e) {
        }
        H5ApiClient.resetForgetPassword(mContext, enpwd, phoneNumber, verifyUuid, new RequestH5CallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // 如果修改的是当前登录账号，则需要更新
                LocalInfo localInfo = LocalStorageUtils.getLocalInfo();
                // Local info is rewritten as JSON only when the reset phone equals the saved
                // account, so a reset for another account leaves local storage untouched.
                String account = localInfo.getAccount();
                if (phoneNumber.equals(account)) {
                    localInfo.setPass(newPwd);
                    LocalStorageUtils.writeLocalInfo(GsonUtils.toJson(localInfo));
                }
                // Progress is dismissed after the local update and before the screen closes.
                dismiss();
                ToastUtils.showShort("设置成功");
                finish();
            }

            @Override
            public void onError(int code, Call call, Exception e) {
                dismiss();
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onFail(int code, String msg) {
                dismiss();
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Same rule as registration: 8 to 16 letters and digits with at least one uppercase letter,
     * one lowercase letter and one digit. "Passw0rd" passes, and "password1" fails.
     */
    private boolean isValidPassword(String password) {
        // 8到16位，且包含字母和数字
        return password.matches("^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])[a-zA-Z0-9]{8,16}$");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_pwd);
        Intent intent = getIntent();
        verifyUuid = intent.getStringExtra("verifyUuid");
        phoneNumber = intent.getStringExtra("phoneNumber");
        newPwdEdit = findViewById(R.id.et_new_pwd);
        confirmNewPwdEdit = findViewById(R.id.et_confirm_new_pwd);
        findViewById(R.id.btn_valid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitNewPwd();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Looked up once and kept final so the anonymous listener can pass it to
        // togglePasswordVisibility; the confirmation icon below is handled the same way.
        final ImageView pwdVisibilityIcon = (ImageView) findViewById(R.id.iv_pwdVisibility);
        findViewById(R.id.iv_pwdVisibility).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwdVisible = !pwdVisible;
                togglePasswordVisibility(newPwdEdit, pwdVisibilityIcon, pwdVisible);
            }
        });
        final ImageView confirmPwdVisibilityIcon = (ImageView) findViewById(R.id.iv_pwdConfirmVisibility);
        findViewById(R.id.iv_pwdConfirmVisibility).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPwdVisible = !confirmPwdVisible;
                togglePasswordVisibility(confirmNewPwdEdit, confirmPwdVisibilityIcon, confirmPwdVisible);
            }
        });
    }
}
