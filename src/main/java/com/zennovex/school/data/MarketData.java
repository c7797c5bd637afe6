package com.zennovex.school.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zennovex.school.App;
import com.zennovex.school.Config;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.Goods;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.ELog;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.util.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The flea market (SecondHand): blocking calls, run by the screens inside AsyncUtil. Lists page
 * by minId (ids below it, highest first).
 */
public class MarketData {
	private static final String TAG = "MarketData";

	private static Gson gson() {
		return new GsonBuilder().setDateFormat(UIUtils.dateFormate.toPattern()).create();
	}

	/** Goods suggested for the student's school. */
	public static Result<List<Goods>> getGuess() {
		String schoolId = new AccountTool(App.self).getSchoolId();
		return list("SecondHand/getGuess", new String[] {schoolId}, "school_id", schoolId);
	}

	/** Goods of one category (Goods.CATEGORYS key). */
	public static Result<List<Goods>> getByCategory(String category, String minId) {
		String schoolId = new AccountTool(App.self).getSchoolId();
		return list("SecondHand/searchByClazz", new String[] {schoolId, category, minId},
				"school_id", schoolId, "clazz_1", category, "minId", minId);
	}

	/** The student's own goods. */
	public static Result<List<Goods>> getMyPublish(String minId) {
		String studentId = new AccountTool(App.self).getId();
		return list("SecondHand/getMyPublish", new String[] {studentId, minId}, "student_id", studentId, "minId", minId);
	}

	/** Goods whose name or description holds q. */
	public static Result<List<Goods>> search(String q, String minId) {
		String schoolId = new AccountTool(App.self).getSchoolId();
		return list("SecondHand/search", new String[] {schoolId, q, minId}, "school_id", schoolId, "q", q, "minId", minId);
	}

	/** Puts goods on sale for the logged-in student. */
	public static Result<Void> publish(Goods goods) {
		Result<Void> result = new Result<Void>();
		try {
			AccountTool at = new AccountTool(App.self);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JsonObject fields = gson().toJsonTree(goods).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
				if (!e.getValue().isJsonNull()) {
					params.add(new BasicNameValuePair(e.getKey(), e.getValue().getAsString()));
				}
			}
			params.add(new BasicNameValuePair("student_id", at.getId()));
			params.add(new BasicNameValuePair("school_id", at.getSchoolId()));
			long timestamp = Calendar.getInstance().getTimeInMillis();
			params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
			params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, at.getId())));
			JSONObject jObj = HttpUtil.postJsonObject(Config.LOCAL_URL + "SecondHand/publish", params);
			ELog.d(TAG, "publish:res:" + jObj);
			result.setError(jObj.optInt("error", -1));
			result.setErrorMsg(jObj.optString("errormsg", "服务器未知错误"));
		} catch (Throwable e) {
			fail(result, e);
		}
		return result;
	}

	private static Result<List<Goods>> list(String path, String[] signed, String... namesAndValues) {
		Result<List<Goods>> result = new Result<List<Goods>>();
		try {
			List<NameValuePair> params = signedParams(signed, namesAndValues);
			ELog.d(TAG, path + ":req:" + params.toString());
			String reply = HttpUtil.post(Config.LOCAL_URL + path, params).trim();
			ELog.d(TAG, path + ":res:" + reply);
			AppData.readList(result, reply, gson(), new TypeToken<List<Goods>>() {}.getType());
		} catch (Throwable e) {
			fail(result, e);
		}
		return result;
	}

	/** timestamp, the names and values given, then the sign over timestamp and signed. */
	static List<NameValuePair> signedParams(String[] signed, String... namesAndValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long timestamp = Calendar.getInstance().getTimeInMillis();
		params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, signed)));
		return params;
	}

	private static void fail(Result<?> result, Throwable e) {
		AppData.fail(result, e);
	}
}
