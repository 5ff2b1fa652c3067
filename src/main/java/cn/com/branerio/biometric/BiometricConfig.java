/*
 * Builder holding the settings for one biometric authentication: the result callback, the dialog
 * texts and an optional custom dialog. Each setter returns this for chaining. build() hands the
 * finished config to BiometricAuth as its shared static configuration.
 */
package cn.com.branerio.biometric;

import android.app.Application;
import android.os.Build;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.M)
public class BiometricConfig {
    private Application application;
    private AuthCallback callback;
    private String title;
    private String description;
    private String negativeText;
    private ABiometricDialog dialog;

    public BiometricAuth  build(){
        // The callback is the only required setting, because authenticators report every result
        // through it.
        if (callback  == null) throw  new RuntimeException("CompatFingerManager : FingerCheckCallback can not be null");
        return BiometricAuth.withConfig(this);
    }

    public AuthCallback getCallback() {
        return callback;
    }

    public String getDescription() {
        return description;
    }

    /**
     * When this is null, FingerprintAuthenticator falls back to a DefaultFingerDialog built from
     * the title, description and negative text.
     */
    public ABiometricDialog getDialog() {
        return dialog;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public String getTitle() {
        return title;
    }

    public BiometricConfig setApplication(Application application) {
        this.application = application;
        return this;
    }

    public BiometricConfig setCallback(AuthCallback callback) {
        this.callback = callback;
        return this;
    }

    public BiometricConfig setDescription(String description) {
        this.description = description;
        return this;
    }

    public BiometricConfig setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public BiometricConfig setTitle(String title) {
        this.title = title;
        return this;
    }


}
