/*
 * Lists public-service links for the student's school; each row opens its URL in WebViewActivity.
 * load runs a thread that posts the stored school id with a timestamp and signature and keeps the
 * returned JSON array. The thread always sends a message to a Handler, which builds the rows on
 * the main thread. The Handler is created while the thread object is being built on the main
 * thread, so it is bound to the main looper.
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

public class ServerActivity extends BaseWithTitleActivity {

	private LinearLayout listContainer;
	private LayoutInflater layoutInflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.server);
		super.onCreate(savedInstanceState);
		listContainer = (LinearLayout) findViewById(R.id.f1);
		layoutInflater = LayoutInflater.from(this);
		findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				App.playSound(3);
				finish();
			}
		});
		
		load();
	}
	
	private void load() {
		new Thread(){

			// Written by the worker thread before the message is sent, and read only in
			// handleMessage after that.
			private JSONArray rows;
			
			private Handler handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					try{
						// Null means the request failed or threw, so only a toast is shown.
						if (rows == null){
							Toast.makeText(ServerActivity.this, "不能更新数据，请检查网络", Toast.LENGTH_SHORT).show();
							return;
						}
						for (int i = 0; i < rows.length() ;i++) {
							// Final so each row's click listener keeps its own name and URL.
							final JSONObject row = rows.getJSONObject(i);
							View v = layoutInflater.inflate(R.layout.server_item, null);
							TextView title = (TextView) v.findViewById(R.id.title);
							title.setText(row.getString("name"));
							v.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try{
										App.playSound(3);
										Intent intent = new Intent(ServerActivity.this, WebViewActivity.class);
										intent.putExtra("url", row.getString("url"));
										intent.putExtra("title", row.getString("name"));
										startActivity(intent);
									}catch(Throwable e) {
										e.printStackTrace();
									}
								}
							});
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 
									LinearLayout.LayoutParams.WRAP_CONTENT);
							// Each row gets a 10dp top margin, converted to pixels for this
							// screen.
							lp.topMargin = UiTool.dip2px(ServerActivity.this, 10f);
							listContainer.addView(v, lp);
						}
						
					}catch(Throwable e) {
						e.printStackTrace();
					}
				}
			};
			
			public void run() {
				try{
					AccountTool accountTool=new AccountTool(ServerActivity.this);
					// Falls back to "0" when no school id is stored.
					String studentSchoolId = accountTool.getString("STUDENT_SCHOOL_ID", "0");
					long timestamp = Calendar.getInstance().getTimeInMillis();
					String url="http://api.campus-portal.example:8889/school/index.php/Mobile/School/getServerList";
					List<NameValuePair>stick=new ArrayList<NameValuePair>();
					stick.add(new BasicNameValuePair("school_id", studentSchoolId));
					stick.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
					// The signature is built from the same timestamp and school id that are sent
					// with it.
					stick.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, studentSchoolId)));
					rows = HttpUtil.postJsonArray(url, stick);
					
				} catch (Throwable e) {
					e.printStackTrace();
				}finally{
					// Sent in finally, so the screen is updated on failure too.
					handler.sendMessage(new Message());
				}
				
			}
		}.start();
		
		
		
	}

	@Override
	public String getTitleStr() {
		return "公共服务";
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initView() {
		
	}

}
