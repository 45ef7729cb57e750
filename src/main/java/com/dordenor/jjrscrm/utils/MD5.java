/*
 * Hashes text for password sending by applying MD5 three times. md5 encodes the input as UTF-8 and
 * renders the 16-byte digest as 32 lowercase hex characters; threeTimesMD5 feeds each hex result
 * back into md5.
 */
package com.dordenor.jjrscrm.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具：密码发送前做三次 MD5（每次对上一次的小写十六进制结果再做 MD5）。
 */
public class MD5 {

	/** 字符串（UTF-8）的 MD5，32 位小写十六进制 */
	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : bytes) {
				// Masks the signed byte to 0–255; for example byte -1 becomes 255, printed as
				// "ff".
				int v = b & 0xff;
				// Values below 16 get a leading 0, so 0x0a prints as "0a" and the result is always
				// 32 characters.
				if (v < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide both MD5 and UTF-8, so these branches only wrap a
			// checked exception.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 三次 MD5：md5(md5(md5(text)))，null 按空串处理 */
	public static String threeTimesMD5(String text) {
		String result = text == null ? "" : text;
		for (int i = 0; i < 3; i++) {
			result = md5(result);
		}
		return result;
	}
}
