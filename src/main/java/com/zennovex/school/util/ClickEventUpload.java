/*
 * Reports UI click statistics to the campus server. Callers pass one of the type code constants,
 * and uploadEvent posts it with the student id and a signed timestamp on a background task.
 * Nothing is sent when no user is logged in or no network is available. Failures end as an empty
 * response string, so callers never see an error.
 */
package com.zennovex.school.util;

import android.content.Context;

import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.ELog;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.NetChecker;
import com.zennovex.school.common.UiTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description 事件点击记录统计
 */
public class ClickEventUpload {
	
	private static final String TAG = "ClickEventUpload";
	
	// APP点击 1.1 首页banner
	public static final String HOME_BANNER = "1";
	// APP点击 1.2 学校风光--> 图片点击
	public static final String SCHOOL_LOOK_ACTIVITY = "2";
	// APP点击 1.3 校园圈--> 图片点击
	public static final String CIRCLE_ACTIVITY = "3";
	// APP点击 1.4 课程表--> 整体点击
	public static final String COURSE_TABLE_ACTIVITY = "4";
	// APP点击 1.5 微课堂--> 图片点击
	public static final String MINITING = "5";
	// APP点击 1.6 应用--> 图片点击
	public static final String APPS_ACTIVITY = "6";
	// APP点击 1.7 活动--> 图片点击
	public static final String HUO_DONG_ACTIVITY = "7";
	/**
	 * Codes are sent as-is as the type parameter and do not follow declaration order, so check
	 * values, not positions, when adding one.
	 */
	public static final String YING_XIN_SHENG = "16";
	// APP点击 1.9 一卡通--> 图片点击
	public static final String YI_KA_TONG = "17";
	// APP点击 1.10 首页一点到--> 图片点击
	public static final String YI_DIAN_DAO = "18";
	public static final String ME_ACTIVITY = "9";
	public static final String HOME_PUSH_INFO = "8";
	// APP点击 1.14 WiFi自动拨号 --> 点击
	public static final String WIFI_LOGIN_ACTIVITY = "5";
	public static final String WIFI_DIAL = "10";

	public static final String HI_GOU_KE = "11";
	// 校外合作点击 2.2 会音乐--> 图片点击
	public static final String HUI_MUSIC = "12";
	// 校外合作点击 2.3 抢优惠--> 图片点击
	public static final String QIANG_YOUHUI = "14";
	// 校外合作点击 2.4 学霸空间--> 图片点击
	public static final String XUE_BA_KONG = "15";
	// 校外合作点击 2.5 享家乐--> 图片点击
	public static final String XIANG_JIA_LE = "19";
	// 校外合作点击 2.6 宝社团--> 点击
	public static final String BAO_SHETUAN = "13";

	/**
	 * Returns at once; the upload runs asynchronously, and its result is not passed back to the
	 * caller.
	 */
	public static void uploadEvent(Context context, final String type) {
		final AccountTool tool = new AccountTool(context);
		if (!tool.isLogin())
			return;
		NetChecker nc = NetChecker.getInstance(context);
		if (!nc.isAvailableNetwork())
			return;
		AsyncUtil.goAsync(new Callable<String>() {

			@Override
			public String call() throws Exception {
				String res = "";
				try {
					String student_id = tool.getId();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The same timestamp is both sent and passed to UiTool.sign, so the two must
					// come from this one value.
					long timestamp = Calendar.getInstance().getTimeInMillis();
					params.add(new BasicNameValuePair("timestamp", String
							.valueOf(timestamp)));
					params.add(new BasicNameValuePair("sign", UiTool
							.sign(timestamp)));
					params.add(new BasicNameValuePair("student_id", student_id));
					params.add(new BasicNameValuePair("type", type));
					ELog.d(TAG, "uploadEvent:req:" + params.toString());
					// Plain HTTP POST of the form parameters; the response is only logged.
					res = HttpUtil
							.post("http://api.campus.example:8889/school/index.php/Mobile/Gather/gatherData", params);
					ELog.d(TAG, "uploadEvent:res:" + res);
				} catch (Exception e) {
					e.printStackTrace();
					res = "";
				}
				return res;
			}
		}, null);

	}

}
