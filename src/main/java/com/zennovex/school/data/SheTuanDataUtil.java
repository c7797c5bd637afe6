package com.zennovex.school.data;

import com.zennovex.school.App;
import com.zennovex.school.Config;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.ELog;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.LocalPreferences;

import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;

/**
 * Server calls of the clubs (社团): each hands the raw reply to the callback on the main thread
 * (a failed request as {"error":-1,"errormsg":...}, so callers always get a reply to look at).
 * List replies (JSON arrays) of the club lists and comments are also kept in LocalPreferences,
 * where the screens read them at start.
 */
public class SheTuanDataUtil {
	public static String TAG = "SheTuanDataUtil";

	/** Posts params (timestamp and sign added, sign over the values given) to LOCAL_URL+path. */
	private static void post(final String path, final String cacheKey, Callback<String> callback,
			final String[] signed, final String... namesAndValues) {
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				List<NameValuePair> params = MarketData.signedParams(signed, namesAndValues);
				ELog.d(TAG, path + ":req:" + params.toString());
				String jObj;
				try {
					jObj = HttpUtil.post(Config.LOCAL_URL + path, params);
				} catch (Exception e) {
					ELog.d(TAG, path + ":failed:" + e);
					jObj = "{\"error\":-1,\"errormsg\":\"网络异常，请稍后再试\"}";
				}
				ELog.d(TAG, path + ":res:" + jObj);
				if (cacheKey != null && jObj != null && jObj.trim().startsWith("[")) {
					LocalPreferences.getInstance(App.self).saveCacheString(cacheKey, jObj);
				}
				return jObj;
			}
		}, callback);
	}

	private static AccountTool account() {
		return new AccountTool(App.self);
	}

	/** Banner of the clubs home. */
	public static void getGetHomeBnner(Callback<String> callback) {
		String schoolId = account().getSchoolId();
		post("Organization/getBanner", null, callback, new String[] {schoolId}, "school_id", schoolId);
	}

	/** Clubs: type 1 of the own school, 2 of other schools, 3 the most popular. */
	public static void getSheTuanHomeInfo(Callback<String> callback, int type) {
		String schoolId = account().getSchoolId();
		String cacheKey = type == 1 ? "BenXiaoClubFragment:getOrganization"
				: type == 2 ? "XiaoWaiClubFragment:getOrganization" : "MostHotClubFragment:getOrganization";
		post("Organization/getOrganization", cacheKey, callback, new String[] {schoolId, String.valueOf(type)},
				"school_id", schoolId, "student_id", account().getId(), "type", String.valueOf(type));
	}

	/** The clubs the student has joined. */
	public static void getMyClubInfo(Callback<String> callback) {
		String studentId = account().getId();
		post("Organization/getMyOrganization", "MyClubFragment:getMyOrganization", callback,
				new String[] {studentId}, "student_id", studentId);
	}

	/** Clubs whose names hold the keyword; "" gives the hot keywords. */
	public static void getSreachCulb(Callback<String> callback, String keyword) {
		String schoolId = account().getSchoolId();
		post("Organization/searchOrganization", null, callback, new String[] {schoolId, keyword},
				"school_id", schoolId, "name", keyword);
	}

	/** Likes a post; the reply is [{praise}] or {error:1} when already liked. */
	public static void getZanInfo(Callback<String> callback, int postId) {
		String studentId = account().getId();
		post("Organization/praise", null, callback, new String[] {String.valueOf(postId), studentId},
				"id", String.valueOf(postId), "student_id", studentId);
	}

	/** The comments of a post. */
	public static void getTieZiCommInfo(Callback<String> callback, int postId) {
		post("Organization/getOrganizationReply", "TieBaXiangQingActivity:getOrganizationReply", callback,
				new String[] {String.valueOf(postId)}, "id", String.valueOf(postId));
	}

	/** Stores a comment on a post: text, the commenter's name, picture URLs (comma separated), voice. */
	public static void getSaveCommInfo(Callback<String> callback, int postId, String content, String studentName,
			String pics, String voice) {
		String studentId = account().getId();
		post("Organization/saveOrganizationReply", null, callback, new String[] {String.valueOf(postId), studentId},
				"id", String.valueOf(postId), "student_id", studentId, "student_name", studentName,
				"content", content, "pic1", pics, "voice", voice);
	}
}
