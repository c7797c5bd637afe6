// Stand-in for the campus-portal JNI bridge (com.solnezo.MobelWlan.GhcaJni over the vendor's libghca-jni.so): the same
// static calls, speaking plain HTTP to the portal at http://<server>/portal/* (the stand-in portal server). Answers:
// 0 logged in, -1 refused (getConErrorInfo() holds the portal's message), -2 network error or timeout,
// 3 QR code accepted, -3 QR code refused.
package com.solnezo.MobelWlan;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

public class GhcaJni {
	private static final int VERSION = 1;
	private static final int TIMEOUT = 5000;

	private static volatile String conErrorInfo = "";

	private GhcaJni() {
	}

	public static int getVersion() {
		return VERSION;
	}

	public static String getConErrorInfo() {
		return conErrorInfo;
	}

	public static int login(String user, String pwd, String ip, String server, String ver, String os, String model,
			String baseband, String screen, String imei, String phone, Context context) {
		return call(server, "/portal/login", "user", user, "pwd", pwd, "ip", ip, "ver", ver, "os", os, "model", model,
				"baseband", baseband, "screen", screen, "imei", imei, "phone", phone);
	}

	public static int codeLogin(int isLogin, String code, String user, String pwd, String ip, String server, String ver,
			String os, String model, String baseband, String screen, String imei, String phone, Context context) {
		return call(server, "/portal/codelogin", "islogin", String.valueOf(isLogin), "code", code, "user", user,
				"pwd", pwd, "ip", ip, "ver", ver, "os", os, "model", model, "baseband", baseband, "screen", screen,
				"imei", imei, "phone", phone);
	}

	public static int logout(String ip, String server, Context context) {
		return call(server, "/portal/logout", "ip", ip);
	}

	/** 6 online, 5 on the campus network but not logged in, 7 reached from another network, 3 timeout, 8 error. */
	public static int getOnlineState(String ip, String server, Context context) {
		try {
			JSONObject reply = post(server, "/portal/status", "ip", ip);
			String state = reply.optString("state");
			if ("online".equals(state)) {
				return 6;
			}
			if ("offline".equals(state)) {
				return 5;
			}
			if ("outside".equals(state)) {
				return 7;
			}
			return 8;
		} catch (SocketTimeoutException e) {
			return 3;
		} catch (IOException e) {
			return 8;
		} catch (JSONException e) {
			return 8;
		}
	}

	private static int call(String server, String path, String... params) {
		try {
			JSONObject reply = post(server, path, params);
			conErrorInfo = reply.optString("msg", "");
			return reply.getInt("code");
		} catch (IOException e) {
			conErrorInfo = String.valueOf(e.getMessage());
			return -2;
		} catch (JSONException e) {
			conErrorInfo = "认证服务器应答无法识别";
			return -1;
		}
	}

	private static JSONObject post(String server, String path, String... params) throws IOException, JSONException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + server + path).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(bytes.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
