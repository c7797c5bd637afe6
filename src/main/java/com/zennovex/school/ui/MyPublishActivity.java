/*
 * Lists the goods the user has published, loading them page by page as the last row scrolls into
 * view. Each request passes the smallest id already loaded, or Long.MAX_VALUE when none are, and
 * the returned goods are appended. The loading and isEnd flags stop the scroll listener from
 * firing overlapping requests or asking past the last page. showProgress and dismissProgress keep
 * the footer spinner, reload button and empty view in step with those flags. An EventBus observer
 * on REFRESH_STATE either patches one item's state or clears everything and reloads from the
 * start.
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
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.Goods;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.common.event.EventObserver;
import com.zennovex.school.data.MarketData;
import com.zennovex.school.ui.adapter.MarketListAdapter;
import com.zennovex.school.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class MyPublishActivity extends BaseWithTitleActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * This is the event key the observer is registered under in onCreate. The payload is a Goods
	 * to update one row, or null to reload the whole list.
	 */
	public static final String REFRESH_STATE = "MarketPublishActivity.RefreshState";

	private PullToRefreshListView listView;

	private MarketListAdapter listAdapter;
	private ArrayList<Goods> listDatas;

	private View progressView;
	private View reloadBtn;
	private View emptyView;

	/**
	 * With a Goods payload, the first loaded item with the same id takes the payload's state and
	 * the list redraws; an id that is not loaded is ignored. With null, isEnd is reset and the
	 * list emptied, so nextPage starts again from Long.MAX_VALUE.
	 */
	private EventObserver refreshStateObserver = new EventObserver() {
		@Override
		public void update(Object data) {
			if (data != null) {
				Goods d = (Goods) data;
				for (Goods g : listDatas) {
					if (d.getId().equals(g.getId())) {
						g.setState(d.getState());
						listAdapter.notifyDataSetChanged();
						break;
					}
				}
			} else {
				isEnd = false;
				listDatas.clear();
				listAdapter.notifyDataSetChanged();
				nextPage();
			}
		}
	};

	/**
	 * listview无更多数据了吗?
	 */
	private boolean isEnd = false;

	/** 正在加载中吗 ?*/
	private boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_publish);
		super.onCreate(savedInstanceState);
		// nextPage needs listDatas, listAdapter and progressView, which initView creates, so it
		// must run after the base setup.
		nextPage();
		EventBus.getInstance().addObserver(REFRESH_STATE, refreshStateObserver);
	}

	@Override
	protected void onDestroy() {
		// Removes the observer added in onCreate so refresh events no longer reach this activity
		// after it is destroyed.
		EventBus.getInstance().delObserver(refreshStateObserver);
		super.onDestroy();
	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		progressView = LayoutInflater.from(context).inflate(
				R.layout.list_footer_progress, null);
		// The spinner is added as a non-selectable footer, so showing or hiding it does not shift
		// item positions.
		listView.getRefreshableView().addFooterView(progressView, null, false);

		// Pull-to-refresh is disabled, so paging is driven only by the last-item listener, the
		// reload button and refresh events.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		listDatas = new ArrayList<Goods>();
		listAdapter = new MarketListAdapter(context, listDatas);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Ignores the scroll while a request is in flight, or once an empty page has
				// marked the end.
				if (loading || isEnd) {
					return;
				}
				nextPage();
			}
		});

		emptyView = findViewById(R.id.list_empty);
		reloadBtn = findViewById(R.id.list_reload);
		reloadBtn.setOnClickListener(this);

		// This sets the initial state with count 0: spinner and reload button hidden, empty view
		// shown. The first nextPage then replaces it with the spinner.
		dismissProgress(false, 0);
	}

	private void nextPage() {
		showProgress();

		AsyncUtil.goAsync(new Callable<Result<List<Goods>>>() {
			@Override
			public Result<List<Goods>> call() throws Exception {
				return MarketData.getMyPublish(getMinId(listDatas));
			}
		}, new Callback<Result<List<Goods>>>() {
			@Override
			public void onHandle(Result<List<Goods>> result) {
				if (result.ok()) {
					List<Goods> list = result.getData();
					// An empty page only counts as the end when rows are already shown. For
					// example, with 20 rows loaded an empty reply toasts and sets isEnd. An empty
					// first page leaves isEnd false, and dismissProgress shows the empty view
					// instead.
					if (list.isEmpty() && listAdapter.getCount() != 0) {
						UIUtils.toast(context, "已经是最后一页了", Toast.LENGTH_SHORT);
						isEnd = true;
					} else {
						listDatas.addAll(list);
						listAdapter.notifyDataSetChanged();
					}
					dismissProgress(false, listAdapter.getCount());
				} else {
					UIUtils.toastE(context, result.getErrorMsg(),
							Toast.LENGTH_SHORT);
					// On error the reload button appears, and the empty view stays hidden as
					// showProgress left it.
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

	/**
	 * loading is always cleared here, so a failed request does not block the next scroll or
	 * reload.
	 */
	protected void dismissProgress(boolean hasError, int count) {
		loading = false;
		progressView.setVisibility(View.GONE);
		if (hasError) {
			reloadBtn.setVisibility(View.VISIBLE);
		} else {
			reloadBtn.setVisibility(View.GONE);
			emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Ids are strings compared as ints, so ids "9" and "12" give "9", where a string comparison
	 * would give "12". An empty list yields Long.MAX_VALUE as the starting id.
	 */
	private String getMinId(List<Goods> datas) {
		if (datas.isEmpty()) {
			return String.valueOf(Long.MAX_VALUE);
		} else {
			Goods min = Collections.min(datas, new Comparator<Goods>() {
				@Override
				public int compare(Goods lhs, Goods rhs) {
					return Integer.valueOf(lhs.getId()).compareTo(
							Integer.valueOf(rhs.getId()));
				}
			});
			return min.getId();
		}
	}

	@Override
	public void initListener() {
	}

	@Override
	public String getTitleStr() {
		return "我的发布";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		App.playSound(3);

		Intent intent = new Intent(context, MarketDetailActivity.class);
		Goods g = (Goods) parent.getItemAtPosition(position);
		// The whole Goods object travels in the intent under "data", which requires Goods to be
		// Serializable or Parcelable for this putExtra to accept it.
		intent.putExtra("data", g);
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		// The reload button repeats the failed request: a failure adds nothing to listDatas, so
		// the minimum id sent is unchanged.
		nextPage();
	}

}
