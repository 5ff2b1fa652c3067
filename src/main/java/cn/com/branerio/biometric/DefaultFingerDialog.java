/*
 * Default dialog for the fingerprint path: it shows a title, a description and a cancel button. It
 * reacts to authenticator events by showing a retry status, swapping in the help text and shaking
 * the message line. Texts come from BiometricConfig through the arguments bundle set in
 * newInstance and are applied in onCreateView, which also builds the shake animator. The show
 * methods therefore assume the view already exists. Every close goes through
 * ABiometricDialog.onDismiss to the listener that FingerprintAuthenticator installs.
 */
package cn.com.branerio.biometric;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

@RequiresApi(api = Build.VERSION_CODES.M)
public class DefaultFingerDialog extends ABiometricDialog implements View.OnClickListener {


    private TextView statusView;
    private TextView messageView;
    private ObjectAnimator shakeAnimator;


    /**
     * Public, as the framework recreates the fragment through it; instances come from
     * newInstance, where the texts travel in the arguments bundle and survive recreation.
     */
    public DefaultFingerDialog(){
    }

    public static DefaultFingerDialog newInstance( BiometricConfig config){
        DefaultFingerDialog dialog = new DefaultFingerDialog();
        Bundle bundle = new Bundle();
        // The keys title, des and negativeText must match the ones read in onCreateView.
        bundle.putString("title",config.getTitle());
        bundle.putString("des",config.getDescription());
        bundle.putString("negativeText",config.getNegativeText());
        dialog.setArguments(bundle);
        return  dialog;
    }

    @Override
    public void showError(String error) {
        // Allows state loss, so an error that arrives after the host saved its state still closes
        // the dialog. The error text itself is not shown.
        dismissAllowingStateLoss();
    }

    @Override
    public void showHelp(String help) {
        statusView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        // The status line switches to a fixed retry text, replacing the title set in onCreateView.
        statusView.setText("\u8bf7\u91cd\u8bd5");
        // 提示内容变化时抖动一次
        if (!TextUtils.isEmpty(help) && !messageView.getText().toString().trim().equals(help.trim()) && !shakeAnimator.isRunning())  shakeAnimator.start();
        // Set after the shake check, so the check compares against the previous message. Because
        // of trimming, "Hold still " after "Hold still" causes no shake but still replaces the
        // text.
        messageView.setText(help);
    }

    @Override
    public void showFailed() {
        statusView.setText("\u8bf7\u91cd\u8bd5");
        messageView.setVisibility(View.VISIBLE);
        // A failed match shakes the message unless a shake is already playing, so rapid failures
        // don't restart it midway.
        if (!shakeAnimator.isRunning())  shakeAnimator.start();
    }

    @Override
    public void showSucceed() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the negative button uses this listener. Dismissing here is what
        // FingerprintAuthenticator's dismiss listener treats as a user cancel.
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the layout params on the layout's root are not applied.
        View view =  inflater.inflate(LayoutIds.layoutSecondary,null);
        statusView = view.findViewById(ViewIds.statusView);
        messageView = view.findViewById(ViewIds.messageView);
        TextView negative  = view.findViewById(ViewIds.negativeButton);
        negative.setOnClickListener(this);
        if(getArguments()!=null){
            statusView.setText(getArguments().getString("title"));
            messageView.setText(getArguments().getString("des"));
            negative.setText(getArguments().getString("negativeText"));
        }
        // Moves the message from +20 to -20 px on X. A repeat count of 1 plays it twice at 500 ms
        // each, so one shake lasts about a second.
        shakeAnimator = ObjectAnimator.ofFloat(messageView,View.TRANSLATION_X,20f,-20f);
        shakeAnimator.setRepeatCount(1);
        shakeAnimator.setDuration(500);
        return  view;

    }
}
