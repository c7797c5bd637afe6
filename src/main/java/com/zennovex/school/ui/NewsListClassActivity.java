/*
 * Shows the same kind of pull-to-refresh notice list as NewsListActivity, but backed by
 * NewsListClassAdapter. It uses the same getNewsList1 request, min_id cursor and loadGeneration
 * check for dropping stale responses. getVid picks one of the four ids by a numeric level.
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
import com.zennovex.school.ui.adapter.NewsListClassAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class NewsListClassActivity extends Activity {
	private PullToRefreshListView listview;
	private NewsListClassAdapter adapter;
	private String type;
	/**
	 * Paging cursor: Long.MAX_VALUE for a fresh list, then adapter.getMinId() after each
	 * successful load.
	 */
	private Long minId = Long.MAX_VALUE;
	/**
	 * Incremented on pull-down; a load whose captured value differs is ignored.
	 */
	private int loadGeneration = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news_list);
		type = this.getIntent().getStringExtra("type");

		listview = (PullToRefreshListView) this.findViewById(R.id.Listview);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new NewsListClassAdapter(this, type);
		listview.setAdapter(adapter);
		listview.setEmptyView(LayoutInflater.from(this).inflate(
				R.layout.empty_loading, null));

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Incremented before clearing so loads started before the refresh cannot refill
				// the cleared adapter.
				loadGeneration++;
				minId = Long.MAX_VALUE;
				adapter.clear();
				NewsListClassActivity.this.loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up appends from the current minId without clearing.
				NewsListClassActivity.this.loadData();
			}
		});
		loadData();
	}

	private void loadData() {
		new Thread() {
			private JSONArray rows;
			// Captured on the UI thread when the Thread is constructed, like the handler field
			// below.
			private final int generation = loadGeneration;

			public void run() {
				try {
					String schoolId = PreferenceManager
							.getDefaultSharedPreferences(
									NewsListClassActivity.this).getString(
									"STUDENT_SCHOOL_ID", "0");
					String collegeId = PreferenceManager
							.getDefaultSharedPreferences(
									NewsListClassActivity.this).getString(
									"STUDENT_COLLEGE_ID", "0");
					String specialtyId = PreferenceManager
							.getDefaultSharedPreferences(
									NewsListClassActivity.this).getString(
									"STUDENT_SPECIALTY_ID", "0");

					String classId = PreferenceManager
							.getDefaultSharedPreferences(
									NewsListClassActivity.this).getString(
									"STUDENT_CLAZZ_ID", "0");

					long timestamp = Calendar.getInstance().getTimeInMillis();
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("school_id", schoolId));
					list.add(new BasicNameValuePair("min_id", String
							.valueOf(minId)));
					list.add(new BasicNameValuePair("college_id", collegeId));
					list.add(new BasicNameValuePair("specialty_id", specialtyId));
					list.add(new BasicNameValuePair("clazz_id", classId));
					list.add(new BasicNameValuePair("type", type));
					list.add(new BasicNameValuePair("timestamp", String
							.valueOf(timestamp)));
					list.add(new BasicNameValuePair("sign", UiTool.sign(
							timestamp, type)));
					rows = HttpUtil.postJsonArray(
							"http://api.campusnews.example:8889/school/index.php/Mobile/School/getNewsList1",
							list);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// Sent in finally so the handler runs after both success and failure.
					handler.sendMessage(new Message());
				}
			}

			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Checked before the try, so a stale response returns without reaching the
					// finally that schedules onRefreshComplete.
					if (generation != loadGeneration) {
						return;
					}
					try {
						if (rows == null) {
							Toast.makeText(NewsListClassActivity.this,
									"获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
							listview.setEmptyView(LayoutInflater.from(
									NewsListClassActivity.this).inflate(
									R.layout.empty1, null));
						} else {
							adapter.add(rows);
							// Read after add so the next pull-up continues from the page just
							// shown.
							minId = adapter.getMinId();
							adapter.notifyDataSetChanged();
							if (rows.length() == 0) {
								listview.setEmptyView(LayoutInflater.from(
										NewsListClassActivity.this).inflate(
										R.layout.empty, null));
							}
						}
					} catch (Throwable e) {
						listview.setEmptyView(LayoutInflater.from(
								NewsListClassActivity.this).inflate(
								R.layout.empty1, null));
						e.printStackTrace();
					} finally {
						// Ends the refresh indicator 1000 ms after the response is applied.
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

	/**
	 * Level 2 gives collegeId, 3 specialtyId and 4 classId, and any other value, such as 0 or 1,
	 * keeps schoolId; e.g. getVid(3, "5", "12", "40", "7") returns "40".
	 */
	public String getVid(int type, String schoolId, String collegeId,
			String specialtyId, String classId) {
		String vid = schoolId;
		switch (type) {
		case 2:
			vid = collegeId;
			break;
		case 3:
			vid = specialtyId;
			break;
		case 4:
			vid = classId;
			break;
		}
		return vid;
	}
}
