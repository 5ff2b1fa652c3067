/*
 * Shows a centred dialog for entering a PIN or a login password, optionally pre-filled from a
 * cached value. onCreate binds the views, hooks the PasswordTextWatcher to the input and routes
 * every button to onClick. The sure button passes the typed text and the remember-checkbox state
 * to the PinInputListener, and cancel, back press and the cancel listener go to onClickCancel.
 * Once a listener is set, this class never dismisses the dialog itself, so the listener owns
 * dismissal. setCachePsw and the view work in onClick rely on onCreate having run, which first
 * happens on show().
 */
package cn.com.branerio.microSign.pin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.branerio.microSign.DrawableIds;
import cn.com.branerio.microSign.ViewIds;
import cn.com.branerio.microSign.base.BaseTextWatcher;
import cn.com.branerio.microSign.base.PasswordTextWatcher;
import cn.com.branerio.microSign.LayoutIds;
import cn.com.branerio.microSign.StringIds;

/**
 * 输入pin的对话框
 */
public class PinInputDialog extends Dialog implements View.OnClickListener {

    private TextView tvError;
    private ImageView iv_pwdVisibility;
    private boolean pwdVisibility = false;
    private EditText etPassword;
    private Window window;
    private Context mContext;
    /**
     * Stored by every constructor; none of the code here reads it.
     */
    private boolean autoFinish = false;
    private Button btnFaceSwiping;
    /**
     * When true, the sure button skips the watcher's validate() check; nothing here sets it, so it
     * stays false unless changed.
     */
    private boolean controlPin = false;
    private CheckBox checkBox;
    private TextView tvErrorTip;
    private LinearLayout llRemember;
    //是否记住密码
    private boolean isRememberPin = false;
    //是否展示刷脸按钮
    private boolean isShowFaceScan;
    // 是否是输入密码 false是输入PIN码
    private boolean inputPsw;
    // 缓存密码
    private String pin;

    public interface PinInputListener {
        /**
         * builder holds the raw field text, untrimmed and never empty, and isRemember is the
         * checkbox state at the moment of the click.
         */
        void onClickSure(Dialog dialog, StringBuilder builder, boolean isRemember);

        void onClickCancel(Dialog dialog);
    }

    public PinInputListener getPinInputListener() {
        return inputListener;
    }

    /**
     * Null means cancel and a successful sure simply dismiss the dialog.
     */
    private PinInputListener inputListener;
    // 文本框监控器
    private BaseTextWatcher passwordextWatcher;


    /**
     * Leaves inputPsw false and pin null, so the dialog opens in PIN mode with an empty field.
     */
    public PinInputDialog(@NonNull Context context, boolean autoFinish) {
        super(context);
        this.mContext = context;
        this.autoFinish = autoFinish;
        isShowFaceScan = true;
    }

    public PinInputDialog(@NonNull Context context, boolean autoFinish, boolean isShowFaceScan) {
        super(context);
        this.mContext = context;
        this.autoFinish = autoFinish;
        this.isShowFaceScan = isShowFaceScan;
    }

    public PinInputDialog(@NonNull Context context, boolean autoFinish, boolean isShowFaceScan, boolean inputPsw, String pin) {
        super(context);
        this.mContext = context;
        this.autoFinish = autoFinish;
        this.isShowFaceScan = isShowFaceScan;
        this.inputPsw = inputPsw;
        this.pin = pin;
    }

    /**
     * Must run after etPassword is bound in onCreate. The watcher it creates is the one onClick
     * later asks to validate() the text.
     */
    private void initTextWatcher() {
        // 设置文本监控器
        passwordextWatcher = new PasswordTextWatcher(etPassword, new BaseTextWatcher.VipInputable() {
            @Override
            public void afterInput() {
            }
        });
        etPassword.addTextChangedListener(passwordextWatcher);
    }

