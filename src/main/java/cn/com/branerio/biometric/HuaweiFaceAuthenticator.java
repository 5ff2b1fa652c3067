/*
 * Face authenticator for the Huawei face API that retries failed attempts. authenticate2 installs
 * the base dialog listeners, stores the signal in a field and starts recognition 500 ms later on
 * the main handler; the shared callback reads that field, so each retry's fresh signal replaces
 * the old one. Errors and failures schedule a retry until two retries have run or the dialog has
 * closed, then report the outcome and close the dialog when the user has not cancelled.
 */
package cn.com.branerio.biometric;

import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.huawei.facerecognition.FaceManager;
import com.huawei.facerecognition.HwFaceManagerFactory;

import cn.com.norratec.facemanagertest.ToastUtil;

@RequiresApi(api = Build.VERSION_CODES.M)
public class HuaweiFaceAuthenticator extends DialogAuthenticator {

    private FaceManager faceManager;
    /**
     * Signal of the latest attempt; the callback cancels this one, not the one passed to the first
     * call.
     */
    private CancellationSignal cancelSignal;

    /**
     * Counts retries started; compared against 2, so at most three recognition runs take place per
     * dialog.
     */
    private int retryCount;

    public HuaweiFaceAuthenticator(FragmentActivity activity, BiometricConfig config) {
        super(activity, config);
        faceManager = HwFaceManagerFactory.getFaceManager(activity.getApplicationContext());
    }

    private void retryAuthentication() {
        // The user is asked by toast to face the camera, then after 1.5 s a new attempt starts
        // with a fresh CancellationSignal unless the dialog closed meanwhile. Example: with
        // retryCount 0 a failure leads here, the count becomes 1 and recognition runs again.
        if (null != handler) {
            ToastUtil.showToast(activity, "摄像头请正对人脸,并保持适当的距离", Toast.LENGTH_SHORT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!dismissed) {
                        retryCount++;
                        // Calling authenticate2 again also reinstalls the dialog listeners bound
                        // to the new signal; show is skipped while the dialog is showing.
                        authenticate2(new CancellationSignal());
                    }
                }
            }, 1500);
        }
    }

    private void showHelpMessage(int helpMessageId) {
        // Help ids 1 to 12 each map to a toast hint; any other id shows nothing here, though the
        // help text still reaches the callback.
        if (helpMessageId == 12) {
            ToastUtil.showToast(activity, "传感器未检测到面部", Toast.LENGTH_SHORT);
        } else if (helpMessageId == 11) {
            ToastUtil.showToast(activity, "用户的注视偏离传感器太远，导致用户脸部的重要部分被隐藏", Toast.LENGTH_SHORT);
        } else if (helpMessageId == 10) {
            ToastUtil.showToast(activity, "在图像采集过程中，用户脸部移动过多", Toast.LENGTH_SHORT);
        } else if (helpMessageId == 9) {
            ToastUtil.showToast(activity, "设备太靠左，仅获取到人脸左部", Toast.LENGTH_SHORT);
        } else if (helpMessageId == 8) {
            ToastUtil.showToast(activity, "设备太靠右，仅获取到人脸右部", Toast.LENGTH_SHORT);
        } else if (helpMessageId == 7) {
            ToastUtil.showToast(activity, "设备太低，仅获取到人脸下部", Toast.LENGTH_SHORT);
        } else if (helpMessageId == 6) {
            ToastUtil.showToast(activity, "设备太高，仅获取到人脸上部", Toast.LENGTH_SHORT);
        } else if (helpMessageId == 5) {
            ToastUtil.showToast(activity, "设备和面部距离太远", Toast.LENGTH_SHORT);
        } else if (helpMessageId == 4) {
            ToastUtil.showToast(activity, "设备和面部距离太近", Toast.LENGTH_SHORT);
        } else if (helpMessageId == 3) {
            ToastUtil.showToast(activity, "光线太暗，获取的图像太暗", Toast.LENGTH_SHORT);
        } else if (helpMessageId == 2) {
            ToastUtil.showToast(activity, "光线太强，获取的图像太亮", Toast.LENGTH_SHORT);
        } else if (helpMessageId == 1) {
            ToastUtil.showToast(activity, "当前获得面部图像不足", Toast.LENGTH_SHORT);
        }
    }

    FaceManager.AuthenticationCallback authCallback = new FaceManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // This id shows a wait-and-retry toast and sets dismissed, which forces the final
            // branch below instead of another retry.
            if (errMsgId == 7) {
                ToastUtil.showToast(activity, "错误次数太多,请60秒后在重试", Toast.LENGTH_SHORT);
                dismissed = true;
            }
            // Trace: at retryCount 0 or 1 the code retries; at 2, or once the dialog has closed,
            // the error is final.
            if (dismissed || retryCount >= 2) {
                if (!userCanceled) {
                    // 验证失败
                    if (null != callback && !dialog.isConfirmed()) {
                        callback.onError(-1, "验证失败");
                    }
                    String errMessage = "验证失败";
                    if (errString != null) {
                        errMessage = errString.toString();
                    }
                    dialog.dismissWithMessage(errMessage);
                    cancelSignal.cancel();
                }
            } else {
                retryAuthentication();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // Same limit as for errors: a failure with retryCount 2 is reported as failed and
            // closes the dialog.
            if (dismissed || retryCount >= 2) {
                authFailed = true;
                if (null != callback) {
                    callback.onFailed();
                }
                cancelSignal.cancel();

                dialog.showFaceFailed();
                dialog.dismiss();
            } else {
                retryAuthentication();
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMessageId, CharSequence helpString) {
            if (!dismissed) {
                showHelpMessage(helpMessageId);

                if (null != callback) {
                    callback.onHelp(helpString.toString());
                }
                dialog.showHelp(helpString.toString());
            }
        }

        @Override
        public void onAuthenticationSucceeded(FaceManager.AuthenticationResult result) {
            // 验证成功
            if (null != callback) {
                callback.onSucceed();
            }
            // Cancelled before closing so the base dismissal listener does not report a user
            // cancel.
            cancelSignal.cancel();

            dialog.dismissOnSuccess();
        }

    };

    @Override
    public void authenticate2(@NonNull final CancellationSignal cancelSignal) {
        super.authenticate2(cancelSignal);
        this.cancelSignal = cancelSignal;
        // Recognition starts 500 ms after the dialog shows; if the dialog closes first, the base
        // dismissal listener removes this pending start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                faceManager.authenticate(null, cancelSignal, 0, authCallback, null);
            }
        }, 500);
    }
}
