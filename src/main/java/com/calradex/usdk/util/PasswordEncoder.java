/*
 * Turns a password into its lowercase MD5 hex text through SignUtils.sign, so the text sent to the
 * server is the digest.
 */
package com.calradex.usdk.util;

/**
 * 密码发送给服务器前的编码: 不发送明文。
 */
public class PasswordEncoder {

	public static String encode(String password) {
		return SignUtils.sign(password);
	}
}
