/*
 * Round-trips a six-digit PIN through RSAEncrypter with a freshly generated 2048-bit key pair. The
 * keys are passed in their standard encodings, X.509 for the public key and PKCS#8 for the private
 * key, and decryption must return exactly the original bytes.
 */
package cn.com.branerio.microSign.utils;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs on Android's crypto providers, which know the "RSA/None/PKCS1Padding" the app asks for. */
@RunWith(RobolectricTestRunner.class)
public class RSAEncrypterTest {

    @Test
    public void pinEncryptedWithThePublicKeyComesBackWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        byte[] pin = "123456".getBytes(StandardCharsets.UTF_8);

        byte[] encrypted = RSAEncrypter.encryptByPublicKey(pin, pair.getPublic().getEncoded());

        assertArrayEquals(pin, RSAEncrypter.decryptByPrivateKey(encrypted, pair.getPrivate().getEncoded()));
    }
}
