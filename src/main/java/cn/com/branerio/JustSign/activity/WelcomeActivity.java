/*
 * Startup screen that gates the app on a one-time agreement. If LocalStorageUtils has no record of
 * acceptance, a dialog with linked service-agreement and privacy-policy titles is shown; otherwise
 * navigateNext routes straight on. navigateNext opens the main H5 page for a logged-in user or
 * LoginActivity otherwise. It then finishes this screen so that pressing back does not return to
 * it.
 */
package cn.com.branerio.JustSign.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;

import cn.com.branerio.JustSign.App;
import cn.com.branerio.JustSign.R;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.h5.MainH5Activity;
import cn.com.branerio.microSign.utils.DialogUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;

public class WelcomeActivity extends BaseActivity {

    private void navigateNext() {
        if (LocalStorageUtils.isLogin()) {
            MainH5Activity.open(this, LocalStorageUtils.getH5Url());
        } else {
            ActivityUtils.startActivity(LoginActivity.class);
        }
        finish();
    }

    private void showAgreementDialog() {
        String text = "感谢您使用电子签约 (数信签APP) ，我们非常重视您的个人信息和隐私保护，在您使用\"数信签\"服务之前，请您务必审慎阅读\n"
                + "《服务协议》"
                + "和"
                + "《隐私政策》"
                + "，并充分理解协议条款内容。为了向您提供签署文件、授权签署等服务，我们需要收集包括但不限于以下信息: 您的设备信息、操作日志等个人信息。\n"
                + "我们将严格按照您同意的各项条款使用您的个人信息，以便给您提供更优质的服务。\u3000\n"
                + "点击\"同意\"按钮代表你已同意前述协议及以下约定。\n"
                + "1. 使用应用时，我们可能会收集手机设备信息如硬件序列号(AndroidID)、网络设备硬件地址、日志信息、用于识别设备，进行信息推送和安全风控。\n"
                + "2. 用户使用特定功能时，如扫一扫，人脸实名，上传文件等，我们会向用户申请相关的敏感权限，根据用户个人所需自主进行允许和拒绝操作。\n"
                + "3. 上述权限及摄像头、麦克风、相册、存储空间等敏感权限均不会默认或强制开启收集信息。";
        SpannableString spannableString = new SpannableString(text);
        // The span ranges are fixed character offsets into text, so any edit to the wording before
        // the two titles must move them as well, or the links will cover the wrong characters.
        spannableString.setSpan(new DialogUtils.URLSpanNoUnderline("https://app.example/#/pagesPerson/webView/webView?type=1&navType=1"), 61, 67, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new DialogUtils.URLSpanNoUnderline("https://app.example/#/pagesPerson/webView/webView?type=2&navType=1"), 68, 74, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        DialogUtils.showDialog(mContext, getString(R.string.text_security_agreement), spannableString, "暂不使用", "同意", new DialogUtils.OnDialogClickListener() {

            @Override
            public void cancel() {
                // Declining exits the whole app without storing anything, so the dialog appears
                // again on the next launch.
                AppUtils.exitApp();
            }

            @Override
            public void sure() {
                // Acceptance is saved before navigating so later launches skip the dialog. initSdk
                // is called here only after the user agrees; on later launches this screen does
                // not call it.
                LocalStorageUtils.acceptAgreement();
                navigateNext();
                App.getInstance().initSdk();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // The return skips navigateNext, because navigation instead happens from the dialog's sure
        // callback once the user agrees.
        if (!LocalStorageUtils.isAcceptAgreement()) {
            showAgreementDialog();
            return;
        }

        navigateNext();
    }
}
