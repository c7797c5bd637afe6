/*
 * Computes the MD5 digest of a string's platform-default bytes and returns it as 32 uppercase hex
 * characters.
 */
package com.garrozo.yl.ts.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * 返回字符串的MD5值（大写十六进制）
	 ***/
	public final static String MD5(String s) {
		char hexDigits[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		char str[] = null;
		try 
		{
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			str = new char[j * 2];
			int k = 0;
			// Each digest byte gives two hex digits, high nibble first; the & 0xf masks the
			// sign-extended shift, so byte 0xAB (-85) yields "AB".
			for (int i = 0; i < j; i++) 
			{
				byte byte0 = md[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
		}
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		}
		return new String(str);
	}
}
