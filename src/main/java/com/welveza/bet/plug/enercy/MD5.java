/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the digest as 32 hex characters,
 * uppercasing the result when lowerCase is false.
 */
package com.welveza.bet.plug.enercy;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要：输入按 UTF-8 取字节，输出 32 位十六进制串。
 * lowerCase 为 true 时输出小写（0-9a-f），false 时输出大写（0-9A-F）。
 * 插件中所有调用都传 true：请求/响应的 AES 密钥（取第 8-24 位）、请求签名和密码都用小写。
 */
public class MD5 {

	public static String GetMD5Code(String strObj, boolean lowerCase) {
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(strObj.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking turns a negative byte into 0 to 255; -1 becomes 255 and then "ff".
				int v = b & 0xff;
				// toHexString drops leading zeros, so values below 0x10 get a '0' first: 0x0a
				// gives "0a", not "a".
				if (v < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			result = lowerCase ? sb.toString() : sb.toString().toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// null is returned only if MD5 or UTF-8 were missing, and Java runtimes are required to
		// provide both.
		return result;
	}
}
