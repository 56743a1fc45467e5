/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16-byte digest as 32 hex characters,
 * choosing the digit table by case.
 */
package com.dorreno.zhongcaibao.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要：对字符串的 UTF-8 字节求 MD5，返回 32 位十六进制字符串。
 * 纯 Java，客户端与测试服务器共用。
 */
public class MD5 {

	private static final char[] LOWER_DIGITS = "0123456789abcdef".toCharArray();
	private static final char[] UPPER_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * @param strObj    原文
	 * @param lowerCase true 返回小写十六进制，false 返回大写
	 * @return 32 位十六进制 MD5
	 */
	public static String GetMD5Code(String strObj, boolean lowerCase) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(strObj.getBytes("UTF-8"));
			char[] digits = lowerCase ? LOWER_DIGITS : UPPER_DIGITS;
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// High nibble first: byte 0x3c becomes '3' then 'c'. The mask removes the sign
				// bits that the shift copies in from a negative byte.
				out[i * 2] = digits[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = digits[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Java runtimes are required to provide MD5 and UTF-8, so the checked exceptions are
			// rethrown unchecked.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
