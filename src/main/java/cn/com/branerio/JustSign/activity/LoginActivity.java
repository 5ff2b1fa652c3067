/*
 * Runs the login screen with three paths: password login, SMS-code login, and a biometric login
 * that replays the stored password. Each path reads the account and password fields, validates
 * them, maps a masked account back to the stored one and sends a request through H5ApiClient. A
 * successful login saves the token, then loads the profile, saves it, opens the H5 home page and
 * closes this screen. Shared state lives in LocalStorageUtils: the stored account, password and
 * biometric pin, plus a JSON array of businesses whose selected entry brands the screen and can
 * block login. SMS login only works after a captcha round has set captchaUuid.
 */
package cn.com.branerio.JustSign.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.h5api.H5ApiClient;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.biometric.AuthCallback;
import cn.com.branerio.biometric.BiometricAuth;
import cn.com.branerio.biometric.OsVersionUtil;
import cn.com.branerio.JustSign.bean.CaptchaBean;
import cn.com.branerio.JustSign.bean.HideFunctionConfig;
import cn.com.branerio.JustSign.bean.LoginBean;
import cn.com.branerio.JustSign.bean.UserInfoBean;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.base.BaseTextWatcher;
import cn.com.branerio.microSign.bean.LocalInfo;
import cn.com.branerio.microSign.constants.Constants;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.dialog.AlertDialogClickAdapter;
import cn.com.branerio.microSign.h5.MainH5Activity;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.qrCode.CaptureActivity;
import cn.com.branerio.microSign.utils.AlertDialogUtils;
import cn.com.branerio.microSign.utils.BitmapUtils;
import cn.com.branerio.microSign.utils.CommonUtils;
import cn.com.branerio.microSign.utils.DialogUtils;
import cn.com.branerio.microSign.utils.EncryptUtils;
import cn.com.branerio.microSign.utils.PermissionHelp;
import cn.com.branerio.microSign.utils.PermissionTipDialog;
import cn.com.branerio.widget.VerificationCode.CaptchaDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

public class LoginActivity extends BaseActivity {
    /**
     * agreeCheckBox must be checked before either login path sends a request; pwdCheckBox decides
     * whether a manual password login writes the password into local storage.
     */
    AppCompatCheckBox agreeCheckBox, pwdCheckBox;
    TextView topTipView;
    private TextView clearView;
    private ImageView pwdToggleView, loginLogoView, customLogoView;
    private TextView methodSwitchView;
    TextView tipSwitchView;
    private RelativeLayout inputLayout;
    EditText accountInput, passwordInput;
    TextView getCodeView, forgetPwdView;
    private TextView registerView, line1View;
    Button loginButton;
    private AppCompatImageView loginMethodIcon;
    private TextView loginMethodText;
    private LinearLayout customLayout;
    private TextView customNameView;
    /**
     * 0-密码登录(默认) 1-验证码
     */
    int mode = 0;
    TabLayout tabLayout;
    /**
     * Tracks whether the password field shows plain text; the eye icon flips it, and every switch
     * into password mode resets it to false.
     */
    private boolean pwdVisible;

    /**
     * Read from the "back" intent extra in onCreate; when true, the automatic biometric prompt is
     * skipped even if a pin is stored.
     */
    private boolean fromBack;
    private PermissionTipDialog permissionDialog;

    /**
     * Holds only the most recent timer so onDestroy can cancel it; each startCountDown call
     * replaces the reference with a new timer.
     */
    CountDownTimer countDownTimer;

    /**
     * HideReturnsTransformationMethod shows the characters as typed, while
     * PasswordTransformationMethod masks them; the icon is changed in the same call so it always
     * matches the field.
     */
    private void setPasswordVisible(EditText editText, ImageView toggleView, boolean visible) {
        if (visible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            toggleView.setImageResource(R.drawable.password_xianshi);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            toggleView.setImageResource(R.drawable.password_yincang);
        }
    }

    /**
     * Runs for 60 seconds with a 1-second tick, so the label counts down 59s, 58s and so on, with
     * the button disabled. onFinish re-enables it and restores the original text.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String value = millisUntilFinished / 1000 + "s";
                getCodeView.setEnabled(false);
                getCodeView.setText(value);
            }

            @Override
            public void onFinish() {
                getCodeView.setEnabled(true);
                getCodeView.setText("获取验证码");
            }
        }.start();
    }

    /**
     * Set only when requestCaptcha succeeds; loginWithSmsCode refuses to send until it is
     * non-empty and passes it with the typed code, not the phone number.
     */
    String captchaUuid;

