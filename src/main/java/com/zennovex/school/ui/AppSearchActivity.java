/*
 * Searches apps by keyword and shows the results in a paged list, with past queries listed beneath
 * the search box. Queries that are typed or picked from history go to doSearch, which fetches a
 * page off the UI thread and appends it to resultDatas; the smallest id already loaded serves as
 * the paging cursor. Reaching the last row or pressing reload asks for the next page of lastQ. The
 * loading, isEnd and searchSeq fields keep overlapping or stale requests from adding rows.
 * initView must build the views before initHistoryData runs, because its callback fills
 * historyDatas and historyAdapter.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.AppInfo;
import com.zennovex.school.data.AppData;
import com.zennovex.school.data.AppSearchPreference;
import com.zennovex.school.download.DownloadManager;
import com.zennovex.school.download.DownloadService;
import com.zennovex.school.ui.adapter.AppListAdapter;
import com.zennovex.school.ui.adapter.SearchHistoryAdapter;
import com.zennovex.school.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 应用搜索
 */
public class AppSearchActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	private Context context;
	private EditText searchEdt;
	private View reloadBtn, searchBtn, emptyView;
	private PullToRefreshListView resultListView;
	private ListView historyListView;
	private SearchHistoryAdapter historyAdapter;
	private AppListAdapter resultAdapter;
	private AppSearchPreference prefs;
	private View historyListFooter, progressView;
	private DownloadManager downloadManager;

	private List<AppInfo> resultDatas;
	private List<String> historyDatas;
	/**
	 * isEnd is set when a page comes back empty after rows were already shown, and it stops
	 * further paging for that query; loading is true from showProgress until dismissProgress.
	 */
	private boolean isEnd = false, loading = false;
	/**
	 * The query whose results are listed; it stays null until the first search.
	 */
	private String lastQ;
	/**
	 * Each request takes the next searchSeq value, and a reply is dropped unless its value is
	 * still the latest, so an answer to an older query can't land in a newer list.
	 */
	private int searchSeq;
	private AppListFragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// Created only to hand to AppListAdapter.
		listFragment = new AppListFragment();
		downloadManager = DownloadService.getDownloadManager(App.self);
		prefs = new AppSearchPreference(context);
		initView();
		initHistoryData();
		initSearchWidget();

	}

	private void initHistoryData() {
		// prefs.getAll runs on a pool thread and the list is updated only in the callback; a null
		// reply leaves the current history as it is.
		AsyncUtil.goAsyncInPool(new Callable<List<String>>() {
			@Override
			public List<String> call() throws Exception {
				return prefs.getAll();
			}
		}, new Callback<List<String>>() {
			@Override
			public void onHandle(List<String> param) {
				if (param != null) {
					historyDatas.clear();
					historyDatas.addAll(param);
					historyAdapter.notifyDataSetChanged();
					// With no entries the whole history list is hidden, clear-history footer
					// included.
					showClearHistory(historyAdapter.getCount() > 0);
				}
			}
		});
	}

	protected void showClearHistory(boolean show) {
		historyListView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void initView() {
		// pullToRefreshList
		resultListView = (PullToRefreshListView) findViewById(R.id.listView);
		progressView = LayoutInflater.from(context).inflate(
				R.layout.list_footer_progress, null);
		// The progress footer isn't selectable, so it never acts as a result row.
		resultListView.getRefreshableView().addFooterView(progressView, null,
				false);
		// Pull gestures are off, so further pages come only from the last-item listener below.
		resultListView.setMode(Mode.DISABLED);
		resultDatas = new ArrayList<AppInfo>();
		resultAdapter = new AppListAdapter(listFragment, context, downloadManager, resultDatas);
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(this);
		// load the next page when the end of the list is reached
		resultListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Skips while a request is running or after the query reached its last page, so
				// hitting the bottom repeatedly doesn't send duplicate page requests.
				if (loading || isEnd) {
					return;
				}
				doSearch(lastQ, true);
			}
		});
		emptyView = findViewById(R.id.list_empty);
		reloadBtn = findViewById(R.id.list_reload);
		reloadBtn.setOnClickListener(this);
		// Starts with progress and reload hidden; a count of 0 makes the empty view visible.
		dismissProgress(false, 0);
		// history
		historyListView = (ListView) findViewById(R.id.search_history);
		historyDatas = new ArrayList<String>();
		historyAdapter = new SearchHistoryAdapter(context, historyDatas);
		historyListFooter = LayoutInflater.from(context).inflate(
				R.layout.listitem_clear_history, historyListView, false);
		// The footer is a selectable row, so a tap on it reaches onHistoryItemClick as the last
		// position.
		historyListView.addFooterView(historyListFooter, null, true);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(this);
	}

	private void doSearch(final String q, boolean page) {
		// Repeating the current query without paging does nothing. A new query resets isEnd and
		// empties the list before its first page.
		if (q.equals(lastQ) && !page) {
			return;
		}
		if (!q.equals(lastQ)) {
			lastQ = q;
			isEnd = false;
			resultDatas.clear();
			resultAdapter.notifyDataSetChanged();
		}
		if (historyListView.getVisibility() != View.GONE) {
			historyListView.setVisibility(View.GONE);
		}
		findViewById(R.id.search_result_layout).setVisibility(View.VISIBLE);
		showProgress();
		// Captured before the request so the callback can tell whether a newer search started
		// meanwhile.
		final int seq = ++searchSeq;
		AsyncUtil.goAsync(new Callable<Result<List<AppInfo>>>() {
			@Override
			public Result<List<AppInfo>> call() throws Exception {
				// For a fresh query the list is empty, so the Long.MAX_VALUE cursor is sent; each
				// later page sends the smallest id loaded so far.
				return AppData.search(q, getMinId(resultDatas));
			}
		}, new Callback<Result<List<AppInfo>>>() {
			@Override
			public void onHandle(Result<List<AppInfo>> result) {
				if (seq != searchSeq) {
					return;
				}
				if (result.ok()) {
					// An empty page counts as the end only when rows are already listed. An empty
					// first page leaves the count at 0, so dismissProgress shows the empty view.
					if (result.getData().isEmpty()
							&& resultAdapter.getCount() != 0) {
						UIUtils.toast(context, "已经是最后一页了", Toast.LENGTH_SHORT);
						isEnd = true;
					} else {
						resultDatas.addAll(result.getData());
						resultAdapter.notifyDataSetChanged();
					}
					dismissProgress(false, resultAdapter.getCount());
				} else {
					UIUtils.toastE(context, result.getErrorMsg(),
							Toast.LENGTH_SHORT);
					// On failure the loaded rows stay and reload appears; a retry sends the same
					// cursor because resultDatas is unchanged.
					dismissProgress(true, resultAdapter.getCount());
				}
			}
		});
	}

	/**
	 * Setting loading blocks the last-item listener until the reply is handled, and the keyboard
	 * is hidden so it doesn't cover the results.
	 */
	private void showProgress() {
		loading = true;
		progressView.setVisibility(View.VISIBLE);
		reloadBtn.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		UIUtils.hideSoftInput(context, searchEdt);
	}

	/**
	 * count is the number of rows now in the adapter. The empty view appears only on success with
	 * no rows; an error shows reload instead.
	 */
	protected void dismissProgress(boolean hasError, int count) {
		loading = false;
		progressView.setVisibility(View.GONE);
		if (hasError) {
			reloadBtn.setVisibility(View.VISIBLE);
		} else {
			reloadBtn.setVisibility(View.GONE);
			emptyView.setVisibility(count <= 0 ? View.VISIBLE : View.GONE);
		}
	}

	// smallest id loaded so far, used as the paging cursor
	private String getMinId(List<AppInfo> datas) {
		// Ids are parsed as integers, so they must be numeric strings; for ids "12", "7" and "30"
		// the cursor is "7".
		return datas.isEmpty() ? Long.valueOf(Long.MAX_VALUE).toString() : Collections
				.min(datas, new Comparator<AppInfo>() {
					@Override
					public int compare(AppInfo lhs, AppInfo rhs) {
						return Integer.valueOf(lhs.getId()) - Integer.valueOf(rhs.getId());
					}
				}).getId();
	}

	private void initSearchWidget() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		searchEdt = (EditText) findViewById(R.id.search_edit);
		searchEdt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's search action goes through the button's click, so it saves
				// history and plays the sound in the same way.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchBtn.performClick();
					return true;
				}
				return false;
			}
		});
		searchBtn = findViewById(R.id.search);
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		App.playSound(3);
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if (v.getId() == R.id.search) {
			// Blank input is ignored, and a non-empty query is stored in history before the search
			// starts.
			String q = searchEdt.getText().toString();
			if (!TextUtils.isEmpty(q)) {
				prefs.add(q);
				doSearch(q, false);
			}
		} else if (v == reloadBtn) {
			// Passes paging as true so the same-query check in doSearch doesn't block the retry.
			doSearch(lastQ, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		App.playSound(3);
		if (parent == historyListView) {
			onHistoryItemClick(parent, view, position, id);
		} else if (parent == resultListView.getRefreshableView()) {
			onResultItemClick(parent, view, position, id);
		}
	}

	private void onResultItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		AppInfo ai = (AppInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(context, AppDetailActivity2.class);
		intent.putExtra("data", ai);
		startActivity(intent);

	}

	private void onHistoryItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// the last row is the "clear history" footer
		if (position == (parent.getCount() - 1)) {
			// Clears stored history, then reloads the list from storage; that reload finishes
			// asynchronously.
			prefs.clearPreference();
			initHistoryData();
			historyAdapter.notifyDataSetChanged();
		} else {
			// A history pick fills the box and searches directly, without adding the query to
			// history again.
			String q = historyAdapter.getItem(position);
			searchEdt.setText(q);
			doSearch(q, false);
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Saves the download manager's info list as the activity goes away; a database error
			// is only logged, so destruction still completes.
			if (resultAdapter != null && null != downloadManager) {
				downloadManager.backupDownloadInfoList();
			}
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		super.onDestroy();
	}

}
