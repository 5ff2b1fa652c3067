/*
 * Shows a dialog whose cancel button forwards its clicks to a listener that is set from outside.
 * Each show also makes the window background transparent, so only the dialog layout's own drawing
 * appears.
 */
package cn.com.norratec.facemanagertest;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import cn.com.branerio.biometric.LayoutIds;
import cn.com.branerio.biometric.ViewIds;

public class FaceCancelDialog extends Dialog {

    private View.OnClickListener cancelListener;

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public FaceCancelDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutDialog);

        findViewById(ViewIds.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so it can be set before or after
                // onCreate; with none set, a click does nothing.
                if (cancelListener != null)
                    cancelListener.onClick(v);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The background is applied after super.show on every show; a null window is skipped.
        Window window = getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