    /**
     * 验证码弹框
     *
     * @param phone
     */
    private void showCaptchaDialog(String phone) {
        // The keyboard is hidden first so it does not cover the dialog. The dialog's result
        // listener hands the user's answer and session flag to requestCaptcha, which may keep the
        // dialog open for a retry.
        KeyboardUtils.hideSoftInput(this);
        CaptchaDialog captchaDialog = new CaptchaDialog(mContext);
        captchaDialog.setOnCaptchaResultListener((userRecognize, sessionExist) -> requestCaptcha(phone, captchaDialog, userRecognize, sessionExist));
        captchaDialog.show();
    }

    /**
     * Called only after handleLoginResult has saved the access token, so the profile request runs
     * as the new user. On success it saves the user, opens the home page with login=1, records the
     * agreement for the account with the "login" type, and finishes this activity so Back does not
     * return to the login form.
     */
    private void loadUserInfo() {
        showProgress(this);
        H5ApiClient.getUserProfile(mContext, new RequestH5CallBack<BaseBean<UserInfoBean>>() {
            @Override
            public void onError(int flag, Call call, Exception ex) {
                dismiss();
                ToastUtils.showShort(ex.getMessage());
            }

            @Override
            public void onFail(int flag, String error) {
                dismiss();
                ToastUtils.showShort(error);
            }

            @Override
            public void onSuccess(BaseBean<UserInfoBean> response) {
                dismiss();
                if (response.isSuccess()) {
                    UserInfoBean bean = response.getData();
                    LocalStorageUtils.saveUser(bean);
                    MainH5Activity.open(LoginActivity.this, LocalStorageUtils.getH5Url() + "/#/pages/home/home?login=1");
                    H5ApiClient.addAgreementRecord(LoginActivity.this, bean.getAccount(), "login", null);
                    LoginActivity.this.finish();
                } else {
                    ToastUtils.showShort(response.getMessage());
                }
            }
        });
    }

    /**
     * 未注册提示弹框
     */
    private void showRegisterDialog() {
        // Shown by requestSmsCode when the status check returns code 12001; declining does
        // nothing, accepting opens RegisterActivity.
        AlertDialogUtils.getInstance().showSmartDialog2(this, "账号未注册，是否前往注册?", "暂不注册", "立即注册", new AlertDialogClickAdapter() {
            @Override
            public void dismiss() {

            }

            @Override
            public void ok() {
                ActivityUtils.startActivity(RegisterActivity.class);
            }
        });
    }

