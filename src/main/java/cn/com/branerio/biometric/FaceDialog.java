/*
 * Dialog shown during face authentication, sized to three quarters of the screen width on a
 * transparent background. Its fallback button sets a flag and reports the click by view id through
 * the inherited ViewClickListener. Once that flag is set, failure messages are no longer written.
 * Success and error both just close the dialog, and help messages are ignored.
 */
package cn.com.branerio.biometric;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

@RequiresApi(api=Build.VERSION_CODES.M)
public class FaceDialog extends ABiometricDialog {

    /**
     * Set only by the fallback button; nothing in this class clears it.
     */
    private boolean  fallbackSelected ;
    private TextView fallbackButton;
    private TextView statusView;


    @Override
    public void showError(String error) {
        // State loss is allowed, so this still closes after onSaveInstanceState; any other
        // exception from dismiss is dropped so the caller's callback path continues.
        try {
            dismissAllowingStateLoss();
        }catch (Exception e){

        }
    }

    @Override
    public void showHelp(String help) {
    }

    @Override
    public void showFailed() {
        if (fallbackSelected) return;
        // Replaces the status text with a fixed failure message and colours it red.
        statusView.setText("\u9762\u5bb9\u9a8c\u8bc1\u5931\u8d25\uff0c\u8bf7\u4f7f\u7528\u5176\u4ed6\u65b9\u5f0f\u767b\u5f55");
        statusView.setTextColor(Color.parseColor("#FF0000"));
    }

    @Override
    public void showSucceed() {

        try {
            // The same tolerant close as showError, so a success that arrives after
            // onSaveInstanceState still dismisses without throwing.
            dismissAllowingStateLoss();
        }catch (Exception e){

        }
    }

    public int getScreenWidth(Window window) {
        // Returns -1 when the window has no WindowManager.
        int result = -1;
        WindowManager windowManager = window.getWindowManager();

        if (windowManager == null) return result;
        Point point = new Point();
        // From API 17, getRealSize includes system decoration areas, so the width is the full
        // display width; older versions fall back to getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        result = point.x;
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Unlike DefaultFingerDialog, this does not call super and reads no arguments, so its
        // initial texts come from the layout.
        View   view =  inflater.inflate(LayoutIds.layoutDialog,null);
        fallbackButton = view.findViewById(ViewIds.fallbackButton);
        fallbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fallbackSelected = true;
                if (listener!= null) listener.onViewClick(v.getId());
            }
        });
        statusView = view.findViewById(ViewIds.faceStatusView);
        return  view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window  =  getDialog().getWindow();
        if (window != null) {
            // A colour of 0 is fully transparent, so only the inflated layout is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a display 1080 px wide gives (int)(1080 * 0.75f) = 810 px.
            params.width = (int) (getScreenWidth(window) * 0.75f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
