package com.zennovex.school.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovex.school.App;
import com.zennovex.school.Config;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.ExceptionHandler;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.AppCategory;
import com.zennovex.school.bean.AppInfo;
import com.zennovex.school.bean.AppPrimaryCategory;
import com.zennovex.school.common.ELog;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app store (and the hot school and city lists): blocking calls returning parsed Results.
 */
public class AppData {
	private static final String TAG = "AppData";
	public static final String APPSTORE_URL = "http://api.appstore.example:8889/appstore/index.php/Mobile/";

	public static Result<AppInfo> getAppById(String id) {
		Result<AppInfo> result = new Result<AppInfo>();
		try {
			String reply = post(APPSTORE_URL + "AppStore/getAndroidAppById", signed(new String[] {id}, "id", id));
			if (reply.startsWith("[")) {
				List<AppInfo> list = new Gson().fromJson(reply, new TypeToken<List<AppInfo>>() {}.getType());
				if (list.isEmpty()) {
					result.setError(1);
					result.setErrorMsg("应用不存在");
				} else {
					result.setData(list.get(0));
				}
			} else {
				JSONObject jObj = new JSONObject(reply);
				if (jObj.optInt("error", 0) != 0) {
					result.setError(jObj.optInt("error"));
					result.setErrorMsg(jObj.optString("errormsg", "服务器未知错误"));
				} else {
					result.setData(new Gson().fromJson(reply, AppInfo.class));
				}
			}
		} catch (Throwable e) {
			fail(result, e);
		}
		return result;
	}

	public static Result<List<AppCategory>> getHotCategory() {
		return list(APPSTORE_URL + "AppStore/getHotClazzes", signed(new String[0]),
				new TypeToken<List<AppCategory>>() {}.getType());
	}

	public static Result<List<AppPrimaryCategory>> getCategory() {
		return list(APPSTORE_URL + "AppStore/getClazzes", signed(new String[0]),
				new TypeToken<List<AppPrimaryCategory>>() {}.getType());
	}

	/** The store's front page apps, handed to the callback on the main thread. */
	public static void getIndexApp(Callback<Result<List<AppInfo>>> callback) {
		AsyncUtil.goAsync(new Callable<Result<List<AppInfo>>>() {
			@Override
			public Result<List<AppInfo>> call() throws Exception {
				return list(APPSTORE_URL + "AppStore/getIndexAndroidApps", signed(new String[0]),
						new TypeToken<List<AppInfo>>() {}.getType());
			}
		}, callback);
	}

	/** A list action with the caller's (already signed) params; "" is the ranking. */
	public static Result<List<AppInfo>> getList(String action, List<NameValuePair> params) {
		String path = action == null || action.length() == 0 ? "AppStore/getAndroidAppsRank" : action;
		return list(APPSTORE_URL + path, params, new TypeToken<List<AppInfo>>() {}.getType());
	}

	public static Result<List<AppInfo>> search(String q, String minId) {
		return list(APPSTORE_URL + "AppStore/searchAndroidApps", signed(new String[] {q, minId}, "q", q, "min_id", minId),
				new TypeToken<List<AppInfo>>() {}.getType());
	}

	/** Schools to pick from before searching: rows with id and name. */
	public static Result<List<Map<String, String>>> getHotSchool() {
		return list(Config.LOCAL_URL + "School/getHotSchool", signed(new String[0]),
				new TypeToken<List<Map<String, String>>>() {}.getType());
	}

	/** Cities to pick from before searching: rows with id and name. */
	public static Result<List<Map<String, String>>> getHotCity() {
		return list(Config.LOCAL_URL + "School/getHotCity", signed(new String[0]),
				new TypeToken<List<Map<String, String>>>() {}.getType());
	}

	private static List<NameValuePair> signed(String[] signedValues, String... namesAndValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long timestamp = Calendar.getInstance().getTimeInMillis();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
		params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, signedValues)));
		return params;
	}

	private static String post(String url, List<NameValuePair> params) throws Exception {
		ELog.d(TAG, url + ":req:" + params);
		String reply = HttpUtil.post(url, params).trim();
		ELog.d(TAG, url + ":res:" + reply);
		return reply;
	}

	private static <T> Result<List<T>> list(String url, List<NameValuePair> params, Type type) {
		Result<List<T>> result = new Result<List<T>>();
		try {
			readList(result, post(url, params), new Gson(), type);
		} catch (Throwable e) {
			fail(result, e);
		}
		return result;
	}

	/** Fills result from a reply that is the list itself or {error, errormsg} (error 0: an empty list). */
	static <T> void readList(Result<List<T>> result, String reply, Gson gson, Type type) throws JSONException {
		if (reply.startsWith("[")) {
			List<T> data = gson.fromJson(reply, type);
			result.setData(data);
		} else {
			JSONObject jObj = new JSONObject(reply);
			result.setError(jObj.optInt("error", -1));
			result.setErrorMsg(jObj.optString("errormsg", "服务器未知错误"));
			if (result.ok()) {
				result.setData(new ArrayList<T>());
			}
		}
	}

	static void fail(Result<?> result, Throwable e) {
		e.printStackTrace();
		result.setError(-1);
		result.setErrorMsg(App.self.getString(R.string.unknown_error));
		result.setThrowable(e);
		ExceptionHandler.handleException(App.self, result);
	}
}
