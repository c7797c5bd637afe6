/*
 * Fetches the new-student guide for the stored school on a background thread and shows its HTML
 * "content" field in a WebView. The WebView is wrapped with the page's progress bar before the
 * request starts. A Handler on the main thread either loads the HTML or clears the page and shows
 * a "no data" toast. The title, initView and initListener hooks supply only a fixed title.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.common.WebUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GuideActivity extends BaseWithTitleActivity {

	private WebView webView;
	
	private AccountTool accountTool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.web_simple);
		super.onCreate(savedInstanceState);
        accountTool = new AccountTool(this);
		webView = (WebView) findViewById(R.id.webview);
		WebUtil.wrapWebView(webView, (ProgressBar) findViewById(R.id.progressBar));
		load();
	}

	private void load() {
		new Thread() {
			private JSONObject row;
			
			@Override
			public void run() {
				try {
					String school_id = accountTool.getString("STUDENT_SCHOOL_ID", "0");
					long timestamp = Calendar.getInstance().getTimeInMillis();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("school_id", school_id));
					params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
					// The signature is built from the same timestamp value that is sent, so both
					// travel in one request.
					params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, school_id)));
					row = HttpUtil.postJsonObject("http://interface.campus.example:8889/school/index.php/Mobile/School/getGuide", params);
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
						if(row == null) {	
							// A failed request or a null reply blanks the WebView instead of
							// leaving old content, then shows the toast.
							webView.loadData("", "text/html", "utf-8");
							Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
						} else {
							// A missing "content" key throws inside the try and is only logged, so
							// the page stays as it was.
							webView.loadData(row.getString("content"), "text/html; charset=UTF-8", null);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	@Override
	public void initView() {
	}

	@Override
	public void initListener() {
	}

	@Override
	public String getTitleStr() {
		return "新生指南";
	}

}
