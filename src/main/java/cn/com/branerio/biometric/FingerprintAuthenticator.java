/*
 * Runs fingerprint authentication through FingerprintManager, keeps a dialog in step with it, and
 * passes each outcome to the config's AuthCallback. authenticate2 installs a dismiss listener,
 * shows the dialog if it isn't already added, then starts the sensor with the given
 * CancellationSignal. The signal also serves as a marker: the success and error paths cancel it
 * before closing the dialog. A dismissal while the signal is still live is therefore read as the
 * user cancelling.
 */
package cn.com.branerio.biometric;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintAuthenticator implements BiometricAuthenticator{
    private FragmentActivity activity;
    private AuthCallback callback;
    private boolean cancelledByUser; // 用户取消操作标记
    private ABiometricDialog dialog;
    private BiometricConfig config;

    FingerprintAuthenticator(FragmentActivity activity, ABiometricDialog dialog, BiometricConfig config) {
        this.activity = activity;
        this.config = config;
        // A null dialog from the config is replaced by a DefaultFingerDialog carrying the config's
        // texts.
        this.dialog = dialog == null ? DefaultFingerDialog.newInstance(config) : dialog;
    }

    @Override
    public void authenticate2(@NonNull CancellationSignal cancellationSignal) {
        // Read from the config on each call rather than once in the constructor.
        callback = config.getCallback();
        cancelledByUser = false;
        dialog.setDismissListener(new ABiometricDialog.DismissListener() {
            @Override
            public void onDismiss() {
                cancelledByUser =  !cancellationSignal.isCanceled();
                if (cancelledByUser){
                    cancellationSignal.cancel();
                    // An exact class check, so only DefaultFingerDialog itself reports onCancel
                    // here; other dialogs, subclasses included, get no onCancel from this
                    // listener.
                    if (dialog.getClass()==DefaultFingerDialog.class) callback.onCancel();
                }
            }
        });
         // Skips show() when the dialog is already added, so a retry on the same instance doesn't
         // add the fragment twice.
         if (!dialog.isAdded())
             dialog.show(activity.getSupportFragmentManager(),dialog.getClass().getSimpleName());
        // Passes no CryptoObject, flags 0 and a null handler, so callbacks arrive on the main
        // looper.
        activity.getSystemService(FingerprintManager.class)
                .authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Errors that follow a user cancel are ignored. Otherwise the signal is cancelled
                // before showError dismisses the dialog, so the dismiss listener does not also
                // report onCancel. The system error code is replaced by -1 and a fixed message.
                if (!cancelledByUser) {
                    cancellationSignal.cancel();
                    dialog.showError(errString.toString());
                    callback.onError(-1,"\u9a8c\u8bc1\u5931\u8d25");
                }
            }
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // A non-matching finger leaves the signal live, so the sensor keeps listening for
                // another try.
                dialog.showFailed();
                callback.onFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                super.onAuthenticationHelp(helpCode, helpString);
                dialog.showHelp(helpString.toString());
                callback.onHelp(helpString.toString());
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Cancelling before showSucceed closes the dialog keeps the dismiss listener from
                // reading this success as a user cancel.
                cancellationSignal.cancel();
                dialog.showSucceed();
                callback.onSucceed();
            }
        }, null);

    }
}
