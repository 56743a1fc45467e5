/*
 * AES-encrypts UTF-8 text and wraps the ciphertext with android.util.Base64, passing the caller's
 * flags to both encode and decode. ECB mode uses no IV, so the same plaintext and key always give
 * the same output.
 */
package com.welveza.bet.plug.enercy;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密：AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节（16 位 key 即 AES-128），
 * 明文按 UTF-8 编码；密文外层用 android.util.Base64，flags 即 Base64 的标志（DEFAULT、NO_WRAP 等，0 即 DEFAULT）。
 */
public class BackAES {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/** 加密，返回 Base64 文本的字节 */
	public static byte[] encrypt(String content, String key, int flags) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The key bytes are used directly, so keys of 16, 24 or 32 bytes are accepted and other
		// lengths throw.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
		return Base64.encode(encrypted, flags);
	}

	/** 解密 Base64 文本，返回明文 */
	public static String decrypt(String content, String key, int flags) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		// A wrong key or damaged text usually fails the padding check, and doFinal throws.
		byte[] decrypted = cipher.doFinal(Base64.decode(content, flags));
		return new String(decrypted, "UTF-8");
	}
}
