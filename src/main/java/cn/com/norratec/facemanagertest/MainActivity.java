/*
 * Runs one face authentication attempt when the activity first resumes, with a cancel dialog over
 * it, then reports the outcome and finishes. onCreate reads the isLogin flag from the intent, and
 * onResume calls startAuthentication once. startAuthentication builds the callback, calls
 * authenticateFace to check capability and start the device face manager, then shows the dialog.
 * The error, failure and success callbacks and the dialog's cancel button all end in
 * finishWithResult, which dismisses the dialog, posts an AuthResultEvent on the default EventBus
 * and closes the activity.
 */
package cn.com.norratec.facemanagertest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.com.branerio.biometric.LayoutIds;

import com.huawei.facerecognition.FaceManager;
import com.huawei.facerecognition.HwFaceManagerFactory;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends Activity {

    private boolean isLogin;
    private FaceCancelDialog dialog;

    private void startAuthentication() {
        // The signal is created only on API 16 and above; below that it stays null and is passed
        // as null to authenticateFace.
        CancellationSignal cancellationSignal = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cancellationSignal = new CancellationSignal();
        }

        // Callback object for authentication
        FaceManager.AuthenticationCallback authenticationCallback = new FaceManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                finishWithResult(-1);
            }

            // Help messages are ignored, so the attempt keeps running and the activity stays open.
            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            }

            @Override
            public void onAuthenticationFailed() {
                finishWithResult(-2);
            }

            @Override
            public void onAuthenticationSucceeded(FaceManager.AuthenticationResult result) {
                finishWithResult(0);
            }
        };

        // Effectively final copy so the anonymous cancel listener can capture the signal.
        CancellationSignal finalCancellationSignal = cancellationSignal;

        // Authentication starts before the dialog is built, so the dialog field is assigned only
        // after this call returns.
        authenticateFace(cancellationSignal,authenticationCallback);

        dialog = new FaceCancelDialog(this);
        dialog.setCancelListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Cancels the pending authentication only if it is not already cancelled, then
                // reports -3 in either case.
                if (!finalCancellationSignal.isCanceled()) {
                    finalCancellationSignal.cancel();
                }

                finishWithResult(-3);
            }
        });
        dialog.show();
    }


    /**
     * Starts authentication only when the device reports both face support and enrolled templates;
     * otherwise it shows a toast explaining which check failed. Support and enrollment come from
     * the capability object when available, or from the two separate queries when it is not.
     */
    private void authenticateFace(CancellationSignal cancellationSignal,
                                 FaceManager.AuthenticationCallback callback){
        boolean support = false;
        boolean hasTemplates = false;

        FaceManager faceManager = HwFaceManagerFactory.getFaceManager(getApplicationContext());
        if (faceManager != null) {
            try {
                FaceManager.FaceRecognitionCapability faceRecognitionCapability = faceManager.getFaceRecognitionCapability();
                // A null capability ends the check silently, with no toast and no authentication.
                if (faceRecognitionCapability == null)
                    return;
                support = faceRecognitionCapability.isSupport;
                hasTemplates = faceRecognitionCapability.isEnrolled;
            } catch (NoSuchMethodError e) {
                support = faceManager.isHardwareDetected();
                hasTemplates = faceManager.hasEnrolledTemplates();
            }

            if (support){

                if (hasTemplates) {
                    // Results arrive through the callback built in startAuthentication, and the
                    // caller's signal lets the cancel button stop the attempt.
                    faceManager.authenticate(null,cancellationSignal, 0, callback, null);
                }else {
                    ToastUtil.showToast(this, "No enrolled face", Toast.LENGTH_SHORT);
                }
            }else {
                ToastUtil.showToast(this, "This device does not support face recognition", Toast.LENGTH_SHORT);
            }
        }else {
            ToastUtil.showToast(this, "Current version does not support face authentication", Toast.LENGTH_SHORT);
        }
    }


    private void finishWithResult(int resultCode) {
        // 0：成功，-1：出错，-2：鉴权失败，-3：取消
        dialog.dismiss();
        // isLogin is echoed back unchanged so subscribers can tell which flow launched this
        // attempt.
        AuthResultEvent event = new AuthResultEvent(isLogin, resultCode);
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutPrimary);
        // The transparent background and no-limits flag let the window extend past the screen
        // bounds without painting a background of its own.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        Intent intent = getIntent();
        // A missing extra gives false.
        isLogin = intent.getBooleanExtra("isLogin", false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume starts the attempt and its dialog; a later one finds it running.
        if (dialog == null) startAuthentication();
    }
}
