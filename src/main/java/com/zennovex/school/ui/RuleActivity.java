/*
 * Shows the rule categories for the student's school as a tappable list that opens
 * RuleListActivity. load() fetches rows on a worker thread once, from onCreate. A Handler bound to
 * the main looper then inflates one row per entry into the f1 container. A failed fetch shows a
 * toast; an empty list adds nothing and shows nothing.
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

public class RuleActivity extends BaseWithTitleActivity {
	private LinearLayout f1;
	private LayoutInflater layoutInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before f1 is looked up below.
		setContentView(R.layout.rule);
		super.onCreate(savedInstanceState);

		layoutInflater = LayoutInflater.from(this);

		f1 = (LinearLayout) findViewById(R.id.f1);
		
		load();

	}

	private void load() {
		new Thread() {

			private JSONArray rows;

			@Override
			public void run() {
				try {
					
					// School id is read from the saved key, with "0" when none is stored.
					String schoolId = new AccountTool(RuleActivity.this).getString("STUDENT_SCHOOL_ID", "0");
					long timestamp = Calendar.getInstance()
							.getTimeInMillis();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("school_id", schoolId));
					params.add(new BasicNameValuePair("timestamp", String
							.valueOf(timestamp)));
					params.add(new BasicNameValuePair("sign", UiTool.sign(
							timestamp, schoolId)));
					rows = HttpUtil.postJsonArray("http://api.campus.example:8889/school/index.php/Mobile/School/getRules", params);

				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					handler.sendMessage(new Message());
				}

			}

			// Created while the Thread object is built on the UI thread, so handleMessage runs
			// there and may add views.
			private Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					try {
						if (rows == null) {
							Toast.makeText(RuleActivity.this, "不能更新数据，请检查网络",
									0).show();
						} else {
							for (int i = 0; i < rows.length(); i++) {
								final JSONObject row = rows.getJSONObject(i);
								// Inflated with no parent, so the root's XML layout params are
								// dropped; the explicit params passed to addView take their place.
								View v = layoutInflater.inflate(
										R.layout.college_list_item, null);
								TextView title = (TextView) v
										.findViewById(R.id.title);

								title.setText(row.getString("name"));
								// Each listener captures its own final row, so a tap sends that
								// row's id and name as the ruleId and ruleName extras.
								v.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										try {
											App.playSound(3);
											Intent intent = new Intent(
													RuleActivity.this,
													RuleListActivity.class);
											intent.putExtra("ruleId",
													row.getString("id"));
											intent.putExtra("ruleName",
													row.getString("name"));
											startActivity(intent);
										} catch (Throwable e) {
											e.printStackTrace();
										}

									}
								});
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								// A 10dp gap above each row, converted to pixels for the current
								// screen density.
								lp.topMargin = UiTool.dip2px(RuleActivity.this,
										10);
								f1.addView(v, lp);
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}

				}

			};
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
		return "规章制度";
	}

}
