package com.zaltatra.gather.common;

/** Hex MD5 of the device id and other strings the collector hashes. */
public class MD5 {
	/** Lowercase hex MD5 of the UTF-8 bytes; null for null. */
	public static String md5(String s) {
		return com.zennovex.school.common.MD5.md5(s);
	}
}
