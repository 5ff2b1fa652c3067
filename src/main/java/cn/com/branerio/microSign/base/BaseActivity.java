/*
 * Gives every screen a context, the shared progress dialog and three alert dialog shapes that
 * differ only in which of title, cancel label and listener are passed.
 */
package cn.com.branerio.microSign.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.com.branerio.microSign.dialog.AlertDialogClickAdapter;
import cn.com.branerio.microSign.utils.AlertDialogUtils;
import cn.com.branerio.microSign.utils.ProgressDialogUtils;

/**
 * Base of every screen: the screen itself as mContext, the shared progress dialog and the alert
 * dialogs. initView is a hook the screens call themselves.
 */
public class BaseActivity extends AppCompatActivity {
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only here, so it stays null in a subclass until super.onCreate has run.
        mContext = this;
    }

    public void initView() {
    }

    /**
     * The progress dialog is one shared instance, so dismiss closes whichever screen's dialog is
     * showing.
     */
    public void showProgress(Context context) {
        ProgressDialogUtils.getInstance().showProgress(context);
    }

    public void dismiss() {
        ProgressDialogUtils.getInstance().dismiss();
    }

    /**
     * No title, no cancel button and no listener: only the content and one confirm button.
     */
    public void showAlertDialog(Context context, String content, String ok) {
        AlertDialogUtils.getInstance().showSmartDialog(context, null, content, null, ok, null);
    }

    public void showAlertDialog(Context context, String title, String content, String ok, AlertDialogClickAdapter listener) {
        AlertDialogUtils.getInstance().showSmartDialog(context, title, content, null, ok, listener);
    }

    public void showAlertDialog(Context context, String title, String content, String cancel, String ok, AlertDialogClickAdapter listener) {
        AlertDialogUtils.getInstance().showSmartDialog(context, title, content, cancel, ok, listener);
    }
}
