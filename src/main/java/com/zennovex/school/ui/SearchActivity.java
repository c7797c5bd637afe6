/*
 * Search screen for market goods. Saved queries are shown first, and the first results page
 * replaces them. Later pages load as the user scrolls to the end. lastQ holds the current query,
 * loading blocks overlapping requests, and isEnd stops paging after an empty page. Pages are
 * fetched on a worker through AsyncUtil, and each request passes the smallest id loaded so far as
 * its cursor.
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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.Goods;
import com.zennovex.school.data.MarketData;
import com.zennovex.school.data.SearchPreference;
import com.zennovex.school.ui.adapter.MarketListAdapter;
import com.zennovex.school.ui.adapter.SearchHistoryAdapter;
import com.zennovex.school.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class SearchActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private EditText searchEdt;
	private View searchBtn;

	private PullToRefreshListView resultListView;
	private MarketListAdapter resultAdapter;
	private List<Goods> resultDatas;
	private SearchHistoryAdapter historyAdapter;
	private List<String> historyDatas;
	private ListView historyListView;
	private View historyListFooter;
	private Context context;

	/**
	 * Null until the first search. Replies for any other query are dropped.
	 */
	private String lastQ;
	private SearchPreference prefs;
	private View progressView;
	private View emptyView;
	private View reloadBtn;

	/**
	 * Set once an empty page arrives after results exist; a new query clears it.
	 */
	private boolean isEnd = false;
	/**
	 * True from showProgress until dismissProgress, so scrolling cannot start a second page load.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle bundle) {
		context = this;
		super.onCreate(bundle);
		setContentView(R.layout.search);
		prefs = new SearchPreference(context);
		// initView must come first, because the history callback and doSearch use the lists and
		// adapters it creates.
		initView();
		initHistoryData();
		initSearchWidget();
	}

	/**
	 * Reads all saved queries on a pool thread and replaces the history list with them; a null
	 * result leaves the list as it was.
	 */
	private void initHistoryData() {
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
					showClearHistory(historyAdapter.getCount() > 0);
				}
			}
		});
	}

	/**
	 * Hides the whole history list, clear footer included, when there are no entries.
	 */
	protected void showClearHistory(boolean b) {
		historyListView.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	public void initView() {
		resultListView = (PullToRefreshListView) findViewById(R.id.listView);
		progressView = LayoutInflater.from(context).inflate(
				R.layout.list_footer_progress, null);
		// The progress footer is not selectable, so taps on it never reach onItemClick.
		resultListView.getRefreshableView().addFooterView(progressView, null,
				false); // 必须先添加这个平凡布局
		resultListView.setMode(PullToRefreshBase.Mode.DISABLED); // 再设置模式
		resultDatas = new ArrayList<Goods>();
		resultAdapter = new MarketListAdapter(context, resultDatas);
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(this);
		resultListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Paging only happens while nothing is loading and the end has not been reached.
				if (!loading && !isEnd) {
					doSearch(lastQ, true);
				}
			}
		});
		emptyView = findViewById(R.id.list_empty);
		reloadBtn = findViewById(R.id.list_reload);
		reloadBtn.setOnClickListener(this);
		dismissProgress(false, 0);

		historyListView = (ListView) findViewById(R.id.search_history);
		historyDatas = new ArrayList<String>();
		historyAdapter = new SearchHistoryAdapter(context, historyDatas);
		historyListFooter = LayoutInflater.from(context).inflate(
				R.layout.listitem_clear_history, historyListView, false);
		// This footer is selectable because tapping it clears history; it always sits at the last
		// position.
		historyListView.addFooterView(historyListFooter, null, true);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(this);
	}

	/**
	 * 
	 * @param q
	 * @param page
	 *            是否只是搜索更多结果，true 表示仅仅负责加载更多结果，false表示查找一次新的匹配查询
	 */
	private void doSearch(final String q, boolean page) {
		// A repeat of the current query is ignored unless it asks for the next page. A different
		// query resets the cursor, the end flag and the loaded results.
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
		AsyncUtil.goAsync(new Callable<Result<List<Goods>>>() {
			@Override
			public Result<List<Goods>> call() throws Exception {
				// With no results loaded, getMinId returns Long.MAX_VALUE, so the first page
				// starts from the top.
				return MarketData.search(q, getMinId(resultDatas));
			}

		}, new Callback<Result<List<Goods>>>() {
			@Override
			public void onHandle(Result<List<Goods>> result) {
				// Drops a reply when the user has started another query while this one ran.
				if (!q.equals(lastQ)) {
					return;
				}
				if (result.ok()) {
					// An empty page ends paging only when results are already shown; an empty
					// first page falls through, adds nothing and shows the empty view.
					if (result.getData().isEmpty() && resultAdapter.getCount() != 0) {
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
					// On failure the reload button is shown, and the results loaded so far stay in
					// place.
					dismissProgress(true, resultAdapter.getCount());
				}
			}
		});
	}

	private void showProgress() {
		loading = true;
		progressView.setVisibility(View.VISIBLE);
		reloadBtn.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		UIUtils.hideSoftInput(context, searchEdt);
	}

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

	/**
	 * Returns the smallest id as the cursor for the next page. Ids are compared as integers, so
	 * "12", "7" and "30" give "7".
	 */
	private String getMinId(List<Goods> datas) {
		if (datas.isEmpty()) {
			return String.valueOf(Long.MAX_VALUE);
		} else {
			return Collections.min(datas, new Comparator<Goods>() {
				@Override
				public int compare(Goods lhs, Goods rhs) {
					Integer a = Integer.valueOf(lhs.getId());
					Integer b = Integer.valueOf(rhs.getId());
					return a - b;
				}
			}).getId();
		}
	}

	private void initSearchWidget() {
		findViewById(R.id.title).setOnClickListener(this);
		searchEdt = (EditText) findViewById(R.id.search_edit);
		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The keyboard's search action goes through the button, so it takes the same
					// save-and-search path as a tap. searchBtn is assigned below, before any
					// action can fire.
					searchBtn.performClick();
					handled = true;
				}
				return handled;
			}
		});
		searchBtn = findViewById(R.id.search);
		searchBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		App.playSound(3);

		if (v.getId() == R.id.title) {
			finish();
		} else if (v.getId() == R.id.search) {
			// Empty input is ignored; otherwise the query is saved to history before the search
			// starts.
			String q = searchEdt.getText().toString();
			if (!TextUtils.isEmpty(q)) {
				prefs.add(q);
				doSearch(q, false);
			}
		} else if (v == reloadBtn) {
			// Retries the current query as a page request, which keeps the loaded results.
			doSearch(lastQ, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		App.playSound(3);
		if (parent == historyListView) {
			onHistoryItemClick(parent, view, position, id);
		} else if (parent == resultListView.getRefreshableView()) {
			onResultItemClick(parent, view, position, id);
		}
	}

	private void onResultItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(context, MarketDetailActivity.class);
		// The parent's getItemAtPosition accounts for the header offset. Goods is passed as
		// whichever of Serializable or Parcelable it implements.
		Goods g = (Goods) parent.getItemAtPosition(position);
		intent.putExtra("data", g);
		startActivity(intent);
	}

	private void onHistoryItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The last position is the clear footer. With three saved queries getCount is 4, so
		// position 3 clears the history.
		if (position == parent.getCount() - 1) {
			// 清除历史记录
			prefs.clearPreference();
			initHistoryData();
			historyAdapter.notifyDataSetChanged();
		} else {
			// Picking a history entry searches again without saving it a second time.
			String q = historyAdapter.getItem(position);
			searchEdt.setText(q);
			doSearch(q, false);
		}
	}
}
