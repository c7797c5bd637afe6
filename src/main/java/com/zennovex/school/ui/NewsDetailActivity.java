/*
 * Shows one notice in a WebView loaded from the intent's "url" extra and lets the student post a
 * text reply to it. A click on send shows the progress dialog and calls uploadAnswer. uploadAnswer
 * reads the student's school, college, specialty, class and user ids from default shared
 * preferences on a worker thread. It posts them with the reply, the intent's "type" and "id"
 * extras, a timestamp and a signature. Each branch of that thread then sends a Handler message
 * that dismisses the dialog and shows a toast on the UI thread.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.DateUtil;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.widget.ClearEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NewsDetailActivity extends Activity {
	private WebView webview;
	/**
	 * Intent "id" extra, sent as notification_id with each reply.
	 */
	private String newsId;
	/**
	 * Intent "type" extra: "0" hides the reply layout in onCreate, and any value is sent as the
	 * reply's type field.
	 */
	private String type;
	private ClearEditText answerEdit;
	private TextView send_btn;
	/**
	 * Created once per activity, shown by the send click and dismissed by whichever Handler the
	 * upload thread messages.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Context captured for use inside the anonymous thread and handlers.
	 */
	private Activity activity;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍等...");
		activity = this;
		newsId = this.getIntent().getStringExtra("id");
		type = this.getIntent().getStringExtra("type");
		url = this.getIntent().getStringExtra("url");
		webview = (WebView) this.findViewById(R.id.webview);
		// JavaScript and DOM storage are enabled for the page, while saving passwords and form
		// data and zooming are turned off.
		WebSettings webSettings = webview.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(false);
		webview.loadUrl(url);

		answerEdit = (ClearEditText) this.findViewById(R.id.answerEdit);
		send_btn = (TextView) this.findViewById(R.id.send_btn);
		send_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				App.playSound(3);
				// Shown before the thread starts so it covers the whole request; both handlers
				// dismiss it.
				progressDialog.show();
				uploadAnswer();
			}
		});
		TextView textView = (TextView) this.findViewById(R.id.title);
		textView.setText("详情");
		// The title view doubles as a back button that finishes the activity.
		this.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.playSound(3);
				NewsDetailActivity.this.finish();
			}
		});

		// For type "0" the text_layout view is set to GONE, so the page is shown without it.
		if(type.equals("0")){
			this.findViewById(R.id.text_layout).setVisibility(View.GONE);
		}
	}

	private void uploadAnswer() {
		// The anonymous Thread's field initializers, both Handlers included, run while the object
		// is constructed on the calling UI thread, so their handleMessage runs on the main looper;
		// result is written in run before the message is sent.
		new Thread() {
			private JSONObject result;

			public void run() {
				String msg = answerEdit.getText().toString();
				// Empty text skips the request and messages emptyHandler, which dismisses the
				// dialog and prompts for input.
				if (!"".equals(msg) && msg != null) {
					try {
						// Each id falls back to "0" when the preference was never stored.
						String schoolId = PreferenceManager
								.getDefaultSharedPreferences(activity)
								.getString("STUDENT_SCHOOL_ID", "0");
						String collegeId = PreferenceManager
								.getDefaultSharedPreferences(activity)
								.getString("STUDENT_COLLEGE_ID", "0");
						String specialtyId = PreferenceManager
								.getDefaultSharedPreferences(activity)
								.getString("STUDENT_SPECIALTY_ID", "0");
						String clazzId = PreferenceManager
								.getDefaultSharedPreferences(activity).getString(
										"STUDENT_CLAZZ_ID", "0");
						String userId = PreferenceManager
								.getDefaultSharedPreferences(activity).getString(
										"STUDENT_ID", "0");
						// time is the formatted wall-clock string and timestamp the epoch millis,
						// read separately.
						String time = DateUtil.yymmddhhmmss
								.format(new Date(System.currentTimeMillis()));
						long timestamp = Calendar.getInstance()
								.getTimeInMillis();
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						list.add(new BasicNameValuePair("school_id", schoolId));
						list.add(new BasicNameValuePair("college_id",
								collegeId));
						list.add(new BasicNameValuePair("specialty_id",
								specialtyId));
						list.add(new BasicNameValuePair("class_id", clazzId));
						list.add(new BasicNameValuePair("user_id", userId));
						list.add(new BasicNameValuePair("msg", msg));
						list.add(new BasicNameValuePair("time", time));
						list.add(new BasicNameValuePair("type", type));
						list.add(new BasicNameValuePair("notification_id",
								newsId));
						list.add(new BasicNameValuePair("timestamp", String
								.valueOf(timestamp)));
						// Signed with the same timestamp value sent in the timestamp field, plus
						// the user id.
						list.add(new BasicNameValuePair("sign", UiTool.sign(
								timestamp, userId)));
						result = HttpUtil
								.postJsonObject(
										"http://api.campusnews.example:8889/school/index.php/Mobile/School/uploadAnswers",
										list);
					} catch (Throwable e) {
						// Any Throwable from the preference reads or the post leaves result null,
						// which handler reports as a network failure.
						e.printStackTrace();
					} finally {
						// finally makes sure the dialog is dismissed whether the post returned or
						// threw.
						handler.sendMessage(new Message());
					}
				} else {
					emptyHandler.sendEmptyMessage(1);
				}
			}

			private Handler emptyHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					progressDialog.dismiss();
					Toast.makeText(NewsDetailActivity.this, "你还没输入内容",
							Toast.LENGTH_SHORT).show();

				}

			};

			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					progressDialog.dismiss();
					try {
						if (result == null) {
							Toast.makeText(activity, "获取数据失败，请检查网络",
									Toast.LENGTH_SHORT).show();
						} else {
							// getInt throws JSONException when "error" is missing or not numeric,
							// and the catch below then shows the network-failure toast.
							int error = result.getInt("error");
							if (error == 0) {
								Toast.makeText(activity, "成功提交！",
										Toast.LENGTH_SHORT).show();
								// Cleared only on success, so a rejected reply stays in the box to
								// resend.
								answerEdit.setText("");
							} else {
								Toast.makeText(activity, "提交失败！",
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
						Toast.makeText(activity, "获取数据失败，请检查网络",
								Toast.LENGTH_SHORT).show();
					}

				}

			};
		}.start();
	}
}
