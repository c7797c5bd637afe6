package com.zennovex.school.data;

import com.zennovex.school.Config;
import com.zennovex.school.async.Result;
import com.zennovex.school.common.ELog;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AccountData {
	private static final String TAG = "AccountData";

	/**
	 * The student's profile: the reply object, with its error and errormsg in the Result.
	 */
	public static Result<JSONObject> getStudent(String studentId) {
		Result<JSONObject> result = new Result<JSONObject>();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			long timestamp = Calendar.getInstance().getTimeInMillis();
			params.add(new BasicNameValuePair("student_id", studentId));
			params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
			params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, studentId)));
			JSONObject jObj = HttpUtil.postJsonObject(Config.LOCAL_URL + "Student/getStudent", params);
			ELog.d(TAG, "getStudent:res:" + jObj);
			result.setError(jObj.optInt("error", -1));
			result.setErrorMsg(jObj.optString("errormsg", "服务器未知错误"));
			result.setData(jObj);
		} catch (Throwable e) {
			AppData.fail(result, e);
		}
		return result;
	}
}
