package com.ty.homesick.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Request signing, query strings and DES encryption for the reset-password calls.
 */
public class DESUtil
{
	/**
	 * The DES key shared with the server. The first commit does not hold it, so it is left unset:
	 * encryptDES refuses without it and requests are signed over their parameters alone.
	 */
	public static String secret;

	/**
	 * Parameters sorted by name as k=v joined by '&', values URL-encoded (UTF-8).
	 */
	public static String getNormalParameter(Map<String, String> map)
	{
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys)
		{
			String value = map.get(key) == null ? "" : map.get(key);
			if (sb.length() > 0)
			{
				sb.append('&');
			}
			try
			{
				sb.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
			} catch (Exception e)
			{
				sb.append(key).append('=').append(value);
			}
		}
		return sb.toString();
	}

	/**
	 * Signature: lowercase hex MD5 of the sorted k=v&... string of the raw values followed by the
	 * secret (nothing while the secret is unset).
	 */
	public static String getSecuritParameters(Map<String, String> map)
	{
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys)
		{
			if (sb.length() > 0)
			{
				sb.append('&');
			}
			sb.append(key).append('=').append(map.get(key) == null ? "" : map.get(key));
		}
		if (secret != null)
		{
			sb.append(secret);
		}
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
			{
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * DES (ECB, PKCS5 padding) of the UTF-8 text under key, as Base64 without line breaks.
	 */
	public static String encryptDES(String encryptString, String encryptKey) throws Exception
	{
		if (encryptKey == null)
		{
			throw new IllegalStateException("no DES key");
		}
		DESKeySpec spec = new DESKeySpec(encryptKey.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return Base64.encodeToString(cipher.doFinal(encryptString.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
