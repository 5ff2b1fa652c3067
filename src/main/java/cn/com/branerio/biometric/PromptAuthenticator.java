/*
 * Authenticator built on the platform BiometricPrompt for Android P and above. The constructor
 * builds the prompt from the config's title, description and negative button text; authenticate2
 * stores the signal and starts the prompt with a fresh callback on the main executor. The stored
 * signal lets the negative button cancel the running prompt, and success and error both cancel it
 * before reporting to the shared callback.
 */
package cn.com.branerio.biometric;

import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.RequiresApi;

public class PromptAuthenticator implements BiometricAuthenticator {

    private AuthCallback callback;
    private Activity activity;
    private BiometricPrompt prompt;
    private CancellationSignal cancelSignal;

    @RequiresApi(Build.VERSION_CODES.P)
    PromptAuthenticator(Activity activity, BiometricConfig config) {
        this.activity = activity;
        callback = config.getCallback();
        prompt = new BiometricPrompt.Builder(activity)
                .setTitle(config.getTitle())
                .setDescription(config.getDescription())
                .setNegativeButton(
                        config.getNegativeText(),
                        activity.getMainExecutor(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onCancel();
                                // The signal is null until authenticate2 has been called with one.
                                if (null != cancelSignal) {
                                    cancelSignal.cancel();
                                }
                            }
                        }).build();
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public void authenticate2(CancellationSignal signal) {
        // A null signal never starts the prompt; it is reported as a failure instead when a
        // callback exists.
        if (null != signal) {
            cancelSignal = signal;
            prompt.authenticate(signal, activity.getMainExecutor(), new PromptCallback());
        } else if (callback != null) {
            callback.onFailed();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private class PromptCallback extends BiometricPrompt.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            cancelSignal.cancel();
            // Every error code and message collapses into the same -1 error.
            callback.onError(-1, "验证失败");
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            super.onAuthenticationHelp(helpCode, helpString);
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            cancelSignal.cancel();
            callback.onSucceed();
        }
    }
}
