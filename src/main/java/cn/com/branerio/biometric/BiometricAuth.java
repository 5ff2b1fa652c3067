/*
 * Entry point that picks a biometric authenticator for the device and starts it. Callers build a
 * BiometricConfig, whose build() stores it in the static config field and returns the single
 * shared instance. authenticate then creates a fresh authenticator from that config and runs it
 * with a CancellationSignal. Because config is static, a later build() replaces the settings for
 * every user of the shared instance.
 */
package cn.com.branerio.biometric;

import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class BiometricAuth {

    private static BiometricAuth instance ;
    /**
     * Static and overwritten by each withConfig call, so all callers share the most recently built
     * configuration.
     */
    private static BiometricConfig config;

    private BiometricAuthenticator authenticator;
    private CancellationSignal cancelSignal;

    private BiometricAuth(){}

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static BiometricConfig newBuilder(){
        return  new BiometricConfig();
    }

    /**
     * Called on every authenticate, so the choice is made again each time. Only
     * FingerprintAuthenticator receives the dialog from the config.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createAuthenticator(FragmentActivity activity, ABiometricDialog dialog){
        // 按设备能力选择认证实现：荣耀面容、华为面容、系统生物识别、指纹
        if (BiometricUtils.hasHonorFace(activity)) {
            authenticator = new HonorFaceAuthenticator(activity, config);
        } else {
            boolean hasHuaweiFace = BiometricUtils.hasHuaweiFace(activity);
            Log.e("TAG", "createImp: " + hasHuaweiFace);
            if (hasHuaweiFace) {
                authenticator = new HuaweiFaceAuthenticator(activity, config);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android 9 及以上
                authenticator = new PromptAuthenticator(activity, config);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6 ~ 8 使用 FingerprintManager
                authenticator = new FingerprintAuthenticator(activity, dialog, config);
            }
        }
    }


    /**
     * Creates the shared instance lazily inside a class-level lock, re-checking for null so that
     * two racing callers don't both construct one.
     */
    private static BiometricAuth getInstance(){
        if (instance  == null ) {
            synchronized (BiometricAuth.class){
                if (instance == null ) instance = new BiometricAuth();
            }
        }
        return  instance;
    }



    static BiometricAuth withConfig(BiometricConfig config){
        BiometricAuth.config =config;
        return  BiometricAuth.getInstance();
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private void startCancellation(){
        // A CancellationSignal stays cancelled once cancel() is called, so a spent signal is
        // replaced while an unspent one is reused across calls.
        if (cancelSignal == null ) cancelSignal = new CancellationSignal();
        if (cancelSignal.isCanceled()) cancelSignal = new CancellationSignal();
        authenticator.authenticate2(cancelSignal);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void  authenticate(FragmentActivity activity){
        // createAuthenticator must run before startCancellation, which calls authenticate2 on the
        // field that createAuthenticator sets.
        createAuthenticator(activity,config.getDialog());
        startCancellation();
    }

}
