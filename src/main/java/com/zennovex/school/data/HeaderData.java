/*
 * Posts a signed request that stores a new avatar URL for the student whose id AccountTool holds.
 * It returns the server's JSON reply in a Result, copying the reply's error and errormsg fields
 * onto it.
 */
package com.zennovex.school.data;

import android.content.Context;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.ExceptionHandler;
import com.zennovex.school.async.Result;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.ELog;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HeaderData {

	private static final String TAG = "uploadImageUtil";

	/**
	 * 更新我的头像地址
	 */
	public static Result<JSONObject> updateUrl(Context context, String url) {
		Result<JSONObject> result = new Result<JSONObject>();
		try {
			// The id is read through the given context, while failure messages below use App.self.
			String student_id = new AccountTool(context).getId();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			long timestamp = Calendar.getInstance().getTimeInMillis();
			params.add(new BasicNameValuePair("timestamp", String
					.valueOf(timestamp)));
			// String.valueOf turns a null id or url into the text "null". The sign, however, is
			// given the raw student_id.
			params.add(new BasicNameValuePair("student_id", String
					.valueOf(student_id)));
			params.add(new BasicNameValuePair("url", String.valueOf(url)));
			params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp,
					student_id)));
			JSONObject jObj = HttpUtil.postJsonObject("http://api.campus.example:8889/school/index.php/Mobile/Student/chgStudentHead",
					params);
			ELog.d(TAG, "getStudent:res:" + jObj);

			// A reply without "error" yields -1, and one without "errormsg" gets the fixed
			// fallback text. The whole object is kept as data either way.
			result.setError(jObj.optInt("error", -1));
			result.setErrorMsg(jObj.optString("errormsg", "服务器未知错误"));
			result.setData(jObj);
		} catch (Throwable e) {
			e.printStackTrace();
			// Any Throwable, including a failed post, gives error -1 and is also passed to
			// ExceptionHandler.
			result.setError(-1);
			result.setErrorMsg(App.self.getString(R.string.unknown_error));
			result.setThrowable(e);
			ExceptionHandler.handleException(App.self, result);
		}
		return result;
	}

}
