/*
 * Single entry point every authenticator implements: start authentication, cancellable through the
 * given signal.
 */
package cn.com.branerio.biometric;

import android.os.CancellationSignal;
import android.support.annotation.NonNull;

public interface BiometricAuthenticator {

    void authenticate2(@NonNull CancellationSignal signal);
}
