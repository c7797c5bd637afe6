/*
 * Lists common questions for the stored school. initView binds the list to an empty HelpAdapter
 * and starts getDatas(). getDatas() posts the school id, a timestamp and a signature on a
 * background thread, then swaps in a HelpAdapter over the returned array from a main-thread
 * Handler. Tapping the title plays sound 3 and closes the screen.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.ui.adapter.HelpAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 常见问题
 * 
 */

public class HelpActivity extends Activity {

	private Activity activity;
	private ListView listView;
	private HelpAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.help_activity);
		super.onCreate(savedInstanceState);
		activity = this;
		initView();
		initListener();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		// An adapter over an empty array lets the list render at once; it is replaced only when a
		// non-empty reply arrives.
		adapter = new HelpAdapter(this, new JSONArray());
		listView.setAdapter(adapter);
		((TextView) findViewById(R.id.title)).setText("常见问题");
		getDatas();
	}

	private void initListener() {
		// The title view doubles as the back control.
		findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.playSound(3);
				finish();
			}
		});

	}

	private void getDatas() {
		new Thread() {
			private JSONArray rows;

			@Override
			public void run() {
				try {
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
					String school_id = sp.getString("STUDENT_SCHOOL_ID", "0");
					long timestamp = Calendar.getInstance().getTimeInMillis();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("school_id", school_id));
					params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
					params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, school_id)));
					rows = HttpUtil.postJsonArray("http://interface.campus.example:8889/school/index.php/Mobile/School/getHelpProblemsList",
							params);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// Always posted, so failures are reported on the main thread rather than
					// silently dropped.
					handler.sendMessage(new Message());
				}
			}

			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						if (rows == null) {
							Toast.makeText(activity, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
						}

						else {
							// An empty reply keeps the empty adapter and only shows a "no data"
							// toast.
							if (rows.length() == 0) {
								Toast.makeText(activity, "暂无数据！", Toast.LENGTH_SHORT).show();
								return;
							}
							adapter = new HelpAdapter(activity, rows);
							listView.setAdapter(adapter);
						}

					} catch (Throwable e) {
						e.printStackTrace();
						// Any error while building the adapter shows the same network-failure
						// toast as a null reply.
						Toast.makeText(activity, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				}
			};
		}.start();
	}

}
