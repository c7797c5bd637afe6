/*
 * Null-tolerant string helpers: substring extraction between markers, emptiness checks, and UTF-8
 * URL-encoding applied only when a string contains characters that take more than one byte.
 */
package com.garrozo.yl.ts.thread;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串处理相关方法
 * 
 */
public class StringUtils {

	
	/**
	 * 截取从start首次出现处到其后第num个expanded（含）为止的字符串，找不到时返回null
	 */
	public static String getContent(String str, String start, String expanded,
			int num) {
		// The end-marker search starts one character after the start match, and each extra repeat
		// continues one past the previous hit; e.g. str "xa1b2b3", start "a", expanded "b", num 2
		// gives idx1 1, then idx2 3 and 5, returning "a1b2b". A num of 1 or less uses the first
		// match.
		String ret = null;
		int idx1, idx2;
		if ((str != null) && (start != null) && (expanded != null)) {
			idx1 = str.indexOf(start);
			idx2 = str.indexOf(expanded, idx1 + 1);//里面传入的是第一个字符开始算的
			for (int n = 0; n < num - 1; n++)
				idx2 = str.indexOf(expanded, idx2 + 1);

			if ((idx1 != -1) && (idx2 != -1))
				ret = str.substring(idx1, idx2 + 1);
		}
		return ret;
	}

	/**
	 * check string null or ""
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * check string null or space
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * get text string, null -> ""
	 */
	public static String nullStrToEmpty(String str) {
		return str == null ? "" : str;
	}

	/**
	 * utf-8编码
	 */
	public static String utf8Encode(String str) {
		// Byte length equals char length only when every character encodes to one byte in the
		// platform charset, so plain ASCII such as "abc" is returned unchanged without encoding.
		if (!isEmpty(str) && str.getBytes().length != str.length()) {
			try {
				return URLEncoder.encode(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("UnsupportedEncodingException occurred. ",
						e);
			}
		}
		return str;
	}

	/**
	 * Same rule as the one-argument form, but returns str2 instead of throwing when UTF-8 is
	 * unavailable.
	 */
	public static String utf8Encode(String str, String str2) {
		if (!isEmpty(str) && str.getBytes().length != str.length()) {
			try {
				return URLEncoder.encode(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return str2;
			}
		}
		return str;
	}
}
