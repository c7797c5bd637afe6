/*
 * Shows the text of one specialty. The specialty id and name come from the launching intent, and
 * the name is shown in the title view. A worker thread posts the id to the server and stores the
 * returned JSON object. A main-thread handler then writes its content field into the content view,
 * or shows a short toast when nothing came back. Tapping the title plays a sound and closes the
 * screen.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import org.json.JSONObject;

public class SpecialtySimpleActivity extends Activity {
	private TextView contentTextView;
	private String specialtyId;

	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.specialty_sample);
		super.onCreate(savedInstanceState);
		findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				App.playSound(3);
				finish();
			}
		});
		specialtyId = getIntent().getStringExtra("specialtyId");
		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(getIntent().getStringExtra("specialtyName"));
		contentTextView = (TextView) findViewById(R.id.content);
		load();
	}

	private void load() {
		new Thread() {
			private JSONObject row;
			// The handler is created on the main thread when the thread object is built, so the
			// TextView update in handleMessage happens on the UI thread.
			private Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						if (row == null)
							Toast.makeText(SpecialtySimpleActivity.this, "不能更新数据，请检查网络", Toast.LENGTH_SHORT).show();
						else
							contentTextView.setText(row.getString("content"));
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
					params.add(new BasicNameValuePair("specialty_id", specialtyId));
					params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
					// The signature is computed from the same timestamp and id that are sent
					// alongside it.
					params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, specialtyId)));
					String url = "http://interface.api.example:8889/school/index.php/Mobile/School/getSpecialtySimple";
					row = HttpUtil.postJsonObject(url, params);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// Always posted, success or not, so a failed request still reaches the null
					// branch and shows the toast.
					handler.sendMessage(new Message());
				}
			}
		}.start();
	}
}
