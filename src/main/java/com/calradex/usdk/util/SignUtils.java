/*
 * Computes the MD5 digest of text encoded as UTF-8 and returns it as hex.
 */
package com.calradex.usdk.util;

import java.security.MessageDigest;

/**
 * 请求签名工具
 */
public class SignUtils {

	/**
	 * 签名: 内容UTF-8编码后的MD5, 32位小写十六进制。
	 */
	public static String sign(String content) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255, and %02x pads it to two digits,
				// e.g. byte -1 gives ff and byte 10 gives 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null content throws NullPointerException inside the try, and it is rethrown here
			// as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
