/*
 * Loads the colleges of the student's saved school on a worker thread and shows each as a tappable
 * row that opens SpecialtyActivity with that college's id and name. The worker stores the response
 * array in a field and then posts an empty message to a Handler created on the UI thread, whose
 * handleMessage inflates the rows. A null array, left by a failed or throwing request, produces a
 * network error toast instead.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class CollegeActivity extends BaseWithTitleActivity {
	private LinearLayout collegeLayout;
	private LayoutInflater layoutInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.college);
		super.onCreate(savedInstanceState);
		layoutInflater = LayoutInflater.from(this);
		collegeLayout = (LinearLayout) findViewById(R.id.f1);
		load();
	}

	private void load() {
		new Thread() {
			// Written by run on the worker thread and read by handleMessage after the message
			// arrives; it stays null when the request fails.
			private JSONArray rows;

			// Created as the anonymous Thread is constructed inside load, which onCreate calls on
			// the UI thread, so handleMessage runs there and may touch views.
			private Handler handler = new Handler() {

				public void handleMessage(android.os.Message msg) {
					try {
						if (rows == null) {
							Toast.makeText(CollegeActivity.this, "不能更新数据，请检查网络", Toast.LENGTH_SHORT).show();
						} else {

							for (int i = 0; i < rows.length(); i++) {
								// Final so the click listener below can read this row's id and
								// name when tapped.
								final JSONObject row = rows.getJSONObject(i);
								View v = layoutInflater.inflate(R.layout.college_list_item, null);
								TextView title = (TextView) v.findViewById(R.id.title);
								title.setText(row.getString("name"));
								v.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										try {
										    App.playSound(3);
											Intent intent = new Intent(CollegeActivity.this, SpecialtyActivity.class);
											intent.putExtra("collegeId", row.getString("id"));
											intent.putExtra("collegeName", row.getString("name"));
											startActivity(intent);
										} catch (Throwable e) {
											e.printStackTrace();
										}

									}
								});
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								// Rows are appended to collegeLayout; existing children are not
								// removed first.
								collegeLayout.addView(v, lp);
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			};

			@Override
			public void run() {
				try {
					// Falls back to school id "0" when none is stored; the sign is computed from
					// the same timestamp and school id that are sent.
					String schoolId = new AccountTool(CollegeActivity.this).getString("STUDENT_SCHOOL_ID", "0");
					long timestamp = Calendar.getInstance().getTimeInMillis();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("school_id", schoolId));
					params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
					params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, schoolId)));
					rows = HttpUtil.postJsonArray("http://api.example:8889/school/index.php/Mobile/School/getCollegeList", params);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// In finally so the UI is always notified, including after an exception, which
					// leaves rows null and leads to the toast.
					handler.sendMessage(new Message());
				}

			}

		}.start();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initView() {

	}

	@Override
	public String getTitleStr() {
		return "学院专业";
	}
}
