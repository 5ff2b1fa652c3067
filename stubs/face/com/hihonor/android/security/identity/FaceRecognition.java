/*
 * Stand-in for Honor's face recognition service (a device API, not served). A simulated device with
 * no face enrolled until a test says so (setEnrolled); presentFace and reportError play the running
 * authentication's outcome. A cancelled signal ends the running authentication.
 */
package com.hihonor.android.security.identity;

import android.content.Context;
import android.os.CancellationSignal;

public class FaceRecognition {
    private static final FaceRecognition DEVICE = new FaceRecognition();
    private boolean enrolled;
    private AuthenticationCallback running;

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationFailed() {
        }

        public void onAuthenticationHelp(int acquireInfo, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded() {
        }
    }

    public static FaceRecognition getFaceRecognition(Context context) {
        return DEVICE;
    }

    public boolean hasEnrolledTemplates() {
        return enrolled;
    }

    public void authenticate(CancellationSignal cancel, AuthenticationCallback callback) {
        running = callback;
        cancel.setOnCancelListener(() -> {
            if (running == callback) {
                running = null;
            }
        });
    }

    /** Device simulation: whether a face is enrolled. */
    public void setEnrolled(boolean enrolled) {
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
            callback.onAuthenticationSucceeded();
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
