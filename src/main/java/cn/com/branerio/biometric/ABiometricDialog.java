/*
 * Base for dialogs shown during biometric authentication. Authenticators drive it through
 * showError, showHelp, showFailed and showSucceed, and learn that it closed through a
 * DismissListener. It turns off the framework's cancel handling and closes itself on the Back or
 * Home key instead, then calls the overridable onCancelled hook. Subclasses supply the views and
 * how each state is shown.
 */
package cn.com.branerio.biometric;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

@RequiresApi(api = Build.VERSION_CODES.M)
public abstract class ABiometricDialog extends DialogFragment{

    /**
     * Protected so subclasses can pass view clicks out by id, as FaceDialog does for its fallback
     * button. It may be null and must be checked before use.
     */
    protected ViewClickListener listener;
    private DismissListener dismissListener;

    public abstract void showError(String error);
    public abstract void showHelp(String help);
    public abstract void showFailed();
    public abstract void showSucceed();

    public void  setDismissListener(DismissListener listener){
        this.dismissListener  =  listener;
    }

    public ABiometricDialog(){
        // Turns off the framework's cancel on back or outside touch, so the key listener in
        // onCreateDialog is the only key-driven close path.
        setCancelable(false);
    }

    /**
     * 拦截 Home 键和返回键：关闭对话框并回调取消
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode ==KeyEvent.KEYCODE_BACK) {
                    // dismiss() runs first and reaches onDismiss and the DismissListener before
                    // onCancelled is called. Returning true keeps the key away from the default
                    // handler.
                    dismiss();
                    onCancelled();
                    return true;
                } else {
                    return  false;
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires for every dismissal, whether it comes from a key, showSucceed, showError or a
        // button. The listener must tell these apart itself, as FingerprintAuthenticator does with
        // its cancellation signal.
        if (dismissListener != null)  dismissListener.onDismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Empty by default; subclasses override it to react to a Back or Home close.
     */
    protected void onCancelled(){

    }

    public interface ViewClickListener {
        void onViewClick(int id);
    }

    public interface DismissListener{
        void  onDismiss();
    }
}
