/*
 * Face authenticator for the Honor face API, layered on the base dialog flow: it installs the
 * dialog listeners through the base class, then starts one recognition run with the same signal.
 * Success and failure, and errors while the user has not cancelled, are forwarded to the shared
 * callback, cancel the signal and close the dialog, so the base dismissal listener does not read
 * the close as a user cancel; help text only updates the callback and dialog.
 */
package cn.com.branerio.biometric;

import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;

import com.hihonor.android.security.identity.FaceRecognition;

@RequiresApi(api = Build.VERSION_CODES.M)
public class HonorFaceAuthenticator extends DialogAuthenticator {

    private final FaceRecognition faceRecognition;

    public HonorFaceAuthenticator(FragmentActivity activity, BiometricConfig config) {
        super(activity, config);
        faceRecognition = FaceRecognition.getFaceRecognition(activity.getApplicationContext());
    }

    @Override
    public void authenticate2(@NonNull final CancellationSignal cancelSignal) {
        FaceRecognition.AuthenticationCallback authCallback = new FaceRecognition.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (!userCanceled) {
                    // 验证失败
                    if (null != callback && !dialog.isConfirmed()) {
                        callback.onError(-1, "验证失败");
                    }
                    dialog.dismissWithMessage(errString.toString());
                    cancelSignal.cancel();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Recorded so a later ok-button tap does not cancel the signal a second time.
                authFailed = true;
                if (null != callback) {
                    callback.onFailed();
                }
                cancelSignal.cancel();

                dialog.showFaceFailed();
                dialog.dismiss();
            }

            @Override
            public void onAuthenticationHelp(int acquireInfo, CharSequence helpString) {
                if (null != callback) {
                    callback.onHelp(helpString.toString());
                }
                dialog.showHelp(helpString.toString());
            }

            @Override
            public void onAuthenticationSucceeded() {
                if (null != callback) {
                    callback.onSucceed();
                }
                // Cancelled before closing the dialog so the dismissal is not counted as a user
                // cancel.
                cancelSignal.cancel();

                dialog.dismissOnSuccess();
            }
        };
        faceRecognition.authenticate(cancelSignal, authCallback);
    }
}
