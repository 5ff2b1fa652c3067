/*
 * Provides the app's symmetric encryption and digests. encrypt runs the JCE cipher itself, while
 * the three digest methods only forward to the library.
 */
package cn.com.branerio.microSign.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's password scheme, encrypt: AES/ECB/PKCS5Padding under the given 16-character key,
 * Base64 without line breaks; the server decrypts it with the same key. The digests hand on to
 * blankj's EncryptUtils and give upper-case hex.
 */
public class EncryptUtils {

    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used as the raw AES key, so they must be 16, 24 or 32 bytes
        // long; init throws for any other length.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // PKCS5 pads to whole 16-byte blocks: 5 bytes of input give 16 bytes (24 Base64
        // characters), and exactly 16 bytes give 32 (44 characters). ECB uses no IV, so the same
        // data and key always give the same text.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String encryptMD5ToString(String data) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(data);
    }

    public static String encryptSHA256ToString(byte[] data) {
        return com.blankj.utilcode.util.EncryptUtils.encryptSHA256ToString(data);
    }

    public static String encryptHmacSHA256ToString(String data, String key) {
        return com.blankj.utilcode.util.EncryptUtils.encryptHmacSHA256ToString(data, key);
    }
}
