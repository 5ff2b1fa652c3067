/*
 * Base authenticator that shows a BiometricDialog and turns its closing into results: a close that
 * happens while the signal is still live is reported as a user cancel, and an ok-button tap is
 * reported as an error unless the user already cancelled. Subclasses call authenticate2 here first
 * to install these listeners, then start their own recognition; they share the three flags and the
 * main-thread handler, whose pending tasks are dropped whenever the dialog closes.
 */
package cn.com.branerio.biometric;

import android.content.DialogInterface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;

@RequiresApi(api = Build.VERSION_CODES.M)
public class DialogAuthenticator implements BiometricAuthenticator {

    /**
     * Recomputed on each dismissal; once true, later error callbacks skip reporting.
     */
    protected boolean userCanceled;
    protected boolean authFailed;
    protected boolean dismissed;

    protected Handler handler;

    protected final AuthCallback callback;
    protected final BiometricDialog dialog;
    protected FragmentActivity activity;

    public DialogAuthenticator(FragmentActivity activity, BiometricConfig config) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
        callback = config.getCallback();
        dialog = new BiometricDialog(activity);
    }

    @Override
    public void authenticate2(@NonNull final CancellationSignal cancelSignal) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != handler) {
                    handler.removeCallbacksAndMessages(null);
                }
                dismissed = true;
                // Success and failure paths cancel the signal before closing the dialog, so only a
                // dismissal with the signal still live counts as a user cancel.
                userCanceled = !cancelSignal.isCanceled();
                if (userCanceled) {
                    cancelSignal.cancel();
                    callback.onCancel();
                }
            }
        });
        dialog.setListener(new ABiometricDialog.ViewClickListener() {
            @Override
            public void onViewClick(int id) {
                if (!userCanceled) {
                    // 验证失败
                    if (null != callback) {
                        callback.onError(-1, "");
                    }
                    dialog.dismissWithMessage("");
                    // On the failure path the signal was already cancelled, so it is not cancelled
                    // again.
                    if (!authFailed) {
                        cancelSignal.cancel();
                    }
                }
                dismissed = true;
                if (null != handler) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });
        if (!dialog.isShowing())
            dialog.show();
    }
}
