/*
 * Shows the enrolment flow for the stored student and school, but only when the preference
 * STUDENT_SCHOOL_NET_ENROLLING is "1"; when it is "0" or absent, a "not open" layout is shown and
 * nothing is fetched. load() posts the student id, school id, a timestamp and a signature from a
 * background thread. It then hands the resulting JSON array to a Handler on the main thread, which
 * inflates one flow_item row per entry into flowLayout. Tapping a row opens SubFlowActivity for
 * that step.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FlowActivity extends Activity {

	private SharedPreferences sharedPreferences;

	private LayoutInflater layoutInflater;

	private LinearLayout flowLayout;

	/**
	 * Backgrounds picked by each row's "state" value, which is used directly as an index, so only
	 * states 0, 1 and 2 map to a drawable.
	 */
	private int[] bgs = new int[] { R.drawable.state0, R.drawable.state1, R.drawable.state2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Values other than "0" and "1" match neither branch, so no content view is set and no
		// request is made.
		String net_enrolling = sharedPreferences.getString("STUDENT_SCHOOL_NET_ENROLLING", "0");
		if (net_enrolling.equals("0")) {
			setContentView(R.layout.net_enrolling_unopen);
		} else if (net_enrolling.equals("1")) {
			setContentView(R.layout.flow);
			BaseWithTitleActivity.initTitle(this, "报到流程");
			layoutInflater = LayoutInflater.from(this);
			flowLayout = (LinearLayout) findViewById(R.id.f1);
			load();
		}
	}

	private void load() {
		// The anonymous Thread's Handler field is built while load() constructs the thread on the
		// main thread, so it binds to the main looper. handleMessage can therefore touch views
		// even though run() does not.
		new Thread() {
			private JSONArray rows;

			@Override
			public void run() {
				try {
					String student_id = sharedPreferences.getString("STUDENT_ID", "0");
					String school_id = sharedPreferences.getString("STUDENT_SCHOOL_ID", "0");
					long timestamp = Calendar.getInstance().getTimeInMillis();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("student_id", student_id));
					params.add(new BasicNameValuePair("school_id", school_id));
					params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
					params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, student_id, school_id)));
					// Any exception, including a network or parse failure, leaves rows null, which
					// the handler reports with a toast.
					rows = HttpUtil.postJsonArray("http://interface.campus.example:8889/school/index.php/Mobile/Sign/getFlowList", params);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// Sent in finally so the UI step runs whether the request succeeded or threw.
					handler.sendMessage(new Message());
				}
			}

			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						if (rows == null) {
							Toast.makeText(FlowActivity.this, "不能更新数据，请检查网络", Toast.LENGTH_SHORT).show();
						} else {
							for (int i = 0; i < rows.length(); i++) {
								final JSONObject row = rows.getJSONObject(i);
								View view = layoutInflater.inflate(R.layout.flow_item, null);
								LinearLayout layout = (LinearLayout) view.findViewById(R.id.flow_item);
								// A state outside 0 to 2 throws here; the outer catch then stops
								// the loop, so rows after it are not added.
								layout.setBackgroundResource(bgs[row.getInt("state")]);
								TextView textView = (TextView) view.findViewById(R.id.node);
								textView.setText(row.getString("name"));
								// row is final so each click listener keeps its own entry and
								// passes that step's id and name on.
								view.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											App.playSound(3);
											Intent intent = new Intent(FlowActivity.this, SubFlowActivity.class);
											// SubFlowActivity receives the step as the extras
											// flowId and flowName, both read as strings from the
											// row.
											intent.putExtra("flowId", row.getString("id"));
											intent.putExtra("flowName", row.getString("name"));
											startActivity(intent);
										} catch (Throwable e) {
											e.printStackTrace();
										}
									}
								});
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								flowLayout.addView(view, lp);
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

}
