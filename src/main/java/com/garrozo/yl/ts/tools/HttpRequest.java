/*
 * Sends GET or POST requests over HttpURLConnection and returns the response body as a UTF-8
 * string, or "" when an I/O error is reported. A cookie kept in the local httpcookie table is
 * attached to requests; for POST, a cookie saved on a different day of the month is deleted, and
 * without one a random tag plus MD5 check value is sent instead and the server's InitSuccess or
 * device cookies are extracted and stored. Errors and non-200 codes are logged through FillFacade.
 */
package com.garrozo.yl.ts.tools;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.format.Time;

import com.garrozo.yl.ts.db.SQLFacade;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Http网络通信类
 *
 */
public class HttpRequest {

	/**
	 * 根据URL访问网络地址，得到相应的页面
	 * 
	 * @param
	 *            url 要访问的Url地址
	 * @param
	 *            method 请求方式
	 * @param
	 *            body 请求内容
	 * @return String 页面的文本
	 */
	public static String OpenUrl(Context context, String url, String method,
			String body) {

		// GET请求把内容拼接到地址后面
		if (method.equals("GET")) {
			// The body is appended before newline and tab stripping, so GET URLs keep the body
			// exactly as passed; the stripping below only affects what POST writes.
			url += body;
		}
		String result = "";
		// 去掉请求内容中的换行和制表符
		if(body.contains("\n")||body.contains("\t"))
		{
			body=body.replace("\n", "").replace("\t", "");
		}
		try {
			/* 建立http连接 */
			String url0 = url.replace(" ", "%20");
			// Only spaces are escaped; other URL characters are sent as given.
			HttpURLConnection conn = (HttpURLConnection) new URL(url0)
					.openConnection();
			// The day of month in GMT+8 is the date stamp compared against and stored with the
			// cookie.
			Time t = new Time("GMT+8");
			t.setToNow(); // 取得系统时间

			// 查询数据库里面有没有cookies信息
			String temp[][] = null;
			// Row 0 is used: index 1 is sent as the cookie header and index 2 holds the day of
			// month written by the insert below.
			temp = SQLFacade.select("error","select * from httpcookie");

			// 如果是post请求
			if (!method.equals("GET")) {
			
				// cookie不是今天保存的就删除
				if (temp != null && Integer.parseInt(temp[0][2]) != t.monthDay) {
					SQLFacade.select("error","delete from httpcookie where id = 1");
					temp = null;
				}
				if (temp == null)// 没有cookies;
				{
					// Tag length is 30 to 79 characters, from nextInt(50) plus 30; the value is
					// the uppercase MD5 of the tag followed by the body's byte count, e.g. a
					// 12-byte body hashes tag + "12".
					String tag = getRandomString(
							new Random().nextInt(50) + 30);
					conn.setRequestProperty(
							"cookie",
							"tag=" + tag + ";value="
									+ MD5Util.MD5(tag + body.getBytes().length)
									+ ";");
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					/* 获取输出流，写入post数据中 */
					OutputStream os = conn.getOutputStream();
					os.write(body.getBytes("utf-8"));
					os.flush();
					// Reading the header fields completes the request after the body has been
					// written.
					String cookie = extractCookies(context, conn);
					if (cookie != null) {
						// sqlEscapeString quotes the cookie text; the day of month is stored as a
						// number for the next comparison.
						SQLFacade.query("error","insert into httpcookie (cookiecontent,datetime) values("+DatabaseUtils.sqlEscapeString(String.valueOf(cookie))+","+t.monthDay+")");
					}
				} else if (temp != null) {
					
					conn.setRequestProperty("cookie", temp[0][1]);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					/* 获取输出流，写入post数据中 */
					OutputStream os = conn.getOutputStream();
					os.write(body.getBytes("utf-8"));
					os.flush();
				}
			} else// 如果是get请求
			{
				// GET never expires or creates the cookie; it only reuses a stored one.
				if (temp != null) {

					conn.setRequestProperty("cookie", temp[0][1]);
				}
			}

			byte[] b = new byte[1024];
			InputStream is = null;

			try {
				/* 获取服务器响应返回的输入流 */
				int responseCode = conn.getResponseCode();
				// A non-200 code is logged and the body is still read from the normal input
				// stream.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();
				} else {
					FillFacade.query("Code=" + responseCode, true);
					is = conn.getInputStream();
				}

				result = readStream(b, is);// result为返回的字符串
			} finally {
				if (is != null) is.close();// 释放资源
				conn.disconnect();// 关闭连接
			}
		}
		catch (ProtocolException e) {
			// Each caught exception is reported and result stays "".
			FillFacade.query(FillFacade.Exception(e), true);
		} catch (UnsupportedEncodingException e) {
			FillFacade.query(FillFacade.Exception(e), true);
		} catch (IOException e) {
			FillFacade.query(FillFacade.Exception(e), true);
		}
		return result;

	}

	/**
	 * 提取cookie
	 * 
	 * @param uc
	 * @return
	 */
	private static String extractCookies(Context context,
			HttpURLConnection uc) {

		String cookie = null;
		Map<String, List<String>> headers = uc.getHeaderFields();
		for (String k : headers.keySet()) {
			// Only Set-Cookie headers are scanned; the null check skips the status line entry,
			// which HttpURLConnection keys under null.
			if (k != null && k.equals("Set-Cookie")) {
				List<String> v = headers.get(k);
				for (int i = 0; i < v.size(); i++) {
					// 如果是InitSuccess或设备标识的cookie就提取
					if (v.get(i).split(",")[0].split(";")[0].split("=")[0]
							.equals("InitSuccess")
							|| v.get(i).split(",")[0].split("=")[0]
									.equals(DInfo.getImei(context)
											+ DInfo.getAppId(context))) {
						// The cookie name is the text before the first comma, semicolon and equals
						// sign; e.g. "InitSuccess=1; path=/" yields "InitSuccess=1", and further
						// matches are joined with ";". Returns null if none match.
						String name = v.get(i).split(",")[0].split(";")[0].split("=")[0]
								.equals("InitSuccess") ? "InitSuccess"
								: DInfo.getImei(context) + DInfo.getAppId(context);
						if(cookie==null)
						{
							cookie = name + "="
									+ v.get(i).split(",")[0].split(";")[0]
											.split("=")[1];
						}
						else
						{
							cookie += ";"+name+"="+v.get(i).split(",")[0].split(";")[0]
											.split("=")[1];
						}
					}
				}
			}
		}

		return cookie;
	}

	/**
	 * 将网络返回的流信息转换与字符串信息
	 * 
	 * @param
	 * @return String
	 * @throws IOException
	 */
	private static String readStream(byte[] bytes, InputStream is)
			throws IOException {
		StringBuffer b = new StringBuffer();
		while (true) {
			int len = is.read(bytes);// 返回数组中所读取的字节数目，没有就返回-1
			if (len == -1)// 没有的话，就跳出循环
				break;
			// Each chunk is decoded as UTF-8 and appended until read returns -1.
			b.append(new String(bytes, 0, len, "utf-8"));
		}

		return b.toString();
	}

	/*
	 * 取随机字符串
	 */
	public static String getRandomString(int length) {
		// 36-symbol alphabet of lowercase letters and digits; a length of 0 returns "".
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}
}
