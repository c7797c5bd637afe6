/*
 * Stand-in for the Huawei RCS SDK's CaaS message transport. sendMessage performs the HTTP request a
 * CaasMessage describes (fields by CaasHttp.HTTP_IE_*, over the instance's HTTP settings made with
 * UspCfg module 8) on a worker thread; the answer goes to the USP HTTP callback as message 2 with
 * the status code, body, ETag and Date, or as message 102 when no connection could be made.
 * sendBroadCast turns such a message into a local broadcast.
 */
package com.huawei.rcs.caassys;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.huawei.rcs.caashttp.CaasHttp;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CaasMessageHandle {
	private static final String[] METHODS = { "OPTIONS", "GET", "HEAD", "POST", "PUT", "DELETE", "TRACE", "CONNECT" };
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static int sendMessage(final CaasMessage msg, int instId, int module, final int httpType, final int objId) {
		if (msg == null || !UspHttp.isAllocated(objId)) {
			return 1;
		}
		final UspCfg cfg = new UspCfg(instId, 8);
		new Thread("caas-http-" + objId) {
			public void run() {
				UspHttp.deliver(request(msg, cfg, httpType, objId));
			}
		}.start();
		return 0;
	}

	public static int sendBroadCast(UspMessage uspMsg, String action, int msgType) {
		if (context == null) {
			return 1;
		}
		Intent intent = new Intent(action);
		intent.putExtra(CaasHttp.BROADCAST_MSG_IE_COOKIE, uspMsg.getObjId());
		intent.putExtra(CaasHttp.BROADCAST_MSG_IE_CAASMSG, uspMsg.getCaasMessage());
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		return 0;
	}

	private static String field(CaasMessage msg, UspCfg cfg, int ie) {
		String v = msg.getString(ie);
		return v != null ? v : cfg.getString(ie);
	}

	private static UspMessage request(CaasMessage msg, UspCfg cfg, int httpType, int objId) {
		CaasMessage rsp = new CaasMessage();
		HttpURLConnection conn = null;
		try {
			String host = field(msg, cfg, CaasHttp.HTTP_IE_SERVERADDR);
			if (host == null) {
				host = field(msg, cfg, CaasHttp.HTTP_IE_SERVERHOST);
			}
			String port = field(msg, cfg, CaasHttp.HTTP_IE_PORT);
			String uri = field(msg, cfg, CaasHttp.HTTP_IE_REQUESTURI);
			String scheme = httpType == CaasHttp.HTTP_TRANSTYPE_HTTPS ? "https" : "http";
			URL url = new URL(scheme + "://" + host + (port == null ? "" : ":" + port) + (uri == null ? "/" : uri));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			String method = field(msg, cfg, CaasHttp.HTTP_IE_METHOD);
			conn.setRequestMethod(method == null ? "GET" : METHODS[Integer.parseInt(method)]);
			String agent = field(msg, cfg, CaasHttp.HTTP_IE_USERAGENT);
			if (agent != null) {
				conn.setRequestProperty("User-Agent", agent);
			}
			String name = field(msg, cfg, CaasHttp.HTTP_IE_AUTHNAME);
			String pwd = field(msg, cfg, CaasHttp.HTTP_IE_AUTHPASSWORD);
			if (name != null && pwd != null) {
				conn.setRequestProperty("Authorization",
						"Basic " + Base64.encodeToString((name + ":" + pwd).getBytes("UTF-8"), Base64.NO_WRAP));
			}
			String body = field(msg, cfg, CaasHttp.HTTP_IE_CONTENTBODY);
			if (body != null) {
				conn.setRequestProperty("Content-Type", contentType(field(msg, cfg, CaasHttp.HTTP_IE_SUBCONTENTTYPE)));
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			rsp.setString(CaasHttp.HTTP_IE_STATCODE, String.valueOf(status));
			rsp.setString(CaasHttp.HTTP_IE_ETAG, conn.getHeaderField("ETag"));
			rsp.setString(CaasHttp.HTTP_IE_DATE, conn.getHeaderField("Date"));
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			rsp.setString(CaasHttp.HTTP_IE_CONTENTBODY, buf.toString("UTF-8"));
			return new UspMessage(2, objId, rsp);
		} catch (Exception e) {
			rsp.setString(CaasHttp.HTTP_IE_CONTENTBODY, String.valueOf(e));
			return new UspMessage(102, objId, rsp);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String contentType(String sub) {
		int s = sub == null ? CaasHttp.SUBCONTENTTYPE_PLAIN : Integer.parseInt(sub);
		switch (s) {
		case CaasHttp.SUBCONTENTTYPE_JSON:
			return "application/json; charset=UTF-8";
		case CaasHttp.SUBCONTENTTYPE_XML:
			return "application/xml; charset=UTF-8";
		case CaasHttp.SUBCONTENTTYPE_X_WWW_FORM_URLENCODED_XML:
			return "application/x-www-form-urlencoded";
		default:
			return "text/plain; charset=UTF-8";
		}
	}
}
