/*
 * Shows the specialties of one college in a list. The college id and name come from the launching
 * intent, and the name becomes the screen title. A background thread posts the id to the server. A
 * handler on the main thread then either gives the returned JSON array to the adapter or shows a
 * short toast.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.zennovex.school.R;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.ui.adapter.SpecialtyAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class SpecialtyActivity extends BaseWithTitleActivity {
	private ListView listView;
	private SpecialtyAdapter adapter;
	private String collegeId;
	private String title;

	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.specialty);
		title = getIntent().getStringExtra("collegeName");
		// title is set before super.onCreate, so getTitleStr already returns it if the superclass
		// asks for the title during that call.
		super.onCreate(savedInstanceState);
		collegeId = getIntent().getStringExtra("collegeId");
		adapter = new SpecialtyAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		load();
	}

	private void load() {
		new Thread() {
			private JSONArray rows;
			// This handler is built with the thread object inside load, which runs on the main
			// thread, so handleMessage runs there and may update the adapter.
			private Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						if (rows == null)
							Toast.makeText(SpecialtyActivity.this, "不能更新数据，请检查网络", Toast.LENGTH_SHORT).show();
						else
							adapter.setData(rows);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				};
			};

			@Override
			public void run() {
				try {
					long timestamp = Calendar.getInstance().getTimeInMillis();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("college_id", collegeId));
					params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
					// The sign uses the same timestamp and college id that are sent in the
					// request.
					params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, collegeId)));
					String url = "http://interface.api.example:8889/school/index.php/Mobile/School/getSpecialtyList";
					rows = HttpUtil.postJsonArray(url, params);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// Sent in finally so the main thread always reacts; if the request threw, rows
					// is still null and the toast appears instead.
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
		return title;
	}
}
