/*
 * Wraps the Java crypto API for one-shot RSA on byte arrays. decryptByPrivateKey builds a private
 * key from PKCS#8 DER bytes, and encryptByPublicKey builds a public key from X.509
 * SubjectPublicKeyInfo bytes. Each then runs a single Cipher.doFinal, and every JCA failure is
 * thrown to the caller unchanged.
 */
package cn.com.branerio.microSign.utils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAEncrypter {
	/**
	 * 使用私钥解密
	 * @param data              加密数据
	 * @param privateKeyPKCS8   PKCS#8格式的RSA私钥
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static byte[] decryptByPrivateKey(byte[] data ,byte[] privateKeyPKCS8)
			throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		//构造密钥
		PKCS8EncodedKeySpec pkcs8KeySpec =
				new PKCS8EncodedKeySpec(privateKeyPKCS8);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PrivateKey privateKey =
				keyFactory.generatePrivate(pkcs8KeySpec);
		// The transformation is just the algorithm name "RSA", so mode and padding are the
		// provider's defaults and must match how the data was encrypted. The input must be one
		// ciphertext block, e.g. 256 bytes for a 2048-bit key.
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(data);
	}

	/**
	 * 使用公钥加密
	 * @param data              待加密的数据
	 * @param publicKeyX509     X509格式的RSA公钥
	 * @return                  加密后的字节数组
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static byte[] encryptByPublicKey(byte[] data ,byte[] publicKeyX509)
			throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		/*PKCS1Padding*/
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyX509);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		// PKCS#1 v1.5 padding takes 11 bytes, so one call can encrypt at most the key size in
		// bytes minus 11, e.g. 256 − 11 = 245 bytes for a 2048-bit key; longer data makes doFinal
		// throw IllegalBlockSizeException.
		Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}
}
