/*
 * Lists the sub-steps of one flow for the current student. The flow id comes from the intent and
 * the student id from default shared preferences. A worker thread posts both, with a timestamp and
 * signature, and keeps the returned JSON array. A main-thread handler inflates one item view per
 * element and stacks the views in the container with a top margin. Each item's background shows
 * its state, and an optional note line is shown or hidden.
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

public class SubFlowActivity extends Activity {
	private LayoutInflater layoutInflater;
	private LinearLayout flowContainer;
	private String flowId;
	private String flowName;
	private SharedPreferences sharedPreferences;
	/**
	 * Indexed by each row's state field: 0 selects node_gray and 1 selects node_green.
	 */
	private int[] bgs = { R.drawable.node_gray, R.drawable.node_green };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_flow);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				App.playSound(3);
				finish();
			}
		});
		layoutInflater = LayoutInflater.from(this);
		flowContainer = (LinearLayout) findViewById(R.id.f1);
		Intent intent = getIntent();
		flowId = intent.getStringExtra("flowId");
		flowName = intent.getStringExtra("flowName");
		load();
	}

	private void load() {
		new Thread() {
			private JSONArray rows;
			// Built on the main thread during load, so the views inflated and added in
			// handleMessage are touched only on the UI thread.
			private Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						if (rows == null)
							Toast.makeText(SubFlowActivity.this, "不能更新数据，请检查网络", Toast.LENGTH_SHORT).show();
						else
							for (int i = 0; i < rows.length(); i++) {
								JSONObject row = rows.getJSONObject(i);
								View view = layoutInflater.inflate(R.layout.sub_flow_item, null);
								// A state outside 0 or 1 throws ArrayIndexOutOfBoundsException.
								// The catch below then ends the loop, so that row and every later
								// row are not added.
								view.setBackgroundResource(bgs[row.getInt("state")]);
								TextView titleTextView = (TextView) view.findViewById(R.id.title);
								titleTextView.setText(row.getString("name"));
								TextView bzTextView = (TextView) view.findViewById(R.id.bz);
								// The note shows only when bz is present, not JSON null, and not
								// blank after trimming; otherwise GONE removes its space from the
								// item.
								if (!row.isNull("bz") && !row.getString("bz").trim().equals("")) {
									bzTextView.setVisibility(View.VISIBLE);
									bzTextView.setText(row.getString("bz"));
								} else
									bzTextView.setVisibility(View.GONE);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								// Converts 10 dip to pixels for this screen's density, so the gap
								// between items is the same physical size on every device.
								lp.topMargin = UiTool.dip2px(SubFlowActivity.this, 10);
								flowContainer.addView(view, lp);
							}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				};
			};

			@Override
			public void run() {
				try {
					// When no student id is stored, "0" is sent.
					String studentId = sharedPreferences.getString("STUDENT_ID", "0");
					long timestamp = Calendar.getInstance().getTimeInMillis();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("student_id", studentId));
					params.add(new BasicNameValuePair("flow_id", flowId));
					params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
					// The signature covers the timestamp, student id and flow id, in that order,
					// using the same values that are sent as parameters.
					params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, studentId, flowId)));
					String url = "http://interface.api.example:8889/school/index.php/Mobile/Sign/getSubFlowList";
					rows = HttpUtil.postJsonArray(url, params);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// Posted in finally so the handler always runs; rows stays null after any
					// failure, which leads to the toast.
					handler.sendMessage(new Message());
				}
			}
		}.start();
	}
}
