/*
 * Drives account sign-up in two phases. First the account text is checked against the server's
 * user-status call, and only one status code opens a captcha dialog whose result requests an SMS
 * code. Then the registration form is validated and submitted with the encrypted password. A
 * successful SMS request stores smsUuid, which submitRegister requires, so a code must be fetched
 * before registering. A 60-second CountDownTimer disables the get-code text between requests and
 * is cancelled in onDestroy, while two flags toggle masking on the two password fields.
 */
package cn.com.branerio.JustSign.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.h5api.H5ApiClient;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.JustSign.bean.CaptchaBean;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.constants.Constants;
import cn.com.branerio.microSign.h5.MainH5Activity;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.utils.EncryptUtils;
import cn.com.branerio.widget.VerificationCode.CaptchaDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.KeyboardUtils;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity {
    EditText phoneEdit;
    EditText captchaEdit;
    EditText pwdEdit;
    EditText confirmPwdEdit;
    TextView getCodeText;
    Button registerButton;
    TextView loginLink;
    AppCompatCheckBox agreeCheckBox;
    /**
     * Set only by a successful SMS request, and overwritten by each later one; it is null before
     * that, and submitRegister refuses to proceed while it is empty.
     */
    String smsUuid;
    /**
     * Keeps the running resend timer so onDestroy can cancel it; each startCountDown call replaces
     * the reference with a new timer.
     */
    CountDownTimer countDownTimer;

    /**
     * Counts down 60 seconds in 1-second ticks, keeping the get-code text disabled and showing the
     * whole seconds left; onFinish re-enables it and restores its label.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 42500 ms left shows "42s" and 59999 ms shows
                // "59s".
                String secondsRemaining = (millisUntilFinished / 1000) + "s";
                getCodeText.setEnabled(false);
                getCodeText.setText(secondsRemaining);
            }

            @Override
            public void onFinish() {
                getCodeText.setEnabled(true);
                getCodeText.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    /**
     * Validates the account text, then asks the server for the user status. A reply code of "0"
     * reports that the account exists, "12001" continues to the captcha dialog with the same
     * phone, and any other code shows the server's message.
     */
    private void checkPhoneAndSendCode() {
        final String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        // Input containing "@" skips the length check, so only input without "@" must be exactly
        // 11 characters; a 10-digit number is rejected, while "a@b" passes.
        if (!phone.contains("@") && phone.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        // Progress is shown before the call, and every callback branch dismisses it before
        // reacting.
        showProgress(mContext);
        KeyboardUtils.hideSoftInput(this);
        H5ApiClient.getUserStatus(mContext, phone, new RequestH5CallBack<String>() {
            @Override
            public void onSuccess(String content) {
                dismiss();
                JSONObject parseObject = (JSONObject) JSON.parse(content);
                String code = parseObject.getString("code");
                if (code.equals("0")) {
                    ToastUtils.showShort("账号已存在!");
                } else if (code.equals("12001")) {
                    showCaptchaDialog(phone);
                } else {
                    ToastUtils.showShort(parseObject.getString("message"));
                }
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
     * These handlers take a View so onCreate can pass them as method references to
     * setOnClickListener.
     */
    private void onGetCodeClick(View view) {
        checkPhoneAndSendCode();
    }

    private void onRegisterClick(View view) {
        submitRegister();
    }

    private void onLoginClick(View view) {
        // The login link leaves registration by closing this activity rather than starting another
        // one.
        finish();
    }

    /**
     * Opens the agreement page in the in-app web view; the privacy-policy handler below differs
     * only in the type query parameter.
     */
    private void openServiceAgreement(View view) {
        MainH5Activity.open(mContext, "https://app.example/#/pagesPerson/webView/webView?type=1&navType=1", true);
    }

    private void openPrivacyPolicy(View view) {
        MainH5Activity.open(mContext, "https://app.example/#/pagesPerson/webView/webView?type=2&navType=1", true);
    }

    /**
     * Sends the SMS request with the dialog's verification token and action type. A response code
     * of 1, a network error or a failure resets the captcha so the user can retry in the same
     * dialog. Any other unsuccessful response shows its message and closes the dialog, and success
     * confirms the captcha, stores the SMS uuid and starts the resend countdown.
     */
    private void requestCaptchaVerify(String phone, CaptchaDialog captchaDialog, String captchaVerification, int actionType) {
        showProgress(mContext);
        H5ApiClient.sendRegisterSms(mContext, phone, captchaVerification, actionType, new RequestH5CallBack<BaseBean<CaptchaBean>>() {
            @Override
            public void onSuccess(BaseBean<CaptchaBean> content) {
                Log.i("TAG", "content.isSuccess():" + content.isSuccess());
                dismiss();
                // This is checked before isSuccess, so a code-1 response always resets the
                // captcha, whatever its success flag says.
                if (content.getCode() == 1) {
                    captchaDialog.resetCaptcha();
                    return;
                }
                if (!content.isSuccess()) {
                    ToastUtils.showLong(content.getMessage());
                    captchaDialog.dismiss();
                } else {
                    captchaDialog.verifySuccess();
                    // Stored before the countdown starts; submitRegister later sends it to
                    // register together with the typed code.
                    smsUuid = content.getData().getSmsUuid();
                    startCountDown();
                }
            }

            @Override
            public void onError(int code, Call call, Exception e) {
                dismiss();
                captchaDialog.resetCaptcha();
            }

            @Override
            public void onFail(int code, String msg) {
                dismiss();
                captchaDialog.resetCaptcha();
            }
        });
    }

    /**
     * Accepts 8 to 16 ASCII letters and digits only, with at least one uppercase letter, one
     * lowercase letter and one digit. "Abcdef12" passes, "abcdef12" fails for lacking an uppercase
     * letter, and any symbol or space fails.
     */
    private boolean isValidPassword(String password) {
        // 8到16位，且包含字母和数字
        return password.matches("^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])[a-zA-Z0-9]{8,16}$");
    }

    /**
     * Creates a fresh dialog for each request. Its result listener closes over this phone and this
     * dialog, so requestCaptchaVerify can reset, dismiss or confirm the same dialog.
     */
    private void showCaptchaDialog(String phone) {
        CaptchaDialog captchaDialog = new CaptchaDialog(mContext);
        captchaDialog.setOnCaptchaResultListener((captchaVerification, smsType) ->
                requestCaptchaVerify(phone, captchaDialog, captchaVerification, smsType));
        captchaDialog.show();
    }

    /**
     * Masking state of each password field: false means masked, and each tap on the matching eye
     * icon flips it.
     */
    private boolean pwdVisible;
    private boolean confirmPwdVisible;

    /**
     * Checks the form in a fixed order and stops at the first failure with a toast. The order is:
     * phone present, phone format, SMS already requested, code present, password present and
     * strong, confirmation present and equal, agreement checked. Only then is the password
     * encrypted and sent with the phone, typed code and smsUuid.
     */
    private void submitRegister() {
        final String phone = phoneEdit.getText().toString();
        final String captcha = captchaEdit.getText().toString();
        final String pwd = pwdEdit.getText().toString();
        final String confirmPwd = confirmPwdEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (!phone.contains("@") && phone.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        // This comes before the typed-code check, so a user who never requested an SMS is told to
        // get one first even if the code box has text.
        if (TextUtils.isEmpty(smsUuid)) {
            ToastUtils.showShort("请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        if (!isValidPassword(pwd)) {
            ToastUtils.showShort("请输入8-16位大小写字母和数字组合密码");
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.showShort("请输入确认密码");
            return;
        }
        if (!confirmPwd.equals(pwd)) {
            ToastUtils.showShort("两次密码输入不一致，请重新输入");
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showShort("请勾选协议");
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        showProgress(mContext);
        String enpwd = "";
        try {
            enpwd = EncryptUtils.encrypt(pwd, Constants.L_KEY);
        } catch (Exception e) {
        }
        H5ApiClient.register(mContext, phone, enpwd, captcha, smsUuid, new RequestH5CallBack<BaseBean<String>>() {
            @Override
            public void onSuccess(BaseBean<String> content) {
                dismiss();
                ToastUtils.showShort(content.getMessage());
                // On success an agreement record of type "register" is added for the phone with a
                // null callback. The screen then closes after 2 seconds, so the server's message
                // toast appears before it.
                if (content.isSuccess()) {
                    H5ApiClient.addAgreementRecord(RegisterActivity.this, phone, "register", null);
                    new Handler().postDelayed(() -> {
                        finishActivity();
                    }, 2000);
                }
            }

            private void finishActivity() {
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
     * Binds views to fields, wires the click handlers and sets up the two eye icons; the fields
     * read by submitRegister and checkPhoneAndSendCode are null until this runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        phoneEdit = (EditText) findViewById(R.id.et_account);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_confirm_pwd);
        captchaEdit = (EditText) findViewById(R.id.et_input);
        getCodeText = (TextView) findViewById(R.id.tv_get_code);
        registerButton = (Button) findViewById(R.id.btn_register);
        loginLink = (TextView) findViewById(R.id.tv_jump_login);
        agreeCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_check);

        getCodeText.setOnClickListener(this::onGetCodeClick);
        registerButton.setOnClickListener(this::onRegisterClick);
        loginLink.setOnClickListener(this::onLoginClick);
        findViewById(R.id.tv_service_agreement).setOnClickListener(this::openServiceAgreement);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this::openPrivacyPolicy);

        final ImageView pwdVisibilityIcon = (ImageView) findViewById(R.id.iv_pwdVisibility);
        pwdVisibilityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag first, then applies it: HideReturnsTransformationMethod shows the
                // text in plain form, PasswordTransformationMethod masks it, and the icon swaps to
                // match.
                pwdVisible = !pwdVisible;
                if (pwdVisible) {
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdVisibilityIcon.setImageResource(R.drawable.password_xianshi);
                } else {
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdVisibilityIcon.setImageResource(R.drawable.password_yincang);
                }
            }
        });

        // Same toggle for the confirmation field, with its own flag, so each field can be shown or
        // masked on its own.
        final ImageView view = (ImageView) findViewById(R.id.iv_pwdConfirmVisibility);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                confirmPwdVisible = !confirmPwdVisible;
                if (confirmPwdVisible) {
                    confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    view.setImageResource(R.drawable.password_xianshi);
                } else {
                    confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    view.setImageResource(R.drawable.password_yincang);
                }
            }
        });
    }

    /**
     * Cancelling here stops pending ticks and onFinish from updating getCodeText after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
