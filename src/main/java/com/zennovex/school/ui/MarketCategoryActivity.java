/*
 * Paged list of goods for one category, taken from the "data" extra and titled from the "title"
 * extra. Each nextPage call asks for the goods older than the smallest id loaded so far and
 * appends them. The loading and isEnd flags keep the last-item listener from starting overlapping
 * or useless requests. showProgress and dismissProgress switch the progress footer, reload button
 * and empty view.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.Goods;
import com.zennovex.school.data.MarketData;
import com.zennovex.school.ui.adapter.MarketListAdapter;
import com.zennovex.school.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 跳蚤市场-列表
 */
public class MarketCategoryActivity extends BaseWithTitleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private String action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.market_common_list);
		super.onCreate(savedInstanceState);
		action = getIntent().getStringExtra("data");
		nextPage();
	}

	private PullToRefreshListView listView;
	private ArrayList<Goods> listDatas;
	private MarketListAdapter listAdapter;
	private View progressView;
	private View reloadBtn;
	private View emptyView;

	/**
	 * Paging cursor: the smallest loaded id, or the Long maximum as a string when nothing is
	 * loaded yet. For example, ids 15, 9 and 22 give "9". Ids must parse as int.
	 */
	private String getMinId(List<Goods> datas) {
		return datas.isEmpty() ? "9223372036854775807" : Collections.min(datas,
				new Comparator<Goods>() {
					@Override
					public int compare(Goods lhs, Goods rhs) {
						Integer a = Integer.valueOf(lhs.getId());
						Integer b = Integer.valueOf(rhs.getId());
						return a - b;
					}
				}).getId();
	}

	/**
	 * Set once an empty page arrives after items were loaded, and never reset, so paging stops for
	 * the life of the screen.
	 */
	private boolean isEnd = false;
	private boolean loading = false;

	private void nextPage() {
		showProgress();
		AsyncUtil.goAsync(new Callable<Result<List<Goods>>>() {
			@Override
			public Result<List<Goods>> call() throws Exception {
				return MarketData.getByCategory(action, getMinId(listDatas));
			}
		}, new Callback<Result<List<Goods>>>() {
			@Override
			public void onHandle(Result<List<Goods>> result) {
				if (result.ok()) {
					// An empty first page is not treated as the end; the empty view is shown
					// instead, and scrolling or reload can try again.
					if (result.getData().isEmpty() && listAdapter.getCount() != 0) {
						UIUtils.toast(context, "已经是最后一页了", Toast.LENGTH_SHORT);
						isEnd = true;
					} else {
						listDatas.addAll(result.getData());
						listAdapter.notifyDataSetChanged();
					}
					// Passing the count lets the empty view appear only when nothing is loaded.
					dismissProgress(false, listAdapter.getCount());
				} else {
					UIUtils.toastE(context, result.getErrorMsg(),
							Toast.LENGTH_SHORT);
					// On error only the reload button is shown; showProgress has already hidden
					// the empty view.
					dismissProgress(true, listAdapter.getCount());
				}
			}
		});
	}

	private void showProgress() {
		loading = true;
		progressView.setVisibility(View.VISIBLE);
		reloadBtn.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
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

	@Override
	public void initListener() {
	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		progressView = LayoutInflater.from(context).inflate(
				R.layout.list_footer_progress, null);
		// The progress footer is not selectable and is shown or hidden in place.
		listView.getRefreshableView().addFooterView(progressView, null, false);
		// Pull-to-refresh is off; new pages come only from the last-item listener or the reload
		// button.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listDatas = new ArrayList<Goods>();
		listAdapter = new MarketListAdapter(context, listDatas);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (!loading && !isEnd) {
					nextPage();
				}
			}
		});
		emptyView = findViewById(R.id.list_empty);
		reloadBtn = findViewById(R.id.list_reload);
		reloadBtn.setOnClickListener(this);
		// Starts with the progress footer hidden and the empty view shown until the first request
		// calls showProgress.
		dismissProgress(false, 0);
	}

	@Override
	public String getTitleStr() {
		String title = getIntent().getStringExtra("title");
		return title == null ? "" : title;
	}

	@Override
	public void onClick(View v) {
		// Only the reload button is registered here, so any click retries the next page.
		nextPage();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, MarketDetailActivity.class);
		// getItemAtPosition is used so the footer row is never cast as a goods item.
		Goods g = (Goods) parent.getItemAtPosition(position);
		intent.putExtra("data", g);
		startActivity(intent);
	}
}
