/*
 * Non-cancelable dialog that frames a face check: it sizes itself to three quarters of the screen
 * width, marks itself confirmed and notifies a listener when its ok button is tapped, and shows a
 * red failure message unless already confirmed. The authenticators own it and close it through
 * dismissWithMessage, dismissOnSuccess or dismiss.
 */
package cn.com.branerio.biometric;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

@RequiresApi(api = Build.VERSION_CODES.M)
public class BiometricDialog extends Dialog {

    private TextView okButton;
    private TextView errorView;
    /**
     * Set when the ok button is tapped; callers read it so they do not report an error a second
     * time after the button's listener already did.
     */
    private boolean confirmed;
    private ABiometricDialog.ViewClickListener listener;

    public BiometricDialog(@NonNull Context context) {
        // Back key and outside taps can't close it, so it only closes through code, such as the ok
        // button's listener.
        super(context);
        setCancelable(false);
    }

    /**
     * 获取设备屏幕宽度（px）
     *
     * @param window window
     * @return int
     */
    public int getDisplayWidth(Window window) {
        if (window.getWindowManager() == null) {
            return -1;
        }
        Point point = new Point();
        // getRealSize gives the full screen width including system decorations, while older
        // releases fall back to getSize; on a 1080 px wide screen this returns 1080.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            window.getWindowManager().getDefaultDisplay().getRealSize(point);
        } else {
            window.getWindowManager().getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void dismissWithMessage(String message) {
        try {
            dismiss();
        } catch (Exception e) {
        }
    }

    public void showHelp(String helpString) {

    }

    public void showFaceFailed() {
        if (confirmed) {
            return;
        }

        if (errorView != null) {
            errorView.setText("面容验证失败，请使用其他方式登录");
            errorView.setTextColor(Color.parseColor("#FF0000"));
        }
    }

    public void dismissOnSuccess() {
        try {
            dismiss();
        } catch (Exception e) {
        }
    }

    public void setListener(ABiometricDialog.ViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutDialog);
        // Views exist only after setContentView, so okButton and errorView stay null until the
        // dialog is created; showFaceFailed checks errorView for that reason.
        okButton = (TextView) findViewById(ViewIds.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked before notifying the listener so checks made during or after that call
                // already see the confirmation.
                confirmed = true;
                if (null != listener) {
                    listener.onViewClick(v.getId());
                }
            }
        });
        errorView = (TextView) findViewById(ViewIds.errorView);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Example: a 1080 px display width gives 0.75 × 1080 = 810 px, while the height wraps
            // the content.
            layoutParams.width = (int) (0.75f * getDisplayWidth(window));
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }
}
