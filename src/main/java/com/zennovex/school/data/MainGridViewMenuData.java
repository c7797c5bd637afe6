/*
 * Fetches the school's menu list from the server as a JSON array. The request carries the stored
 * school id, the current time in milliseconds and a signature computed from both. Any exception is
 * printed, and the method then returns null.
 */
package com.zennovex.school.data;

import android.content.Context;

import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class MainGridViewMenuData {
	public static JSONArray getMainGridViewMenuData(Context context) {

		JSONArray jsonArray = null;
		try {
			AccountTool accountTool = new AccountTool(context);
			// When no school id is stored, "0" is sent instead, so the request still goes out.
			String school_id = accountTool
					.getString("STUDENT_SCHOOL_ID", "0");

			long timestamp = Calendar.getInstance().getTimeInMillis();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("school_id", school_id));
			params.add(new BasicNameValuePair("timestamp", String
					.valueOf(timestamp)));
			// The signature covers the same timestamp and school id that are sent above, so all
			// three values must come from these variables.
			params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp,
					school_id)));
			jsonArray = HttpUtil.postJsonArray(
					"http://interface.school.example:8889/school/index.php/Mobile/Menu/getSchoolMenus",
					params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stays null if any step above throws, so callers have to check for null before use.
		return jsonArray;
	}

}
