package com.calradex.usdk.util;

import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * Url工具
 */
public class UrlUtils {

	/**
	 * 编码url字符串。
	 * 
	 * @param urlString
	 *            待编码的url字符串
	 * @return 编码后的字符串
	 */
	public static String encode(String urlString) {
		// Null or empty gives "". Form encoding turns spaces into "+", which become "%20", e.g. "a
		// b" -> "a%20b"; a literal "+" is already "%2B" and stays so. This overload uses the
		// platform default charset.
		return (TextUtils.isEmpty(urlString) ? ""
				: URLEncoder.encode(urlString).replace("+", "%20"));
	}
}
