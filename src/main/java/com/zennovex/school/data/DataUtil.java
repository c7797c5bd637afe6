/*
 * Starts asynchronous signed form posts to the school API and hands the raw response text to a
 * caller-supplied Callback. Each public method wraps its request in a Callable and passes it to
 * AsyncUtil.goAsync with the callback, so the network work runs inside call(). Exceptions thrown
 * from call() are not caught in this class. Each request carries a millisecond timestamp and a
 * sign from UiTool. Most methods also read the school or student id from a fresh AccountTool bound
 * to App.self. All but postShareData post to Config.LOCAL_URL plus an endpoint path. No method
 * parses the reply; callers get the string returned by HttpUtil.post.
 */
package com.zennovex.school.data;

import com.zennovex.school.App;
import com.zennovex.school.Config;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.ELog;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DataUtil {
	/**
	 * Log tag used by the ELog calls in the first four methods. The later methods print to
	 * standard output instead.
	 */
	public static String TAG = "&&&";

	/**
	 * 获取启动广告
	 */
	public static void getStartAd(Callback<String> callback) {
		// Fetches the start-up ad for the current school. call() builds the parameters and returns
		// the raw reply string.
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				// AccountTool is created inside call(), so the school id is read when the request
				// runs, not when getStartAd is invoked.
				AccountTool accountTool = new AccountTool(App.self);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// One timestamp serves both as the sent field and as signer input, so the two
				// always agree.
				long timestamp = Calendar.getInstance().getTimeInMillis();
				params.add(new BasicNameValuePair("timestamp", String
						.valueOf(timestamp)));
				params.add(new BasicNameValuePair("school_id", accountTool
						.getSchoolId()));
				// The sign covers the timestamp and the school id, the same values sent in the
				// other two fields.
				params.add(new BasicNameValuePair("sign", UiTool.sign(
						timestamp, accountTool.getSchoolId())));
				ELog.d(TAG, "getStartAd:req:" + params.toString());
				String jObj = HttpUtil.post(Config.LOCAL_URL + "Ad/getStartAd",
						params);
				ELog.d(TAG, "getStartAd:res:" + jObj);
				return jObj;
			}
		}, callback);

	}

	/**
	 * 获取个人中心信息
	 */
	public static void getPersonalMap(Callback<String> callback) {
		// Uses the same parameters and sign as getStartAd. Only the endpoint path differs.
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				AccountTool accountTool = new AccountTool(App.self);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				long timestamp = Calendar.getInstance().getTimeInMillis();
				params.add(new BasicNameValuePair("timestamp", String
						.valueOf(timestamp)));
				params.add(new BasicNameValuePair("school_id", accountTool
						.getSchoolId()));
				params.add(new BasicNameValuePair("sign", UiTool.sign(
						timestamp, accountTool.getSchoolId())));
				ELog.d(TAG, "getPersonalMap:req:" + params.toString());
				String jObj = HttpUtil.post(Config.LOCAL_URL
						+ "PersonalCenter/getPersonalMap", params);
				ELog.d(TAG, "getPersonalMap:res:" + jObj);
				return jObj;
			}
		}, callback);

	}

	/**
	 * 获取logo
	 */
	public static void getSchoolLogo(Callback<String> callback) {
		// Uses the same parameters as getStartAd and posts to the school-logo endpoint.
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				AccountTool accountTool = new AccountTool(App.self);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				long timestamp = Calendar.getInstance().getTimeInMillis();
				params.add(new BasicNameValuePair("timestamp", String
						.valueOf(timestamp)));
				params.add(new BasicNameValuePair("school_id", accountTool
						.getSchoolId()));
				params.add(new BasicNameValuePair("sign", UiTool.sign(
						timestamp, accountTool.getSchoolId())));
				ELog.d(TAG, "getSchoolLogo:req:" + params.toString());
				String jObj = HttpUtil.post(Config.LOCAL_URL
						+ "School/getSchoolLogo", params);
				ELog.d(TAG, "getSchoolLogo:res:" + jObj);
				return jObj;
			}
		}, callback);
	}

	/**
	 * 首页下方图片
	 */
	public static void getHomeInferiorPicture(Callback<String> callback) {
		// Uses the same parameters as getStartAd and posts to the home-page lower-picture
		// endpoint.
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				AccountTool accountTool = new AccountTool(App.self);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				long timestamp = Calendar.getInstance().getTimeInMillis();
				params.add(new BasicNameValuePair("timestamp", String
						.valueOf(timestamp)));
				params.add(new BasicNameValuePair("school_id", accountTool
						.getSchoolId()));
				params.add(new BasicNameValuePair("sign", UiTool.sign(
						timestamp, accountTool.getSchoolId())));
				ELog.d(TAG, "getHomeInferiorPicture:req:" + params.toString());
				String jObj = HttpUtil.post(Config.LOCAL_URL
						+ "Menu/getHomeInferiorPicture", params);
				ELog.d(TAG, "getHomeInferiorPictureo:res:" + jObj);
				return jObj;
			}
		}, callback);
	}

	/**
	 * 年级列表
	 */
	public static void getNianJiList(Callback<String> callback) {
		// Requests the grade list with no account data. The only fields are the timestamp and its
		// sign.
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				// The boxed Long yields the same number through toString() for the field and
				// longValue() for the signer.
				Long timestamp = Calendar.getInstance().getTimeInMillis();
				List<NameValuePair> paramList = null;
				paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("timestamp", timestamp
						.toString()));
				paramList.add(new BasicNameValuePair("sign", UiTool
						.sign(timestamp.longValue())));
				// 发送数据到服务器
				String jObj = HttpUtil.post(Config.LOCAL_URL
						+ "PersonalCenter/getGradePage", paramList);
				System.out.println("rows:" + jObj);
				return jObj;
			}
		}, callback);

	}

	/**
	 * 所有民族
	 */
	public static void getEthnicGroupList(Callback<String> callback) {
		// Identical to getNianJiList except for the endpoint path.
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				Long timestamp = Calendar.getInstance().getTimeInMillis();
				List<NameValuePair> paramList = null;
				paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("timestamp", timestamp
						.toString()));
				paramList.add(new BasicNameValuePair("sign", UiTool
						.sign(timestamp.longValue())));
				// 发送数据到服务器
				String jObj = HttpUtil.post(Config.LOCAL_URL
						+ "PersonalCenter/getEthnicGroup", paramList);
				System.out.println("rows:" + jObj);
				return jObj;
			}
		}, callback);

	}

	/**
	 * 消息列表
	 */
	public static void getMsgPage(Callback<String> callback, final String msg_id) {
		// Pages messages by msg_id. Note that the callback comes first in this method's parameter
		// list.
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				Long timestamp = Calendar.getInstance().getTimeInMillis();
				List<NameValuePair> paramList = null;
				paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("timestamp", timestamp
						.toString()));
				paramList.add(new BasicNameValuePair("msg_id", msg_id));
				// The sign covers the timestamp and msg_id, the only other field sent.
				paramList.add(new BasicNameValuePair("sign", UiTool.sign(
						timestamp.longValue(), msg_id)));
				// 发送数据到服务器
				String jObj = HttpUtil.post(Config.LOCAL_URL
						+ "PersonalCenter/getMsgPage", paramList);
				System.out.println("rows:" + jObj);
				return jObj;
			}
		}, callback);
	}

	/**
	 * 活动列表
	 */
	public static void getGaoHoDongList(Callback<String> callback,
			final int type) {
		// Lists activities for the current school, filtered by the int type.
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				AccountTool accountTool = new AccountTool(App.self);
				Long timestamp = Calendar.getInstance().getTimeInMillis();
				List<NameValuePair> paramList = null;

				paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("timestamp", timestamp
						.toString()));
				paramList.add(new BasicNameValuePair("school_id", accountTool
						.getSchoolId()));
				// type is sent as its decimal text, so 3 becomes "3".
				paramList.add(new BasicNameValuePair("type", String
						.valueOf(type)));
				// The sign is derived from the timestamp alone. school_id and type are sent but
				// are not signer inputs.
				paramList.add(new BasicNameValuePair("sign", UiTool
						.sign(timestamp.longValue())));
				// 发送数据到服务器
				String jObj = HttpUtil.post(Config.LOCAL_URL
						+ "Huodong/getHuodong3", paramList);
				System.out.println("rows:" + jObj);
				return jObj;
			}
		}, callback);

	}

	/**
	 * 分享
	 */
	public static void postShareData(Callback<String> callback) {
		// Records a share for the current student with a different host and signer from the other
		// methods.
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				AccountTool accountTool = new AccountTool(App.self);
				Long timestamp = Calendar.getInstance().getTimeInMillis();
				List<NameValuePair> paramList = null;

				paramList = new ArrayList<NameValuePair>();
				// Every share post carries the fixed value "addshare" in field "a".
				paramList.add(new BasicNameValuePair("a", "addshare"));
				paramList.add(new BasicNameValuePair("timestamp", timestamp
						.toString()));
				paramList.add(new BasicNameValuePair("studentid", accountTool
						.getId()));
				// The mobile number is read under STUDENT_MOBILE and falls back to "0" when none
				// is stored. The sign reads the same key with the same default, so the signed
				// value matches the sent one.
				paramList.add(new BasicNameValuePair("mobile", accountTool
						.getString("STUDENT_MOBILE", "0")));
				// Uses signHuodong, not sign, over the timestamp, the mobile number and the
				// student id, in that order.
				paramList.add(new BasicNameValuePair("sign", UiTool.signHuodong(
						timestamp.longValue(), accountTool.getString("STUDENT_MOBILE", "0"),
						accountTool.getId())));
				// 发送数据到服务器
				String jObj = HttpUtil.post(
						"http://api.share.example/index.php", paramList);
				System.out.println("rows:" + jObj);
				return jObj;
			}
		}, callback);
	}

	/**
	 * 点赞讚
	 */
	public static void getZan(Callback<String> callback, final int huodong_id) {
		// Sends a like for the activity huodong_id on behalf of the current student.
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				AccountTool accountTool = new AccountTool(App.self);
				Long timestamp = Calendar.getInstance().getTimeInMillis();
				List<NameValuePair> paramList = null;

				paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("timestamp", timestamp
						.toString()));
				paramList.add(new BasicNameValuePair("huodong_id", String
						.valueOf(huodong_id)));
				paramList.add(new BasicNameValuePair("student_id", accountTool
						.getId()));
				// The sign uses only the timestamp. huodong_id and student_id are not signer
				// inputs.
				paramList.add(new BasicNameValuePair("sign", UiTool
						.sign(timestamp.longValue())));
				// 发送数据到服务器
				String jObj = HttpUtil.post(Config.LOCAL_URL
						+ "Huodong/getPraise", paramList);
				System.out.println("rows:" + jObj);
				return jObj;
			}
		}, callback);
	}

	/**
	 * 轮播条
	 */
	public static void getLookBannerInfo(Callback<String> callback,
			final int type) {
		// Fetches banner data for the current school and the given type.
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				AccountTool accountTool = new AccountTool(App.self);
				Long timestamp = Calendar.getInstance().getTimeInMillis();
				List<NameValuePair> paramList = null;

				paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("timestamp", timestamp
						.toString()));
				paramList.add(new BasicNameValuePair("school_id", accountTool
						.getSchoolId()));
				paramList.add(new BasicNameValuePair("type", String
						.valueOf(type)));
				// The sign covers the timestamp and the school id, but not type.
				paramList.add(new BasicNameValuePair("sign", UiTool.sign(
						timestamp.longValue(), accountTool.getSchoolId())));
				// 发送数据到服务器
				String jObj = HttpUtil.post(Config.LOCAL_URL + "School/getBanner",
						paramList);
				System.out.println("rows:" + jObj);
				return jObj;
			}
		}, callback);
	}

	/**
	 * 获取学校信息
	 */
	public static void getSchoolInfo(Callback<String> callback, final int type) {
		// Sends the same fields as getLookBannerInfo but posts to the school-news endpoint.
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				AccountTool accountTool = new AccountTool(App.self);
				Long timestamp = Calendar.getInstance().getTimeInMillis();
				List<NameValuePair> paramList = null;
				paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("timestamp", timestamp
						.toString()));
				paramList.add(new BasicNameValuePair("school_id", accountTool
						.getSchoolId()));
				paramList.add(new BasicNameValuePair("type", String
						.valueOf(type)));
				// Unlike getLookBannerInfo, this sign is built from the timestamp only.
				paramList.add(new BasicNameValuePair("sign", UiTool
						.sign(timestamp.longValue())));
				// 发送数据到服务器
				String jObj = HttpUtil.post(Config.LOCAL_URL
						+ "School/getSchoolNews", paramList);
				System.out.println("rows:" + jObj);
				return jObj;
			}
		}, callback);
	}

	/**
	 * 获取 联网推广主页广告
	 */
	public static void getWifiImageInfo(Callback<String> callback) {
		// Fetches the ad for the network promotion page of the current school.
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				AccountTool accountTool = new AccountTool(App.self);
				Long timestamp = Calendar.getInstance().getTimeInMillis();
				List<NameValuePair> paramList = null;
				paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("timestamp", timestamp
						.toString()));
				paramList.add(new BasicNameValuePair("school_id", accountTool
						.getSchoolId()));
				// The sign is built from the timestamp only; school_id is not a signer input.
				paramList.add(new BasicNameValuePair("sign", UiTool
						.sign(timestamp.longValue())));
				// 发送数据到服务器
				String jObj = HttpUtil.post(Config.LOCAL_URL
						+ "UpWifi/getWifiAd", paramList);
				System.out.println("rows:" + jObj);
				return jObj;
			}
		}, callback);
	}
	/**
	 * 提交意见
	 */
	public static void getYiJianInfo(Callback<String> callback,final String city_id, final String student_name, final String moble, final String content) {
		// Submits feedback. The four caller strings are sent under city_id, student_name, moble
		// and content exactly as given.
		AsyncUtil.goAsync(new Callable<String>() {
			
			@Override
			public String call() throws Exception {
				AccountTool accountTool = new AccountTool(App.self);
				Long timestamp = Calendar.getInstance().getTimeInMillis();
				List<NameValuePair> paramList = null;
				paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("timestamp", timestamp
						.toString()));
				paramList.add(new BasicNameValuePair("school_id", accountTool
						.getSchoolId()));
				paramList.add(new BasicNameValuePair("student_id", accountTool
						.getId()));
				paramList.add(new BasicNameValuePair("city_id", city_id));
				paramList.add(new BasicNameValuePair("student_name", student_name));
				paramList.add(new BasicNameValuePair("moble", moble));
				paramList.add(new BasicNameValuePair("content", content));
				// The sign covers the timestamp, school id and student id. The four
				// caller-supplied fields are not signer inputs.
				paramList.add(new BasicNameValuePair("sign", UiTool
						.sign(timestamp.longValue(),accountTool.getSchoolId(),accountTool.getId())));
				// 发送数据到服务器
				String jObj = HttpUtil.post(Config.LOCAL_URL
						+ "Organization/saveAdvise", paramList);
				System.out.println("rows:" + jObj);
				return jObj;
			}
		}, callback);
	}
}
