/*
 * Shows a pull-to-refresh list of notices for the intent's "type", paged by an id cursor. Pulling
 * down bumps loadGeneration, resets minId to Long.MAX_VALUE and clears the adapter before loading,
 * while pulling up loads more from the current minId. Each loadData call posts the student's
 * school, college, specialty and class ids, min_id, type, a timestamp and a signature on a worker
 * thread. A Handler on the UI thread then appends the returned array and moves minId to
 * adapter.getMinId().
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.R;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.ui.adapter.NewsListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class NewsListActivity extends Activity {
	private PullToRefreshListView listview;
	private NewsListAdapter newsListAdapter;
	/**
	 * Paging cursor sent as min_id; Long.MAX_VALUE, sent as "9223372036854775807", marks a fresh
	 * list, and each successful load replaces it with adapter.getMinId().
	 */
	private Long minId = Long.MAX_VALUE;
	/**
	 * Bumped on each pull-down, so loads started under an older value drop their results.
	 */
	private int loadGeneration = 0;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news_list);
		type = this.getIntent().getStringExtra("type");
		listview = (PullToRefreshListView) this.findViewById(R.id.Listview);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		newsListAdapter = new NewsListAdapter(this, type);
		listview.setAdapter(newsListAdapter);
		// The loading layout stays as the empty view until the first response replaces it or adds
		// rows.
		listview.setEmptyView(LayoutInflater.from(this).inflate(
				R.layout.empty_loading, null));
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Bumped before clearing so any load still in flight from before the refresh is
				// ignored instead of appended to the cleared list.
				loadGeneration++;
				minId = Long.MAX_VALUE;
				newsListAdapter.clear();
				NewsListActivity.this.loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps minId and the adapter contents, so new rows are appended after the
				// current ones.
				NewsListActivity.this.loadData();
			}
		});
		loadData();
	}

	private void loadData() {
		new Thread() {
			private JSONArray rows;
			// Captured when the Thread object is built on the UI thread; e.g. load A starts at 0,
			// a pull-down makes it 1 and starts B, then A's message sees 0 != 1 and is dropped.
			private final int generation = loadGeneration;

			public void run() {
				try {
					String schoolId = PreferenceManager
							.getDefaultSharedPreferences(NewsListActivity.this)
							.getString("STUDENT_SCHOOL_ID", "0");
					String collegeId = PreferenceManager
							.getDefaultSharedPreferences(NewsListActivity.this)
							.getString("STUDENT_COLLEGE_ID", "0");
					String specialtyId = PreferenceManager
							.getDefaultSharedPreferences(NewsListActivity.this)
							.getString("STUDENT_SPECIALTY_ID", "0");

					String classId = PreferenceManager
							.getDefaultSharedPreferences(NewsListActivity.this)
							.getString("STUDENT_CLAZZ_ID", "0");

					long timestamp = Calendar.getInstance().getTimeInMillis();
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("school_id", schoolId));
					list.add(new BasicNameValuePair("college_id", collegeId));
					list.add(new BasicNameValuePair("specialty_id", specialtyId));
					list.add(new BasicNameValuePair("clazz_id", classId));
					// minId is read on the worker thread when the request is built, not when
					// loadData was called.
					list.add(new BasicNameValuePair("min_id", String
							.valueOf(minId)));
					list.add(new BasicNameValuePair("type", type));
					list.add(new BasicNameValuePair("timestamp", String
							.valueOf(timestamp)));
					// Here the signature is built from the timestamp and the type.
					list.add(new BasicNameValuePair("sign", UiTool.sign(
							timestamp, type)));
					rows = HttpUtil.postJsonArray(
							"http://api.campusnews.example:8889/school/index.php/Mobile/School/getNewsList1",
							list);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// Always sends a message, so the handler runs and the refresh indicator is
					// completed even after a failure.
					handler.sendMessage(new Message());
				}
			}

			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						// Inside the try, so a stale response still reaches finally and ends the
						// refresh indicator.
						if (generation != loadGeneration) {
							return;
						}
						// rows stays null only when the request threw; the empty1 layout then
						// becomes the empty view.
						if (rows == null) {
							Toast.makeText(NewsListActivity.this, "获取数据失败，请检查网络",
									Toast.LENGTH_SHORT).show();
							listview.setEmptyView(LayoutInflater.from(
									NewsListActivity.this).inflate(
									R.layout.empty1, null));
						} else {
							// Rows are added before minId is read, so the cursor reflects the page
							// just appended.
							newsListAdapter.add(rows);
							minId = newsListAdapter.getMinId();
							newsListAdapter.notifyDataSetChanged();
							// An empty page switches the empty view to the empty layout, which the
							// list shows only when the adapter holds no items.
							if (rows.length() == 0) {

								listview.setEmptyView(LayoutInflater.from(
										NewsListActivity.this).inflate(
										R.layout.empty, null));
							}
						}
					} catch (Throwable e) {
						listview.setEmptyView(LayoutInflater.from(
								NewsListActivity.this).inflate(R.layout.empty1,
								null));
						e.printStackTrace();
					} finally {
						// onRefreshComplete runs 1000 ms later through a main-thread Handler,
						// keeping the indicator visible for at least a second after the response.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								listview.onRefreshComplete();
							}
						}, 1000);
					}
				}
			};
		}.start();
	}
}