    /**
     * 判断是否需要隐藏软键盘
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // A null focus view fails the instanceof test, so this returns false and
        // dispatchTouchEvent never calls getWindowToken on null.
        boolean shouldHideKeyboard = false;
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Uses strict comparisons, so a touch exactly on the field's edge counts as outside.
            // For example, with the field at left 40, width 600, a touch at x 640 hides the
            // keyboard.
            shouldHideKeyboard = !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return shouldHideKeyboard;
    }

    @Override
    public void dismiss() {
        // The null checks matter because dismiss can run before onCreate has bound the views.
        // Clearing the tip and the text makes a reused dialog open blank.
        if (tvErrorTip != null) {
            tvErrorTip.setVisibility(View.GONE);
        }

        if (etPassword != null) {
            etPassword.setText("");
        }

        super.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial touch is checked, so a drag that starts inside the field and ends
        // outside it keeps the keyboard up.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the tap meant for a
        // button.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.btn_cancel) {
            if (inputListener != null) {
                inputListener.onClickCancel(this);
            } else {
                dismiss();
            }
        } else if (view.getId() == ViewIds.btn_sure) {
            String pwd = etPassword.getText().toString();
            // The same text is passed on as a StringBuilder, so the listener receives a mutable
            // copy of the input.
            StringBuilder pin = new StringBuilder(pwd);
            if (!TextUtils.isEmpty(pwd)) {
                boolean isCheck = checkBox.isChecked();
                if (controlPin) {
                    if (inputListener != null) {
                        inputListener.onClickSure(this, pin, isCheck);
                    } else {
                        dismiss();
                    }
                }else {
                    // If validate() fails, a toast is shown and the dialog stays open with the
                    // text unchanged.
                    if (passwordextWatcher.validate()) {
                        if (inputListener != null) {
                            inputListener.onClickSure(this, pin, isCheck);
                        } else {
                            dismiss();
                        }
                    } else {
                        Toast.makeText(mContext, "密码由字母和数字组成", Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                // Empty input never reaches the listener. The toast wording depends on inputPsw.
                Toast.makeText(mContext, inputPsw ? "密码不能为空" : "PIN码不能为空", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == ViewIds.iv_pwd_visibility) {
            // Each tap flips the state: the first tap shows plain text with the visible icon, and
            // the second masks it again.
            pwdVisibility = !pwdVisibility;
            if (pwdVisibility) {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                iv_pwdVisibility.setImageResource(DrawableIds.ic_pwd_visible);
            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iv_pwdVisibility.setImageResource(DrawableIds.ic_pwd_hidden);
            }
            try {
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end. Because the length is trimmed, trailing spaces would leave the cursor
                // before them.
                int textLength = etPassword.getText().toString().trim().length();
                etPassword.setSelection(textLength);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialog_pin_input);
        // Lets the window resize when the keyboard opens, so the field and buttons stay visible
        // above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tvError = findViewById(ViewIds.tv_error);
        tvError.setVisibility(View.GONE);
        llRemember = findViewById(ViewIds.ll_remember);
        checkBox = findViewById(ViewIds.cb_remember);
        tvErrorTip = findViewById(ViewIds.tv_error_tip);
        TextView title = (TextView) findViewById(ViewIds.tv_title);
        if (inputPsw) {
            title.setText("请输入登录密码");
        } else {
            title.setText(getContext().getResources().getString(StringIds.pin_input_title));
        }
        etPassword = findViewById(ViewIds.et_password);
        etPassword.setFocusable(true);
        etPassword.setFocusableInTouchMode(true);
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the done action, so only the keyboard is hidden and the
                // sure button is not triggered.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, 2);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        initTextWatcher();

        iv_pwdVisibility = findViewById(ViewIds.iv_pwd_visibility);
        iv_pwdVisibility.setOnClickListener(this);
        btnFaceSwiping = findViewById(ViewIds.btn_face_swiping);
        btnFaceSwiping.setOnClickListener(this);
        View btnOk = findViewById(ViewIds.btn_sure);
        btnOk.setOnClickListener(this);
        View btnCancel = findViewById(ViewIds.btn_cancel);
        btnCancel.setOnClickListener(this);
        // Back press still cancels even though show() blocks outside taps, so cancelling follows
        // the same path as the cancel button.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (inputListener != null) {
                    inputListener.onClickCancel(PinInputDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        btnFaceSwiping.setVisibility(View.GONE);
        // A cached value implies it was remembered before, so the box is pre-checked. The text is
        // set after initTextWatcher so the watcher also sees the pre-filled value.
        if (TextUtils.isEmpty(pin)) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
        etPassword.setText(pin);
    }

    /**
     * Call only after the dialog has been shown once, because etPassword and checkBox are null
     * before onCreate.
     */
    public void setCachePsw(String pin) {
        etPassword.setText(pin);
        if (TextUtils.isEmpty(pin)) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
    }

    public void setPinInputListener(PinInputListener listener) {
        this.inputListener = listener;
    }

    @Override
    public void show() {
        // The window attributes are applied after super.show() has created and shown the window.
        // The dialog spans the full width, wraps its height and sits centred.
        super.show();
        window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Outside taps no longer close the dialog, so only the buttons or back can end it.
        setCanceledOnTouchOutside(false);
        getWindow().setAttributes(params);
    }

    /**
     * Does nothing before onCreate. The tip stays visible until dismiss hides it.
     */
    public void showErrorTip(String tip) {
        if (tvErrorTip != null) {
            tvErrorTip.setText(tip);
            tvErrorTip.setVisibility(View.VISIBLE);
        }
    }

}
