/*
 * Values read across the SDK: the password-scheme cipher key, the payment app and mini program
 * ids, and the push app key. Only WECHAT_APP_ID is mutable, so readers see the last value
 * assigned.
 */
package cn.com.branerio.microSign.constants;

public class Constants {
    /**
     * Key of the app's password scheme (EncryptUtils.encrypt): 16 characters, an AES-128 key.
     */
    public static final String L_KEY = "JsGdcaSign@2024!";

    /**
     * Replaced by the app id of the server's prepay info when a payment starts.
     */
    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Original id of the payment mini program.
     */
    public static final String WECHAT_MINI_PROGRAM = "YOUR_MINI_PROGRAM_ID";

    /**
     * App key the push registration is sent with.
     */
    public static final String JPUSH_APP_KEY = "YOUR_JPUSH_APP_KEY";
}
