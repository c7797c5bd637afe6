package com.talnevio.ring.https;

import com.talnevio.ring.model.UploadMsgModel;

import org.apache.http.client.ClientProtocolException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Uploads a local recording to object storage with the signed form policy the server handed out
 * (/iface/token/aliyun), as a multipart POST.
 */
public class UpdataEntity {

	/**
	 * @return the url of the uploaded file, or null when the storage refused it
	 */
	public static String post(String localPath, UploadMsgModel model) throws InvalidKeyException,
			NoSuchAlgorithmException, ClientProtocolException, IOException {
		File file = new File(localPath);
		String key = (model.getDir() == null ? "" : model.getDir()) + UUID.randomUUID().toString() + "."
				+ (model.getSuffix() == null ? "mp3" : model.getSuffix());
		String boundary = "----talnevio" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(model.getHost()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		int code;
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			field(out, boundary, "key", key);
			field(out, boundary, "policy", model.getPolicy());
			field(out, boundary, "OSSAccessKeyId", model.getAccessid());
			field(out, boundary, "success_action_status", "200");
			field(out, boundary, "signature", model.getSignature());
			out.writeBytes("--" + boundary + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"");
			out.write(file.getName().getBytes("UTF-8"));
			out.writeBytes("\"\r\n");
			out.writeBytes("Content-Type: " + (model.getContentType() == null ? "audio/mp3" : model.getContentType()) + "\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.close();
			code = conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
		if (code == 200 || code == 204) {
			String host = model.getHost().endsWith("/") ? model.getHost() : model.getHost() + "/";
			return host + key;
		}
		return null;
	}

	private static void field(DataOutputStream out, String boundary, String name, String value) throws IOException {
		if (value == null) {
			return;
		}
		out.writeBytes("--" + boundary + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		out.write(value.getBytes("UTF-8"));
		out.writeBytes("\r\n");
	}
}
