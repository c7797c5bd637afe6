/*
 * Activity list screen for the stored school, with pull-to-refresh disabled. onCreate records a
 * click event. initView binds an empty HuodongListAdapter and starts loadListData(), which fetches
 * the list through AsyncUtil. A non-empty reply is shown and saved to SimpleCache. An empty or
 * failed reply falls back to the last cached copy, so the screen can still show data offline.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.ELog;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.SimpleCache;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.ui.adapter.HuodongListAdapter;
import com.zennovex.school.util.ClickEventUpload;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 活动
 * 
 */
public class HuodongActivity extends BaseWithTitleActivity {

	private PullToRefreshListView listview;
	private ProgressBar progressBar;
	private HuodongListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.huodong_activity);
		super.onCreate(savedInstanceState);
		ClickEventUpload.uploadEvent(this, ClickEventUpload.HUO_DONG_ACTIVITY);
	}

	@Override
	public void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.listView);
		// DISABLED turns off both pull directions, so the list is filled only by loadListData().
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new HuodongListAdapter(HuodongActivity.this, new JSONArray());
		loadListData();
		listview.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	@Override
	public void initListener() {

	}

	@Override
	public String getTitleStr() {
		return "搞活动";
	}

	public void loadListData() {
		AsyncUtil.goAsync(new Callable<JSONArray>() {
			@Override
			public JSONArray call() throws Exception {
				// Any exception in the request leaves array null, which the callback treats like
				// an empty reply.
				JSONArray array = null;
				try {
					AccountTool at = new AccountTool(context);
					String school_id = at.getString("STUDENT_SCHOOL_ID", "0");
					long timestamp = Calendar.getInstance().getTimeInMillis();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("school_id", school_id));
					params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
					params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, school_id)));
					array = HttpUtil.postJsonArray("http://interface.campus.example:8889/school/index.php/Mobile/Huodong/getHuodong", params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return array;
			}
		}, new Callback<JSONArray>() {
			@Override
			public void onHandle(JSONArray result) {
				// 8 is View.GONE, so the progress bar is removed whatever the outcome.
				progressBar.setVisibility(8);
				if (result != null && result.length() > 0) {
					adapter.setJsonArray(result);
					adapter.notifyDataSetChanged();
					SimpleCache cache = SimpleCache.getInstance(App.self);
					// The raw JSON text is cached under a fixed key, and the fallback branch reads
					// it back.
					cache.set("HuodongActivity/loadListData", result.toString());
					ELog.d("&&&", "loadListData:" + result);
				} else {
					SimpleCache cache = SimpleCache.getInstance(App.self);
					if (cache != null) {
						try {
							// If the cached text cannot be parsed as a JSON array, the exception
							// is caught and the list keeps its current contents.
							JSONArray array = new JSONArray(cache.get("HuodongActivity/loadListData"));
							adapter.setJsonArray(array);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					ELog.d("&&&", "loadListData:" + null);
				}

			}
		});
	}

}
