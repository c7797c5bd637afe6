/*
 * Shows the school's history as a list of years for the stored school. load() posts the school id,
 * a timestamp and a signature on a background thread, and a main-thread Handler orders the
 * returned entries with sort(). It adds one college_list_item row per entry, labelled with its
 * "year". Tapping a row opens HistoryWebViewActivity with the entry's HTML "content" and a fixed
 * title.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学校历程
 */

public class HistoryActivity extends BaseWithTitleActivity {

	private LinearLayout historyLayout;
	private LayoutInflater layoutInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.history);
		super.onCreate(savedInstanceState);
		layoutInflater = LayoutInflater.from(this);
		historyLayout = (LinearLayout) findViewById(R.id.f1);
		load();
	}

	@Override
	public void initView() {
	}

	private void load() {
		new Thread() {
			private JSONArray rows;

			@Override
			public void run() {
				try {
					AccountTool at = new AccountTool(HistoryActivity.this);
					String school_id = at.getString("STUDENT_SCHOOL_ID", "0");
					long timestamp = Calendar.getInstance().getTimeInMillis();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("school_id", school_id));
					params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
					params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, school_id)));
					rows = HttpUtil.postJsonArray("http://interface.campus.example:8889/school/index.php/Mobile/School/getHistoryList", params);
					System.out.println(rows.toString());
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					handler.sendMessage(new Message());
				}
			}

			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						// sort() returns an empty list when rows is null, so a failed request
						// simply adds no rows.
						List<JSONObject> list = sort(rows);
						for (int i = 0; i < list.size(); i++) {
							final JSONObject row = list.get(i);
							View v = layoutInflater.inflate(R.layout.college_list_item, null);
							TextView title = (TextView) v.findViewById(R.id.title);
							title.setText(row.getString("year"));
							v.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										App.playSound(3);
										Intent intent = new Intent(HistoryActivity.this,
												HistoryWebViewActivity.class);
										intent.putExtra("title", "学校历程");
										// The HTML is passed whole as an intent extra, and the
										// next screen renders it directly.
										intent.putExtra("content", row.getString("content"));
										startActivity(intent);
									} catch (Throwable e) {
										e.printStackTrace();
									}
								}
							});
							ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							historyLayout.addView(v, lp);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * json 数据的排序
	 */
	public static List<JSONObject> sort(JSONArray jsonArray) {
		// Entries are copied out first because JSONArray offers no in-place swap.
		List<JSONObject> sortlist = new ArrayList<JSONObject>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				sortlist.add(jsonArray.getJSONObject(i));
			}
			// Bubble sort that swaps when the left "seq" is smaller, giving descending order. For
			// example, seqs 1,3,2 become 3,1,2 and then 3,2,1 in the first pass; the second pass
			// makes no swap.
			for (int i = 0; i < sortlist.size() - 1; i++) {
				for (int j = 0; j < sortlist.size() - i - 1; j++) {
					if ((Integer.parseInt(sortlist.get(j).getString("seq")) < Integer
							.parseInt(sortlist.get(j + 1).getString("seq")))) {
						JSONObject temp;
						temp = sortlist.get(j);
						sortlist.set(j, sortlist.get(j + 1));
						sortlist.set(j + 1, temp);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sortlist;
	}

	@Override
	public void initListener() {

	}

	@Override
	public String getTitleStr() {
		return "学校历程";
	}

}
