/*
 * Flea market home screen. initView builds a header grid of eight category tiles above a list of
 * goods; initData then loads a suggested goods list in the background and appends it to the list.
 * A tile tap opens the category list with that tile's title and action key. A list tap opens the
 * detail screen for the goods item, and the two top buttons open search or publishing.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.Goods;
import com.zennovex.school.bean.MenuBean;
import com.zennovex.school.data.MarketData;
import com.zennovex.school.ui.adapter.MarketGridAdapter;
import com.zennovex.school.ui.adapter.MarketListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 跳蚤市场主界面
 */
public class MarketActivity extends BaseWithTitleActivity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.market);
		super.onCreate(savedInstanceState);
		// initData fills listDatas and listAdapter, which initView creates, so it must run after
		// them.
		initData();
	}

	private void initData() {
		// The spinner is hidden in the callback whatever the result; on failure the list just
		// stays empty.
		findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
		AsyncUtil.goAsync(new Callable<Result<List<Goods>>>() {
			@Override
			public Result<List<Goods>> call() throws Exception {
				return MarketData.getGuess();
			}
		}, new Callback<Result<List<Goods>>>() {
			@Override
			public void onHandle(Result<List<Goods>> result) {
				findViewById(R.id.list_progress).setVisibility(View.GONE);
				if (result.ok()) {
					// Appends rather than replaces, so loading again would duplicate entries.
					listDatas.addAll(result.getData());
					listAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private ArrayList<MenuBean> gridDatas;
	private GridView gridView;
	private ArrayList<Goods> listDatas;
	private MarketListAdapter listAdapter;
	private ListView listView;

	@Override
	public void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				App.playSound(3);
				// The grid has no header, so position indexes gridDatas directly.
				MenuBean m = gridDatas.get(position);
				MenuOnclickListener c = (MenuOnclickListener) m
						.getOnClickListener();
				// The title is set on the tile's own listener just before it fires, so the intent
				// carries the tile's label.
				c.setTitle(m.getTitle());
				c.onClick(view);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				App.playSound(3);
				Intent intent = new Intent(context, MarketDetailActivity.class);
				// getItemAtPosition on the parent accounts for the header row at position 0;
				// listDatas.get(position) would be off by one.
				Goods g = (Goods) parent.getItemAtPosition(position);
				intent.putExtra("data", g);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.listView);
		View gridLayout = LayoutInflater.from(context).inflate(
				R.layout.market_header, null);

		gridDatas = new ArrayList<MenuBean>();
		gridDatas.addAll(getGridViewDatas());
		gridView = (GridView) gridLayout.findViewById(R.id.gridview);
		gridView.setAdapter(new MarketGridAdapter(context, gridDatas));

		// Added as not selectable, and before setAdapter, which older platform versions require
		// for header views.
		listView.addHeaderView(gridLayout, null, false);
		listDatas = new ArrayList<Goods>();
		listAdapter = new MarketListAdapter(context, listDatas);
		listView.setAdapter(listAdapter);

		findViewById(R.id.go_search).setOnClickListener(this);
		findViewById(R.id.go_publish).setOnClickListener(this);
	}

	/**
	 * Each tile's listener keeps its category key and sends it as "data" to the category list,
	 * with the title set by the grid click handler.
	 */
	private class MenuOnclickListener implements View.OnClickListener {
		private String title;
		private String action;

		public MenuOnclickListener(String action) {
			this.action = action;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, MarketCategoryActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("data", action);
			startActivity(intent);
		}
	}

	private ArrayList<MenuBean> getGridViewDatas() {
		// Four backgrounds are shared by eight tiles in the order 0,1,2,3,2,1,0,3.
		int[] drawables = { R.drawable.grid_bg_1, R.drawable.grid_bg_2,
				R.drawable.grid_bg_3, R.drawable.grid_bg_4, };
		ArrayList<MenuBean> categoryMenus = new ArrayList<MenuBean>();
		categoryMenus.add(new MenuBean("书籍音响", R.drawable.market_icon_shuji,
				drawables[0], new MenuOnclickListener("book")));
		categoryMenus.add(new MenuBean("数码用品", R.drawable.market_icon_dianzi,
				drawables[1], new MenuOnclickListener("digit")));

		categoryMenus.add(new MenuBean("学习用品", R.drawable.market_icon_xuexi,
				drawables[2], new MenuOnclickListener("study")));
		categoryMenus.add(new MenuBean("体育用品", R.drawable.market_icon_tiyu,
				drawables[3], new MenuOnclickListener("sport")));
		categoryMenus.add(new MenuBean("饰品摆设", R.drawable.market_icon_shipinbaise,
				drawables[2], new MenuOnclickListener("decoration")));
		categoryMenus.add(new MenuBean("服装", R.drawable.market_icon_fuzhuang,
				drawables[1], new MenuOnclickListener("clothes")));
		categoryMenus.add(new MenuBean("植物宠物", R.drawable.market_icon_chongwu,
				drawables[0], new MenuOnclickListener("pet")));
		categoryMenus.add(new MenuBean("稀奇玩意", R.drawable.market_icon_xiqi,
				drawables[3], new MenuOnclickListener("other")));

		return categoryMenus;
	}

	@Override
	public String getTitleStr() {
		return "跳蚤市场";
	}

	@Override
	public void onClick(View v) {
		App.playSound(3);
		// Only the search and publish buttons are registered, so any other id means publish.
		if (v.getId() == R.id.go_search) {
			Intent intent = new Intent(context, SearchActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, MarketPublishActivity.class);
			startActivity(intent);
		}
	}

}
