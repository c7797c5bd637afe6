package com.zennovex.school.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;

import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Blocking HTTP calls: form POSTs (UTF-8) and GETs. A status other than 200 throws.
 */
public class HttpUtil {
	private static final int TIMEOUT = 15000;

	public static String post(String url, List<NameValuePair> params) throws Exception {
		HttpPost httpPost = new HttpPost(url);
		if (params != null) {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		}
		return EntityUtils.toString(execute(httpPost), HTTP.UTF_8);
	}

	public static JSONArray postJsonArray(String url, List<NameValuePair> params) throws Exception {
		return new JSONArray(post(url, params));
	}

	public static JSONObject postJsonObject(String url, List<NameValuePair> params) throws Exception {
		return new JSONObject(post(url, params));
	}

	public static byte[] getBytes(String url) throws Exception {
		return EntityUtils.toByteArray(execute(new HttpGet(url)));
	}

	/** Loads a picture off the main thread; the handler gets it on the main thread. */
	public static void getBitmap(final String url, final BitmapHandler handler) {
		AsyncUtil.goAsync(new Callable<Bitmap>() {
			@Override
			public Bitmap call() throws Exception {
				byte[] data = getBytes(url);
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}, new Callback<Bitmap>() {
			@Override
			public void onHandle(Bitmap bitmap) {
				if (bitmap != null) {
					handler.handle(bitmap);
				}
			}
		});
	}

	private static org.apache.http.HttpEntity execute(HttpUriRequest request) throws Exception {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// https through the older SocketFactory interface, which both Android's and httpclient's SSLSocketFactory implement
		httpclient.getConnectionManager().getSchemeRegistry()
				.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
		try {
			HttpResponse response = httpclient.execute(request);
			int code = response.getStatusLine().getStatusCode();
			if (code != 200) {
				throw new java.io.IOException("HTTP " + code + " " + request.getURI());
			}
			return new BufferedHttpEntity(response.getEntity());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
}
