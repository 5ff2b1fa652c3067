/*
 * Device checks for biometric support: whether face unlock is enrolled on Huawei or Honor devices,
 * whether fingerprints are enrolled, and whether the system reports biometrics usable.
 * isBiometricAvailable checks face first, in the same order BiometricAuth uses to choose an
 * authenticator. It then falls back to fingerprint or BiometricManager checks by API level. The
 * Huawei face manager is cached in a static field across calls.
 */
package cn.com.branerio.biometric;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.hihonor.android.security.identity.FaceRecognition;
import com.huawei.facerecognition.FaceManager;
import com.huawei.facerecognition.HwFaceManagerFactory;

public class BiometricUtils {
    /**
     * Cached after the first successful lookup and cleared on any exception, so a failed lookup is
     * tried again on the next call.
     */
    private static FaceManager faceManager;

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer;
    }

    public static boolean hasFingerprint(Context context){
       return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }

    public static boolean hasHuaweiFace(Context context) {
        String manufacturer = BiometricUtils.getManufacturer();
        // Huawei devices qualify by manufacturer alone; Honor devices qualify only when
        // OsVersionUtil.isHarmonyOs() also returns true. The comparison ignores case, so "huawei"
        // and "Huawei" both match.
        if(manufacturer.equalsIgnoreCase("HUAWEI") || (manufacturer.equalsIgnoreCase("HONOR") && OsVersionUtil.isHarmonyOs())) {
            try {
                if (faceManager == null) {
                    faceManager = HwFaceManagerFactory.getFaceManager(context);
                }
                if (faceManager != null) {
                    boolean isFaceSupport;
                    boolean isEnrolled;
                    try {
                        FaceManager.FaceRecognitionCapability res = faceManager.getFaceRecognitionCapability();
                        // A null capability is read as no face support.
                        if (res == null) return false;
                        isFaceSupport = res.isSupport;
                        isEnrolled = res.isEnrolled;
                    } catch (NoSuchMethodError e) {
                        // 不支持 getFaceRecognitionCapability 时改用旧接口
                        isFaceSupport = faceManager.isHardwareDetected();
                        isEnrolled = faceManager.hasEnrolledTemplates();
                    }
                    // Needs both hardware support and an enrolled face; supported but not enrolled
                    // returns false.
                    return isFaceSupport && isEnrolled;
                }
            }catch (Exception e){
                faceManager = null;
            }
        }
       return  false;
    }

    public static boolean hasHonorFace(Context context) {
        // The Honor FaceRecognition API is queried only when OsVersionUtil.getSdkVersion() is at
        // least 35. Below that the method returns false without touching it.
        if (OsVersionUtil.getSdkVersion() >= 35) {
            return FaceRecognition.getFaceRecognition(context.getApplicationContext()).hasEnrolledTemplates();
        }
        return false;
    }

    public static boolean hasFingerprintFeature(Context context){
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    public static boolean isKeyguardSecure2(Context context){
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        // True when the lock screen is secured by a PIN, pattern or password; the fingerprint
        // branch requires this.
        return keyguardManager.isKeyguardSecure();
    }

    public static boolean isBiometricAvailable(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)  return  false;
        if(hasHonorFace(context))  return  true; // 荣耀面容
        if (hasHuaweiFace(context)) return true; // 华为面容
        // API 28 falls in this fingerprint branch, while BiometricAuth picks PromptAuthenticator
        // from API 28 on. API 29 and above ask BiometricManager instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // FingerPrint 需要处理锁屏
            return BiometricUtils.hasFingerprintFeature(context) &&
                   BiometricUtils.hasFingerprint(context) &&
                   BiometricUtils.isKeyguardSecure2(context);
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            BiometricManager biometricManager = (BiometricManager) context.getSystemService(Context.BIOMETRIC_SERVICE);
            // Only BIOMETRIC_SUCCESS counts; codes such as no hardware or nothing enrolled give
            // false.
            return  biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        }
        return  false;
    }

}