    /**
     * 注册菜单
     */
    private void checkRegisterMenu() {
        // Fetches the global config on every create. INVISIBLE rather than GONE keeps the register
        // link's space in the layout, so hiding it does not shift the neighbouring views.
        showProgress(this);
        H5ApiClient.getGlobalConfig(this, new RequestH5CallBack<BaseBean<HideFunctionConfig>>() {
            @Override
            public void onError(int flag, Call call, Exception ex) {
                dismiss();
                ToastUtils.showShort(ex.getMessage());
            }

            @Override
            public void onFail(int flag, String error) {
                dismiss();
                ToastUtils.showShort(error);
            }

            @Override
            public void onSuccess(BaseBean<HideFunctionConfig> response) {
                dismiss();
                registerView.setVisibility(response.getData().isOpenRegisterMenu() ? View.VISIBLE : View.INVISIBLE);
                line1View.setVisibility(response.getData().isOpenRegisterMenu() ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * The selected tab gets a freshly inflated label with text size 22, and onTabUnselected
     * removes it, so only the selected tab shows the large style. The tab position becomes the
     * login mode, so list order matters: 0 is password, 1 is code.
     */
    private class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_top_item, null);
            TextView textView = view.findViewById(R.id.tv_top_item);
            textView.setTextSize(22);
            textView.setText(tab.getText());
            tab.setCustomView(textView);
            int position = tabLayout.getSelectedTabPosition();
            switchLoginMode(position);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.setCustomView(null);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        methodSwitchView = findViewById(R.id.tv_method);
        inputLayout = findViewById(R.id.rl_input);
        accountInput = findViewById(R.id.et_account);
        passwordInput = findViewById(R.id.et_input);
        getCodeView = findViewById(R.id.tv_get_code);
        forgetPwdView = findViewById(R.id.tv_forget_pwd);
        loginButton = findViewById(R.id.btn_login);
        registerView = findViewById(R.id.tv_register);
        line1View = findViewById(R.id.tv_line1);
        tipSwitchView = findViewById(R.id.tv_tip_switch);
        agreeCheckBox = findViewById(R.id.cb_check);
        pwdCheckBox = findViewById(R.id.cb_pwd);
        pwdToggleView = findViewById(R.id.iv_pwd);
        tabLayout = findViewById(R.id.tl_type);
        // The listener is attached before setupTabs adds the tabs, so the tab selection that
        // setupTabs triggers reaches switchLoginMode.
        tabLayout.addOnTabSelectedListener(new TabSelectedListener());
        topTipView = findViewById(R.id.tv_top_tip);
        clearView = findViewById(R.id.tv_clear);
        loginLogoView = findViewById(R.id.iv_login);
        customLayout = findViewById(R.id.ll_custom);
        customLogoView = findViewById(R.id.iv_customLogo);
        customNameView = findViewById(R.id.tv_customName);
        LinearLayout loginMethodLayout = findViewById(R.id.ll_loginMethod);
        loginMethodIcon = findViewById(R.id.iv_loginMethod);
        loginMethodText = findViewById(R.id.tv_loginMethod);
        // Runs before the account field is filled, so the mode-0 password refill inside
        // switchLoginMode cannot match at this point; the stored password is set again further
        // down.
        switchLoginMode(mode);
        // The clear button shows only while the account field holds text.
        accountInput.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String content = accountInput.getText().toString();
                int length = content.length();
                clearView.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountInput.setText("");
                clearView.setVisibility(View.GONE);

            }
        });
        pwdToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdVisible = !pwdVisible;
                setPasswordVisible(passwordInput, pwdToggleView, pwdVisible);
            }
        });
        getCodeView.setOnClickListener(this::onGetCodeClick);
        forgetPwdView.setOnClickListener(this::onForgetClick);
        loginButton.setOnClickListener(this::onLoginClick);
        registerView.setOnClickListener(this::onRegisterClick);
        loginMethodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two modes (0 becomes 1, 1 becomes 0) by calling
                // switchLoginMode directly.
                mode = mode == 0 ? 1 : 0;
                switchLoginMode(mode);
            }
        });
        findViewById(R.id.tv_bus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, MainH5Activity.class);
                intent.putExtra("url", "https://app.example/#/pagesOther/channelMenu/localBusChannel");
                intent.putExtra("isPublicUrl", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraPermission();
            }
        });
        // The names are added in mode order, so tab index 0 maps to password mode and index 1 to
        // code mode in TabSelectedListener.
        List<String> list = new ArrayList<>();
        list.add("密码");
        list.add("验证码");
        setupTabs(list);
        findViewById(R.id.tv_service_agreement).setOnClickListener(this::onServiceClick);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this::onPrivacyClick);
        LocalInfo localInfo = LocalStorageUtils.getLocalInfo();
        // The stored account goes in masked; resolveAccount later maps the masked text back to the
        // real account when it still matches.
        accountInput.setText(maskPhone(localInfo.getAccount()));
        String pass = localInfo.getPass();
        // With a stored password the field is prefilled and the agreement box is ticked. A
        // biometric prompt is posted 500 ms later, only if a pin is stored and the screen was not
        // opened with back=true.
        if (!TextUtils.isEmpty(pass)) {
            //有密码的话
            passwordInput.setText(pass);
            String pin = localInfo.getBiometricsPin();
            fromBack = getIntent().getBooleanExtra("back", false);
            if (!TextUtils.isEmpty(pin) && !fromBack) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        biometricLogin(localInfo.getAccount(), pass, pin);
                    }
                }, 500);
            }
            agreeCheckBox.setChecked(true);
        }
        checkRegisterMenu();
        permissionDialog = new PermissionTipDialog(this);
        // While permissions are being requested the tip dialog lists them, and it is hidden once
        // the result arrives.
        PermissionHelp.permissionProcessCallback(new PermissionHelp.PermissionProcessCallback() {
            @Override
            public void progress(List<String> permissionArray) {
                permissionDialog.showPermissionDialog(permissionArray);
            }

            @Override
            public void result() {
                permissionDialog.hidePermissionDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the live countdown so its callbacks no longer touch the views of a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void onGetCodeClick(View v) {
        requestSmsCode();
    }

    private void onForgetClick(View v) {
        MainH5Activity.open(this, LocalStorageUtils.getH5Url() + "/#/pagesOther/password/forget");
    }

    private void onLoginClick(View v) {
        doLogin();
    }

    private void onRegisterClick(View v) {
        MainH5Activity.open(this, LocalStorageUtils.getH5Url() + "/#/pagesOther/register/register");
    }

    private void onServiceClick(View v) {
        MainH5Activity.open(mContext, "https://app.example/#/pagesPerson/webView/webView?type=1&navType=1", true);
    }

    private void onPrivacyClick(View v) {
        MainH5Activity.open(mContext, "https://app.example/#/pagesPerson/webView/webView?type=2&navType=1", true);
    }

    private boolean bizDisabled;

    /**
     * A disabled business blocks both login paths before any validation. The mode decides which
     * path runs; only one of the two checks matches.
     */
    private void doLogin() {
        KeyboardUtils.hideSoftInput(this);
        if (bizDisabled) {
            ToastUtils.showShort(customNameView.getText().toString() + "已停用");
            return;
        }
        if (mode == 0) {
            attemptPasswordLogin();
        }
        if (mode == 1) {
            loginWithSmsCode();
        }
    }

    /**
     * 密码登录
     *
     * @param inputAccount
     * @param password
     */
    private void loginWithPassword(String inputAccount, String password) {
        // If the resolved account differs from the stored one, the stored pin is dropped so a
        // different account never inherits it. For example, with stored account A and pin x,
        // logging in as B sends an empty pin.
        LocalInfo localInfo = LocalStorageUtils.getLocalInfo();
        String account = localInfo.getAccount();
        String pass = localInfo.getPass();
        String pin = localInfo.getBiometricsPin();
        String loginAccount = resolveAccount(inputAccount);
        if (!loginAccount.equals(account)) {
            pin = "";
        }
        sendPasswordLogin(loginAccount, password, pin, pwdCheckBox.isChecked());
    }

    /**
     * Shared end step for password, biometric and SMS login. It dismisses the progress dialog,
     * saves the access token on success and only then starts loadUserInfo.
     */
    private void handleLoginResult(BaseBean<LoginBean> response) {
        dismiss();
        if (response.isSuccess()) {
            LocalStorageUtils.saveUserToken(response.getData().getAccess_token());
            loadUserInfo();
        } else {
            ToastUtils.showShort(response.getMessage());
        }
    }

    /**
     * 加密密码后登录，成功后更新本地保存的账号、密码和生物识别信息
     */
    private void sendPasswordLogin(String loginAccount, String password, String pin, boolean savePass) {
        // If encryption throws, the exception is swallowed and encryptPass stays empty, so the
        // request is still sent.
        showProgress(mContext);
        String encryptPass = "";
        try {
            encryptPass = EncryptUtils.encrypt(password, Constants.L_KEY);
        } catch (Exception e) {
        }
        H5ApiClient.login(mContext, loginAccount, encryptPass, new RequestH5CallBack<BaseBean<LoginBean>>() {
            @Override
            public void onError(int flag, Call call, Exception ex) {
                dismiss();
                ToastUtils.showShort(ex.getMessage());
            }

            @Override
            public void onFail(int flag, String error) {
                dismiss();
                ToastUtils.showShort(error);
            }

            @Override
            public void onSuccess(BaseBean<LoginBean> response) {
                dismiss();
                // Local storage is updated only on code 0. If the same account logs in with a
                // password that differs from the stored one while a pin exists, the existing
                // record is kept and its pin cleared, so biometrics must be enabled again.
                // Otherwise a fresh record is built: for the same account it keeps the old pin;
                // for another account it uses the pin passed in. For example, stored A/p1/pin x
                // with A logging in as p2 clears the pin, while A with p1 keeps x.
                if (response.getCode() == 0) {
                    LocalInfo li = LocalStorageUtils.getLocalInfo();
                    String oldPin = li.getBiometricsPin();
                    String oldAccount = li.getAccount();
                    boolean sameAccount = !TextUtils.isEmpty(oldAccount) && oldAccount.equals(loginAccount);
                    if (sameAccount && !TextUtils.isEmpty(oldPin) && !TextUtils.isEmpty(li.getPass()) && !li.getPass().equals(password)) {
                        li.setAccount(loginAccount);
                        li.setBiometricsPin("");
                        ToastUtils.showShort("请重新开启面容/指纹认证登录");
                    } else {
                        li = new LocalInfo();
                        li.setAccount(loginAccount);
                        if (sameAccount) {
                            li.setBiometricsPin(oldPin);
                        } else {
                            li.setBiometricsPin(pin);
                        }
                    }
                    // Without savePass a fresh record carries no password, and a reused record
                    // keeps whatever password was already stored. Biometric login always passes
                    // true.
                    if (savePass) {
                        li.setPass(password);
                    }
                    LocalStorageUtils.writeLocalInfo(GsonUtils.toJson(li));
                    handleLoginResult(response);
                } else {
                    ToastUtils.showShort(response.getMessage());
                }
            }
        });
    }

    /**
     * Checks run in order (empty account, empty password, unticked agreement); the first failure
     * shows a message or the agreement dialog and stops.
     */
    private void attemptPasswordLogin() {
        String inputAccount = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(inputAccount)) {
            ToastUtils.showShort("请输入手机号/账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            showAgreementDialog();
            return;
        }
        loginWithPassword(inputAccount, password);
    }

    /**
     * 协议弹框
     */
    private void showAgreementDialog() {
        // The string is 21 characters long. The first link span covers indices 7 to 12, the first
        // bracketed title. The second starts at 14, after the one-character connector, and ends at
        // 21, so it runs to the end of the text. Changing the wording means recomputing these
        // offsets.
        String content = "请先阅读并同意" + "《服务协议》" + "和" + "《隐私政策》。";
        SpannableString ss = new SpannableString(content);
        DialogUtils.URLSpanNoUnderlineCustomClick agreeData = new DialogUtils.URLSpanNoUnderlineCustomClick("https://app.example/#/pagesPerson/webView/webView?type=1&navType=1");
        ss.setSpan(agreeData, 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        DialogUtils.URLSpanNoUnderlineCustomClick agreeData2 = new DialogUtils.URLSpanNoUnderlineCustomClick("https://app.example/#/pagesPerson/webView/webView?type=2&navType=1");
        ss.setSpan(agreeData2, 14, 21, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        DialogUtils.showDialog(mContext, "温馨提示", ss, "取消", "我已阅读并同意", new DialogUtils.OnDialogClickListener() {

            @Override
            public void sure() {
                // Accepting only ticks the box; the user still has to press login again.
                agreeCheckBox.setChecked(true);
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        // Granting opens the scanner with type 3. Denying offers a dialog that leads to the app's
        // system settings page, where the permission can be turned on by hand.
        PermissionHelp.permissionGroup("CAMERA").callback(new PermissionHelp.SimpleCallback() {

            @Override
            public void onDenied() {
                showAlertDialog(mContext, "温馨提示", getString(R.string.tip_camera_permisson) + ",去设置?", getString(R.string.cancel), getString(R.string.sure), new AlertDialogClickAdapter() {
                    @Override
                    public void ok() {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });
            }

            @Override
            public void onGranted() {
                CaptureActivity.startWithType(LoginActivity.this, 3);
            }
        }).request();
    }

    /**
     * 生物识别登录
     *
     * @param inputAccount
     * @param password
     * @param pin
     */
    private void biometricLogin(String inputAccount, String password, String pin) {
        // Nothing happens below API 23 (M), so the automatic biometric attempt is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BiometricAuth.newBuilder().setApplication(getApplication()).setTitle("面容/指纹认证登录").setDescription("").setNegativeText("取消").setCallback(new AuthCallback() {
                // 取消的回调
                @Override
                public void onCancel() {
                    ToastUtils.showShort("验证取消,请使用密码登录");
                }

                // 异常错误的回调
                @Override
                public void onError(int code, String error) {
                    ToastUtils.showShort("验证失败,请使用密码登录");
                }

                // 帮助提示
                @Override
                public void onHelp(String help) {

                }

                // 验证失败的回调
                @Override
                public void onFailed() {
                    // A failed match shows a toast only when the brand string check matches or the
                    // SDK version is 35 or higher. On other devices no toast appears at this
                    // point.
                    if (Build.BRAND.toUpperCase().contains("HUAWEI") || OsVersionUtil.getSdkVersion() >= 35) {
                        ToastUtils.showShort("验证失败,请使用密码登录");
                    }
                }

                // 验证成功的回调
                @Override
                public void onSucceed() {
                    // A successful match replays the stored account, password and pin through the
                    // normal password request, with savePass true.
                    sendPasswordLogin(inputAccount, password, pin, true);
                }
            }).build().authenticate(this);
        }
    }

    /**
     * Turns the prefilled masked text back into the stored account. With a stored account
     * 13800001234, the field shows 138****1234; if the input is exactly that, the stored account
     * is returned. Any other input, or an empty stored account, is returned unchanged, so an input
     * with asterisks that no longer matches the mask keeps them.
     */
    private String resolveAccount(String inputAccount) {
        String original = LocalStorageUtils.getLocalInfo().getAccount();
        if (TextUtils.isEmpty(original)) {
            return inputAccount;
        }
        if (inputAccount.contains("*") && inputAccount.equals(maskPhone(original))) {
            return original;
        }
        return inputAccount;
    }

    private void selectTab(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        // Fails fast with an exception if the index is out of range, instead of calling select on
        // null.
        Objects.requireNonNull(tab);
        tab.select();
    }

    /**
     * 切换登录方式
     *
     * @param mode
     */
    private void switchLoginMode(int mode) {
        // The field is cleared on every switch so a password is never shown as a code and the
        // reverse. Mode 0 allows up to 16 masked text characters; mode 1 allows up to 6 visible
        // digits and shows the get-code button.
        this.mode = mode;
        passwordInput.setText("");
        if (mode == 0) {
            //密码
            passwordInput.setHint("请输入密码");
            tipSwitchView.setText("密码");
            tipSwitchView.setVisibility(View.VISIBLE);
            loginMethodIcon.setImageResource(R.mipmap.ic_phone_login);
            loginMethodText.setText("验证码登录");
            getCodeView.setVisibility(View.GONE);
            pwdToggleView.setVisibility(View.VISIBLE);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            inputLayout.setVisibility(View.VISIBLE);
            topTipView.setText("密码登录");
            methodSwitchView.setText("账号");
            accountInput.setHint("请输入手机号/姓名首拼+身份证后4位");
            // The stored password is put back only when the current account, after unmasking, is
            // the stored one, so switching back from code mode restores it for the remembered
            // user.
            LocalInfo localInfo = LocalStorageUtils.getLocalInfo();
            String account = localInfo.getAccount();
            String pass = localInfo.getPass();
            String inputAccount=accountInput.getText().toString();
            if(resolveAccount(inputAccount).equals(account)){
                passwordInput.setText(pass);
            }
            pwdVisible = false;
            setPasswordVisible(passwordInput, pwdToggleView, pwdVisible);
        }
        if (mode == 1) {
            //验证码
            passwordInput.setHint("请输入验证码");
            tipSwitchView.setText("验证码");
            tipSwitchView.setVisibility(View.VISIBLE);
            pwdToggleView.setVisibility(View.GONE);
            loginMethodIcon.setImageResource(R.mipmap.ic_pwd_login);
            loginMethodText.setText("密码登录");
            getCodeView.setVisibility(View.VISIBLE);
            passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            passwordInput.setTransformationMethod(null);
            passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            inputLayout.setVisibility(View.VISIBLE);
            topTipView.setText("验证码登录");
            methodSwitchView.setText("手机号");
            accountInput.setHint("请输入手机号");
        }
    }

    /**
     * 查询业务停用状态
     *
     * @param bizCode
     */
    private void checkBusinessStatus(String bizCode) {
        showProgress(this);
        H5ApiClient.getPrivateBusinessDetail(this, bizCode, new RequestH5CallBack<BaseBean<String>>() {
            @Override
            public void onError(int flag, Call call, Exception ex) {
                dismiss();
                ToastUtils.showShort(ex.getMessage());
            }

            @Override
            public void onFail(int flag, String error) {
                dismiss();
                ToastUtils.showShort(error);
            }

            // The returned detail replaces the stored entry with the same bizCode and keeps that
            // entry's select flag, so the chosen business stays chosen. Any nonzero status sets
            // bizDisabled, which doLogin then checks. The updated array is written back to local
            // storage.
            @Override
            public void onSuccess(BaseBean<String> response) {
                dismiss();
                if (response.isSuccess()) {
                    JSONObject object = (JSONObject) JSON.parse(response.getData());
                    JSONArray array = JSON.parseArray(LocalStorageUtils.getBusinessInfo());
                    for (int j = 0; j < array.size(); j++) {
                        JSONObject jsonObject = (JSONObject) array.get(j);
                        if (jsonObject.get("bizCode").equals(object.get("bizCode"))) {
                            object.put("select", jsonObject.getBooleanValue("select"));
                            array.set(j, object);
                            break;
                        }
                    }
                    bizDisabled = object.getIntValue("status") != 0;
                    LocalStorageUtils.setBusinessInfo(array.toJSONString());
                    if (bizDisabled) {
                        ToastUtils.showShort(object.get("bizName") + "已停用");
                    }
                } else {
                    ToastUtils.showShort(response.getMessage());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a business selected elsewhere, for example through the scanner,
        // is reflected when the user returns.
        refreshBusinessInfo();
    }

    /**
     * 刷新业务信息
     */
    private void refreshBusinessInfo() {
        // Only the first entry with select true is used: it supplies the name, the logo (the
        // default logo when no base64 is stored) and the code and version to check. With no
        // selected entry, the default logo shows and bizDisabled is reset to false.
        String businessInfo = LocalStorageUtils.getBusinessInfo();
        boolean visible = false;
        String bizCode = "";
        String bizVersion = "";
        if (!TextUtils.isEmpty(businessInfo)) {
            JSONArray array = JSON.parseArray(businessInfo);
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                boolean select = object.getBooleanValue("select");
                if (select) {
                    customNameView.setText(object.getString("bizName"));
                    String base64 = object.getString("logoBase64");
                    bizCode = object.getString("bizCode");
                    bizVersion = object.getString("bizVersion");
                    if (TextUtils.isEmpty(base64)) {
                        customLogoView.setImageResource(R.mipmap.ic_login_logo);
                    } else {
                        customLogoView.setImageBitmap(BitmapUtils.base64ToBitmap(base64));
                    }
                    visible = true;
                    break;
                }
            }
        }
        loginLogoView.setVisibility(visible ? View.GONE : View.VISIBLE);
        customLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            checkBusinessVersion(bizCode, bizVersion);
        } else {
            bizDisabled = false;
        }
    }

    /**
     * 设置TabLayout
     *
     * @param tabNames
     */
    private void setupTabs(List<String> tabNames) {
        // Existing tabs are removed first, so calling this again does not add duplicates.
        // Selecting tab 0 is posted so it runs after the tabs are laid out.
        tabLayout.removeAllTabs();
        for (int i = 0; i < tabNames.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabNames.get(i));
            tabLayout.addTab(tab);
        }
        tabLayout.post(() -> selectTab(0));
    }

    /**
     * 验证码登录
     */
    private void loginWithSmsCode() {
        // Accepts any input containing "@", whatever its length; otherwise it must be exactly 11
        // characters. A masked prefill such as 138****1234 passes the length check and is then
        // unmasked; if asterisks remain, it is rejected. A captcha round must have set captchaUuid
        // before the typed code is sent.
        String inputAccount = accountInput.getText().toString();
        String captcha = passwordInput.getText().toString();
        if (TextUtils.isEmpty(inputAccount)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (!inputAccount.contains("@") && inputAccount.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        String phone = resolveAccount(inputAccount);
        if (phone.contains("*")) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(captchaUuid)) {
            ToastUtils.showShort("请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            showAgreementDialog();
            return;
        }
        showProgress(mContext);
        H5ApiClient.loginByCode(mContext, captcha, captchaUuid, new RequestH5CallBack<BaseBean<LoginBean>>() {
            @Override
            public void onError(int flag, Call call, Exception ex) {
                dismiss();
                ToastUtils.showShort(ex.getMessage());
            }

            @Override
            public void onFail(int flag, String error) {
                dismiss();
                ToastUtils.showShort(error);
            }

            @Override
            public void onSuccess(BaseBean<LoginBean> response) {
                // When the code login succeeds for a phone other than the stored account, or with
                // nothing stored, a new record holding only the phone is written. The old password
                // and pin are dropped. The progress dialog is dismissed inside handleLoginResult.
                String localAccount = LocalStorageUtils.getLocalInfo().getAccount();
                if (response.isSuccess() && (TextUtils.isEmpty(localAccount) || !phone.equals(localAccount))) {
                    LocalInfo info = new LocalInfo();
                    info.setAccount(phone);
                    LocalStorageUtils.writeLocalInfo(GsonUtils.toJson(info));
                }
                handleLoginResult(response);
            }
        });
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        // Uses the same account validation as loginWithSmsCode. The user-status check reads the
        // raw response: code "0" opens the captcha dialog, "12001" opens the register prompt, and
        // any other code shows the server message.
        String inputAccount = accountInput.getText().toString();
        if (TextUtils.isEmpty(inputAccount)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (!inputAccount.contains("@") && inputAccount.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        String phone = resolveAccount(inputAccount);
        if (phone.contains("*")) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        showProgress(mContext);
        H5ApiClient.getUserStatus(mContext, phone, new RequestH5CallBack<String>() {
            @Override
            public void onSuccess(String responseBody) {
                dismiss();
                JSONObject json = (JSONObject) JSON.parse(responseBody);
                String code = json.getString("code");
                if (code.equals("0")) {
                    showCaptchaDialog(phone);
                } else if (code.equals("12001")) {
                    showRegisterDialog();
                } else {
                    ToastUtils.showShort(json.getString("message"));
                }
            }

            @Override
            public void onError(int flag, Call call, Exception ex) {
                dismiss();
                ToastUtils.showShort(ex.getMessage());
            }

            @Override
            public void onFail(int flag, String error) {
                dismiss();
                ToastUtils.showShort(error);
            }
        });
    }

    /**
     * 请求验证码
     *
     * @param phone
     * @param captchaDialog
     * @param userRecognize
     * @param sessionExist
     */
    private void requestCaptcha(String phone, CaptchaDialog captchaDialog, String userRecognize, int sessionExist) {
        // Code 1 is checked before isSuccess and resets the captcha so the user can try again. A
        // success closes the round, stores the uuid and starts the 60-second countdown. Any other
        // reply shows the message and closes the dialog. Network errors and failures only reset
        // the captcha, with no toast.
        showProgress(mContext);
        H5ApiClient.prepareCodeLogin(mContext, phone, sessionExist, userRecognize, new RequestH5CallBack<BaseBean<CaptchaBean>>() {
            @Override
            public void onError(int flag, Call call, Exception ex) {
                dismiss();
                captchaDialog.resetCaptcha();
            }

            @Override
            public void onFail(int flag, String error) {
                dismiss();
                captchaDialog.resetCaptcha();
            }

            @Override
            public void onSuccess(BaseBean<CaptchaBean> response) {
                dismiss();
                if (response.getCode() == 1) {
                    captchaDialog.resetCaptcha();
                } else if (response.isSuccess()) {
                    captchaDialog.verifySuccess();
                    captchaUuid = response.getData().getUuid();
                    startCountDown();
                } else {
                    ToastUtils.showLong(response.getMessage());
                    captchaDialog.dismiss();
                }
            }
        });
    }

    /**
     * 校验业务版本，未通过时再查询业务停用状态
     */
    private void checkBusinessVersion(String bizCode, String bizVersion) {
        showProgress(this);
        H5ApiClient.checkPrivateBizVersion(this, bizCode, bizVersion, new RequestH5CallBack<BaseBean<String>>() {
            @Override
            public void onError(int flag, Call call, Exception ex) {
                dismiss();
                ToastUtils.showShort(ex.getMessage());
            }

            @Override
            public void onFail(int flag, String error) {
                dismiss();
                ToastUtils.showShort(error);
            }

            // The status query runs only when the returned checkCode is not "1"; with "1",
            // bizDisabled keeps its previous value.
            @Override
            public void onSuccess(BaseBean<String> response) {
                dismiss();
                if (response.isSuccess()) {
                    JSONObject object = (JSONObject) JSON.parse(response.getData());
                    if (!"1".equals(object.getString("checkCode"))) {
                        checkBusinessStatus(bizCode);
                    }
                } else {
                    ToastUtils.showShort(response.getMessage());
                }
            }
        });
    }

    /**
     * 手机号打码
     *
     * @param phone
     * @return
     */
    public String maskPhone(String phone) {
        // An empty input gives an empty string, and input rejected by CommonUtils.checkTel comes
        // back unchanged. Otherwise the first three and last four characters are kept with four
        // asterisks between them, so 13800001234 becomes 138****1234 and the length stays 11.
        if (TextUtils.isEmpty(phone)) return "";
        if (!CommonUtils.checkTel(phone)) {
            return phone;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(phone.subSequence(0, 3));
        for (int i = 0; i < 4; i++) {
            sb.append("*");
        }
        sb.append(phone.substring(phone.length() - 4));
        return sb.toString();
    }
}
