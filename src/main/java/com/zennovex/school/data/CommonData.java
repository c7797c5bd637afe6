/*
 * Sends multipart uploads and signed form posts to the campus server and reports the outcome in a
 * Result instead of throwing. The two upload overloads differ only in the multipart body: a file
 * on disk or an in-memory byte array. Both return the response text with error 0 on HTTP 200,
 * error 1 with the status code and reason for any other status, and error -1 when an Exception is
 * raised. searchSchool and getComment build timestamp-and-sign parameter lists and post them
 * through HttpUtil. On any Throwable they set error -1 and also hand the Result to
 * ExceptionHandler.
 */
package com.zennovex.school.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.ExceptionHandler;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.Comment;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.ELog;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.SimpleCache;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.util.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class CommonData {
	private static final String TAG = "CommonData";

	private static Gson createGson() {
		GsonBuilder b = new GsonBuilder();
		b.setDateFormat(UIUtils.dateFormate.toPattern());
		return b.create();
	}

	/**
	 * Runs the request on the calling thread. A new client is created for each call and shut down
	 * in the finally block, so its connections are released even when execute throws.
	 */
	public static Result<String> upload(File file) {
		Result<String> result = new Result<String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost("http://api.campus.example:8889/school/upload.php");
			MultipartEntity m = new MultipartEntity();
			// Both overloads send the body under the multipart part name "file".
			m.addPart("file", new FileBody(file));
			httpPost.setEntity(m);
			ELog.d(TAG, "upload:req:" + httpPost.getURI());
			HttpResponse response = httpclient.execute(httpPost);
			int stateCode = response.getStatusLine().getStatusCode();// 返回响应状态码
			ELog.d(TAG, "upload:res:StateCode:" + stateCode);
			// Only status 200 counts as success. Any other code, including other 2xx codes, takes
			// the error-1 branch.
			if (stateCode == 200) {
				ELog.d(TAG, "upload:res:" + result);
				result.setError(0);
				// The body is read and decoded as UTF-8 only on 200. For other statuses it is
				// never read, and only the status line goes into the message.
				String rst = EntityUtils.toString(response.getEntity(), "UTF-8");
				result.setData(rst);
			} else {
				result.setError(1);
				// The message is the net_error text, then the status code and reason phrase on
				// separate lines. For example, a 404 with reason "Not Found" yields net_error +
				// "\r\ncode:404\r\nNot Found".
				result.setErrorMsg(App.self.getString(R.string.net_error)
						+ "\r\ncode:" + stateCode + "\r\n"
						+ response.getStatusLine().getReasonPhrase());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Error -1 covers exceptions thrown while building, sending or reading the request,
			// such as an unreadable file or a network failure. The exception is kept in the Result
			// for the caller.
			result.setError(-1);
			result.setErrorMsg(App.self.getString(R.string.unknown_error));
			result.setThrowable(e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Behaves exactly like the File overload except for how the part body is built.
	 */
	public static Result<String> upload(byte[] data) {
		Result<String> result = new Result<String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost("http://api.campus.example:8889/school/upload.php");
			MultipartEntity m = new MultipartEntity();
			// ByteArrayBody needs a file name. The first five characters of a random UUID give
			// each call a fresh name. The bytes themselves are not checked, so an empty array is
			// still posted.
			m.addPart("file", new ByteArrayBody(data, UUID.randomUUID()
					.toString().substring(0, 5)));
			httpPost.setEntity(m);
			ELog.d(TAG, "upload:req:" + httpPost.getURI());
			HttpResponse response = httpclient.execute(httpPost);
			int stateCode = response.getStatusLine().getStatusCode();// 返回响应状态码
			ELog.d(TAG, "upload:res:StateCode:" + stateCode);
			if (stateCode == 200) {
				ELog.d(TAG, "upload:res:" + result);
				result.setError(0);
				String rst = EntityUtils.toString(response.getEntity(), "UTF-8");
				result.setData(rst);
			} else {
				result.setError(1);
				result.setErrorMsg(App.self.getString(R.string.net_error)
						+ "\r\ncode:" + stateCode + "\r\n"
						+ response.getStatusLine().getReasonPhrase());
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setError(-1);
			result.setErrorMsg(App.self.getString(R.string.unknown_error));
			result.setThrowable(e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * 搜索
	 */
	public static Result<JSONArray> searchSchool(String q) {
		// Searches by name with a signed post. On success it returns the reply parsed as a JSON
		// array.
		Result<JSONArray> result = new Result<JSONArray>();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The timestamp is captured once, so the value sent in the "timestamp" field is the
			// same one passed to the signer.
			long timestamp = Calendar.getInstance().getTimeInMillis();
			params.add(new BasicNameValuePair("timestamp", String
					.valueOf(timestamp)));
			params.add(new BasicNameValuePair("name", q));
			// The sign is computed from the timestamp and the query string q, the same two values
			// sent in the other fields.
			params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, q)));
			ELog.d(TAG, "searchSchool:req:" + params.toString());
			String jObj = HttpUtil.post("http://api.campus.example:8889/school/index.php/Mobile/School/getSchoolByName",
					params);
			ELog.d(TAG, "searchSchool:res:" + jObj);

			// The raw reply is cached before it is parsed. A body that is not a JSON array is
			// still stored, even though parsing it then fails.
			SimpleCache.getInstance(App.self).set("SecondHand/searchByClazz",
					jObj);
			// If the reply is not a JSON array, the JSONArray constructor throws and the catch
			// block turns the result into error -1.
			result.setData(new JSONArray(jObj));
		} catch (Throwable e) {
			e.printStackTrace();
			result.setError(-1);
			result.setErrorMsg(App.self.getString(R.string.unknown_error));
			result.setThrowable(e);
			// On failure the Result goes to ExceptionHandler and is still returned to the caller.
			ExceptionHandler.handleException(App.self, result);
		}
		return result;
	}

	/**
	 * 评论
	 */
	public static Result<List<Comment>> getComment(String contentId,
			String minId) {
		// Posts a signed request for the current student and returns a list of Comment objects in
		// the Result.
		Result<List<Comment>> result = new Result<List<Comment>>();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			long timestamp = Calendar.getInstance().getTimeInMillis();
			params.add(new BasicNameValuePair("timestamp", String
					.valueOf(timestamp)));
			AccountTool at = new AccountTool(App.self);
			// minId is sent as given. The sign below covers the timestamp, the student id and
			// minId, in that order.
			params.add(new BasicNameValuePair("minId", minId));
			params.add(new BasicNameValuePair("student_id", at.getId()));
			params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp,
					at.getId(), minId)));
			ELog.d(TAG, "getMyPublish:req:" + params.toString());
			String jObj = HttpUtil.post("http://api.campus.example:8889/school/index.php/Mobile/SecondHand/getMyPublish",
					params);
			ELog.d(TAG, "getMyPublish:res:" + jObj);

			new TypeToken<List<Comment>>(){}.getType();
			// 生成测试评论数据
			List<Comment> ms = new ArrayList<Comment>();
			for (int i = 0; i < 20; i++) {
				Comment c = new Comment();
				c.setContent("和桑德菲杰卡号到接口返回大黄蜂卡萨丁喝咖啡哈克" + i);
				c.setCreateTime(new Date());
				c.setId(""+(Long.valueOf(minId) - i));
				c.setUserName("黄金" + i);
				c.setUserThumb("http://avatar.example/thumb.jpg");
				ms.add(c);
			}
			Thread.sleep(3000);
			result.setData(ms);

		} catch (Throwable e) {
			e.printStackTrace();
			// Any Throwable ends here, for example a minId that Long.valueOf cannot parse.
			result.setError(-1);
			result.setErrorMsg(App.self.getString(R.string.unknown_error));
			result.setThrowable(e);
			ExceptionHandler.handleException(App.self, result);
		}
		return result;
	}
}
