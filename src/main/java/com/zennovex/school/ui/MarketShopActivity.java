/*
 * Shows a paged list of goods fetched with MarketData.getMyPublish. Each request passes the
 * smallest id loaded so far, and new rows are appended to listDatas, the list behind the adapter.
 * A footer progress view, a reload button and an empty view show the loading state. The loading
 * and isEnd flags keep the last-item listener from starting overlapping or further requests.
 * Tapping a row opens MarketDetailActivity with that Goods.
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
import com.zennovex.school.ui.adapter.MarketShopListAdapter;
import com.zennovex.school.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class MarketShopActivity extends BaseWithTitleActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ArrayList<Goods> listDatas;
	private MarketShopListAdapter listAdapter;
	private PullToRefreshListView listView;
	private View progressView;
	private View reloadBtn;
	private View	emptyView;
	/**
	 * Set once an empty page arrives after rows are already shown; automatic loading stops after
	 * that.
	 */
	private boolean isEnd = false;
	/**
	 * True between showProgress and dismissProgress, so reaching the end of the list while a page
	 * loads starts no second request.
	 */
	private boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.market_common_list);
		super.onCreate(savedInstanceState);
		// The first page is requested only after super.onCreate, because nextPage uses the views
		// and the list that initView sets up.
		nextPage();
	}
	
	private String getMinId(List<Goods> datas){
		// An empty list sends the largest long value, so the first request starts from the top.
		// Otherwise ids are compared as integers; for example "12", "7" and "30" give "7".
		return datas.isEmpty() ? "9223372036854775807" : Collections.min(datas, new Comparator<Goods>(){
			@Override
			public int compare(Goods lhs, Goods rhs) {
				Integer a = Integer.valueOf(lhs.getId());
				Integer b = Integer.valueOf(rhs.getId());
				return (a - b);
			}
		}).getId();
	}

	/**
	 * 下一页
	 */
	private void nextPage() {
		showProgress();
		AsyncUtil.goAsync(new Callable<Result<List<Goods>>>() {
			@Override
			public Result<List<Goods>> call() throws Exception {
				String ids = getMinId(listDatas);
				return MarketData.getMyPublish(ids);
			}
		}, new Callback<Result<List<Goods>>>() {

			@Override
			public void onHandle(Result<List<Goods>> result) {
				if (result.ok()) {
					// 本页是空的
					if (result.getData().isEmpty()
							&& listAdapter.getCount() != 0) {
						UIUtils.toast(context, "已经是最后一页了", Toast.LENGTH_SHORT);
						isEnd = true;
					} else {
						listDatas.addAll(result.getData());
						listAdapter.notifyDataSetChanged();
					}
					dismissProgress(false, listAdapter.getCount());
				} else {
					UIUtils.toastE(context, result.getErrorMsg(),
							Toast.LENGTH_SHORT);
					dismissProgress(true, listAdapter.getCount());
				}
			}
		});
	}

	/**
	 * 显示长条进度
	 */
	private void showProgress() {
		loading = true;
		progressView.setVisibility(View.VISIBLE);
		reloadBtn.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * 影藏长条进度
	 */
	protected void dismissProgress(boolean hasError, int count) {
		loading = false;
		progressView.setVisibility(View.GONE);
		// On error only the reload button is shown. Otherwise the empty view appears when count is
		// 0 or less, for example after an empty first page.
		if (hasError) {// 有错误 显示“重新加载”
			reloadBtn.setVisibility(View.VISIBLE);
		} else {
			reloadBtn.setVisibility(View.GONE);
			emptyView.setVisibility(count <= 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		progressView = LayoutInflater.from(context).inflate(
				R.layout.list_footer_progress, null);
		// The footer is added as not selectable, so taps on it do not reach onItemClick.
		listView.getRefreshableView().addFooterView(progressView, null, false);
		// Pull gestures are off, so new pages load only from the last-item listener and the reload
		// button.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listDatas = new ArrayList<Goods>();
		listAdapter = new MarketShopListAdapter(context, listDatas);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if(!loading && !isEnd){
					nextPage();
				}
			}
		});
		emptyView = (View)findViewById(R.id.list_empty);
		reloadBtn = findViewById(R.id.list_reload);
		reloadBtn.setOnClickListener(this);
		//隐藏进度和重新加载
		dismissProgress(false, 0);
	}

	@Override
	public void initListener() {
	}

	@Override
	public String getTitleStr() {
		return "学子超市";
	}

	@Override
	public void onClick(View v) {
		// Only reloadBtn registers this listener, so any click here retries the page load.
		nextPage();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, MarketDetailActivity.class);
		// getItemAtPosition goes through the list's own adapter, so the position maps to the right
		// Goods even with the footer view added.
		Goods g = (Goods)parent.getItemAtPosition(position);
		intent.putExtra("data", g);
		startActivity(intent);
	}

}
