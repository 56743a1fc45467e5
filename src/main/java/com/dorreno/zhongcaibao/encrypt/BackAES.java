/*
 * Encrypts and decrypts message bodies with AES and carries the ciphertext as Base64 text, using
 * its own encoder and decoder instead of a platform class. encrypt runs the cipher and then
 * encode, which builds padded groups of four characters and optionally wraps the lines. decrypt
 * runs decode first, which skips whitespace and stops at the first pad, and then the cipher. The
 * alphabet and pad character come from Shared.
 */
package com.dorreno.zhongcaibao.encrypt;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文体加解密：AES/ECB/PKCS5Padding，密钥为 16 位密钥串的 UTF-8 字节，明文为 UTF-8，
 * 密文以 Base64 文本传输（字母表与填充符见 Shared）。
 * 纯 Java，客户端与测试服务器共用。
 *
 * 参数 flags 与 android.util.Base64 的标志同值：0（DEFAULT）每 76 个字符换行一次（"\n"，末尾也有），
 * 带 "=" 填充；NO_PADDING(1) 不填充，NO_WRAP(2) 不换行，CRLF(4) 换行用 "\r\n"。
 * 解码时忽略空白字符。
 */
public class BackAES {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static final int NO_PADDING = 1;
	private static final int NO_WRAP = 2;
	private static final int CRLF = 4;
	private static final int LINE_LENGTH = 76;

	/**
	 * 加密
	 * @param text  明文
	 * @param key   16 位密钥
	 * @param flags Base64 标志
	 * @return 密文的 Base64 文本（ASCII 字节）
	 */
	public static byte[] encrypt(String text, String key, int flags) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The key bytes go straight into the spec with no derivation, so the key must be 16, 24 or
		// 32 UTF-8 bytes or init throws.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
		// Base64 text is pure ASCII, so each character becomes exactly one byte.
		return encode(data, flags).getBytes("US-ASCII");
	}

	/**
	 * 解密
	 * @param base64 密文的 Base64 文本
	 * @param key    16 位密钥
	 * @param flags  Base64 标志
	 * @return 明文
	 */
	public static String decrypt(String base64, String key, int flags) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		// decode accepts wrapped or unwrapped, padded or unpadded text alike, so any flags used by
		// encrypt round-trip.
		byte[] data = cipher.doFinal(decode(base64));
		return new String(data, "UTF-8");
	}

	private static String encode(byte[] data, int flags) {
		StringBuilder sb = new StringBuilder();
		// Each 3-byte group becomes 4 characters. n is the number of bytes left, so only the final
		// group can hold 1 or 2.
		for (int i = 0; i < data.length; i += 3) {
			int n = data.length - i;
			// Packs up to three bytes into a 24-bit value, high byte first; missing bytes stay
			// zero.
			int b = (data[i] & 0xff) << 16;
			if (n > 1) {
				b |= (data[i + 1] & 0xff) << 8;
			}
			if (n > 2) {
				b |= data[i + 2] & 0xff;
			}
			// The top two 6-bit fields always exist, because every group has at least one byte.
			sb.append(Shared.chars.charAt((b >> 18) & 0x3f));
			sb.append(Shared.chars.charAt((b >> 12) & 0x3f));
			// Example: a final group of 1 byte gives 2 characters plus two pads, and 2 bytes give
			// 3 characters plus one pad. NO_PADDING drops the pads.
			if (n > 1) {
				sb.append(Shared.chars.charAt((b >> 6) & 0x3f));
			} else if ((flags & NO_PADDING) == 0) {
				sb.append(Shared.pad);
			}
			if (n > 2) {
				sb.append(Shared.chars.charAt(b & 0x3f));
			} else if ((flags & NO_PADDING) == 0) {
				sb.append(Shared.pad);
			}
		}
		// Empty input returns empty text even when wrapping is on, so no lone newline is produced.
		if ((flags & NO_WRAP) != 0 || sb.length() == 0) {
			return sb.toString();
		}
		String newline = (flags & CRLF) != 0 ? "\r\n" : "\n";
		StringBuilder wrapped = new StringBuilder();
		// Every line, including the last, ends with the newline. For example, 100 characters
		// become 76, a newline, 24 and a newline.
		for (int i = 0; i < sb.length(); i += LINE_LENGTH) {
			wrapped.append(sb, i, Math.min(i + LINE_LENGTH, sb.length()));
			wrapped.append(newline);
		}
		return wrapped.toString();
	}

	private static byte[] decode(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// bits gathers 6 bits per character, and count tracks how many of the 4 characters in a
		// group have been read.
		int bits = 0;
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Decoding stops at the first pad; anything after it is ignored.
			if (c == Shared.pad) {
				break;
			}
			if (Character.isWhitespace(c)) {
				continue;
			}
			// The character's index in the alphabet is its 6-bit value; a character outside the
			// alphabet is rejected.
			int v = Shared.chars.indexOf(c);
			if (v < 0) {
				throw new IllegalArgumentException("bad base-64");
			}
			bits = (bits << 6) | v;
			count++;
			// Four characters hold 24 bits, which are written as three bytes before the group
			// resets.
			if (count == 4) {
				out.write((bits >> 16) & 0xff);
				out.write((bits >> 8) & 0xff);
				out.write(bits & 0xff);
				bits = 0;
				count = 0;
			}
		}
		// Three leftover characters carry 18 bits: 16 data bits plus 2 filler bits, so shifts of
		// 10 and 2 give the two bytes.
		if (count == 3) {
			out.write((bits >> 10) & 0xff);
			out.write((bits >> 2) & 0xff);
		} else if (count == 2) {
			out.write((bits >> 4) & 0xff);
		} else if (count == 1) {
			throw new IllegalArgumentException("bad base-64");
		}
		return out.toByteArray();
	}
}
