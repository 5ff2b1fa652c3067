/*
 * Stand-in for Huawei's face recognition service (com.huawei.facerecognition, a device API, not
 * served). It is a simulated device: by default it has no face hardware; a test sets what the device
 * has (setCapability) and plays the face in front of the camera (presentFace, reportError) while an
 * authentication is running. A cancelled signal ends the running authentication.
 */
package com.huawei.facerecognition;

import android.os.CancellationSignal;
import android.os.Handler;

public class FaceManager {
    private boolean hardware;
    private boolean enrolled;
    private AuthenticationCallback running;

    public static class FaceRecognitionCapability {
        public boolean isSupport;
        public boolean isEnrolled;
    }

    public static class CryptoObject {
    }

    public static class AuthenticationResult {
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        public void onAuthenticationFailed() {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }
    }

    public FaceRecognitionCapability getFaceRecognitionCapability() {
        FaceRecognitionCapability capability = new FaceRecognitionCapability();
        capability.isSupport = hardware;
        capability.isEnrolled = enrolled;
        return capability;
    }

    public boolean isHardwareDetected() {
        return hardware;
    }

    public boolean hasEnrolledTemplates() {
        return enrolled;
    }

    public void authenticate(CryptoObject crypto, CancellationSignal cancel, int flags, AuthenticationCallback callback, Handler handler) {
        running = callback;
        if (cancel != null) {
            cancel.setOnCancelListener(() -> {
                if (running == callback) {
                    running = null;
                }
            });
        }
    }

    /** Device simulation: what face hardware the device has and whether a face is enrolled. */
    public void setCapability(boolean hardware, boolean enrolled) {
        this.hardware = hardware;
        this.enrolled = enrolled;
        running = null;
    }

    /** Device simulation: a face is shown to the running authentication; it matches or not. */
    public void presentFace(boolean matches) {
        AuthenticationCallback callback = running;
        if (callback == null) {
            return;
        }
        if (matches) {
            running = null;
            callback.onAuthenticationSucceeded(new AuthenticationResult());
        } else {
            callback.onAuthenticationFailed();
        }
    }

    /** Device simulation: the running authentication stops with an error. */
    public void reportError(int errMsgId, CharSequence errString) {
        AuthenticationCallback callback = running;
        running = null;
        if (callback != null) {
            callback.onAuthenticationError(errMsgId, errString);
        }
    }
}
