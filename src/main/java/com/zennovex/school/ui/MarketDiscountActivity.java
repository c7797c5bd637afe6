/*
 * Home screen of the flea market: a grid of eight category tiles sits as a header above a list of
 * suggested goods, which MarketData.getGuess loads in the background. initView creates the tile
 * list, listDatas and both adapters. The click listeners and initData, which appends the loaded
 * goods, rely on them. Tapping a tile opens MarketCategoryActivity with the tile's title and
 * category key. Tapping a row opens MarketDetailActivity with that Goods, and the search button
 * opens SearchActivity.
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
 * 跳蚤市场 - home
 */
public class MarketDiscountActivity extends BaseWithTitleActivity implements View.OnClickListener {

    private GridView gridView;

    private ListView listView;

    /**
     * Tile models from getGridViewDatas, read by grid position on click.
     */
    private ArrayList<MenuBean> gridDatas;

    /**
     * Backing list of listAdapter: items are appended here and then announced with
     * notifyDataSetChanged.
     */
    private ArrayList<Goods> listDatas;

    private MarketListAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData runs last because it fills listDatas and notifies listAdapter, both of which
        // initView creates.
        setContentView(R.layout.market);
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
        AsyncUtil.goAsync(new Callable<Result<List<Goods>>>() {
            @Override
            public Result<List<Goods>> call() throws Exception {
                return MarketData.getGuess();
            }
        }, new Callback<Result<List<Goods>>>() {

            @Override
            public void onHandle(Result<List<Goods>> param) {
                // The spinner hides on either outcome. A failed load leaves the list empty with no
                // message.
                findViewById(R.id.list_progress).setVisibility(View.GONE);
                if (param.ok()) {
                    listDatas.addAll(param.getData());
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                App.playSound(3);
                MenuBean m = gridDatas.get(position);
                // Every tile from getGridViewDatas carries a MenuOnclickListener. Its title is set
                // just before the click so the category screen gets the tile's label.
                MenuOnclickListener c = (MenuOnclickListener) m.getOnClickListener();
                c.setTitle(m.getTitle());
                c.onClick(view);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                App.playSound(3);
                Intent intent = new Intent(context, MarketDetailActivity.class);
                // Reading through parent rather than listDatas accounts for the grid header. With
                // one header, position 1 is listDatas index 0.
                Goods g = (Goods) parent.getItemAtPosition(position);
                intent.putExtra("data", g);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listView);
        View gridLayout = LayoutInflater.from(context).inflate(R.layout.market_header, null);

        gridDatas = new ArrayList<>();
        gridDatas.addAll(getGridViewDatas());
        gridView = (GridView) gridLayout.findViewById(R.id.gridview);
        gridView.setAdapter(new MarketGridAdapter(context, gridDatas));

        // isSelectable false keeps a tap on the grid area from counting as a list row.
        listView.addHeaderView(gridLayout, null, false);
        listDatas = new ArrayList<Goods>();
        listAdapter = new MarketListAdapter(context, listDatas);
        listView.setAdapter(listAdapter);

        findViewById(R.id.go_search).setOnClickListener(this);
        // This screen only browses, so the publish entry is hidden.
        findViewById(R.id.go_publish).setVisibility(View.GONE);
    }

    /**
     * Opens the category screen for a category key fixed at construction. The title comes later
     * through setTitle and is null if onClick runs first.
     */
    private class MenuOnclickListener implements View.OnClickListener {

        private String action;

        public MenuOnclickListener(String action) {
            this.action = action;
        }

        private String title;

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

    /**
     * Builds eight tiles, each pairing a label and icon with a category key sent as the "data"
     * extra. The four backgrounds are reused in the order 0, 1, 2, 3, 2, 1, 0, 3.
     */
    private ArrayList<MenuBean> getGridViewDatas() {
        int[] drawables = new int[] { R.drawable.grid_bg_1, R.drawable.grid_bg_2, R.drawable.grid_bg_3,
                R.drawable.grid_bg_4 };
        ArrayList<MenuBean> mockData = new ArrayList<MenuBean>();
        MenuBean m = new MenuBean("书籍音响", R.drawable.market_icon_shuji, drawables[0], new MenuOnclickListener("book"));
        mockData.add(m);

        MenuBean m1 = new MenuBean("数码用品", R.drawable.market_icon_dianzi, drawables[1], new MenuOnclickListener(
                "digit"));
        mockData.add(m1);

        MenuBean m2 = new MenuBean("学习用品", R.drawable.market_icon_xuexi, drawables[2], new MenuOnclickListener(
                "study"));
        mockData.add(m2);
        MenuBean m3 = new MenuBean("体育用品", R.drawable.market_icon_tiyu, drawables[3], new MenuOnclickListener("sport"));
        mockData.add(m3);
        MenuBean m4 = new MenuBean("饰品摆设", R.drawable.market_icon_shipinbaise, drawables[2], new MenuOnclickListener(
                "decoration"));
        mockData.add(m4);
        MenuBean m5 = new MenuBean("服装", R.drawable.market_icon_fuzhuang, drawables[1], new MenuOnclickListener(
                "clothes"));
        mockData.add(m5);
        MenuBean m6 = new MenuBean("植物宠物", R.drawable.market_icon_chongwu, drawables[0], new MenuOnclickListener("pet"));
        mockData.add(m6);

        MenuBean m7 = new MenuBean("稀奇玩意", R.drawable.market_icon_xiqi, drawables[3], new MenuOnclickListener("other"));
        mockData.add(m7);

        return mockData;
    }

    @Override
    public String getTitleStr() {
        return "跳蚤市场";
    }

    @Override
    public void onClick(View v) {
        App.playSound(3);
        // The id check means only the search button starts a search, even though this listener is
        // a shared View.OnClickListener.
        if (v.getId() == R.id.go_search) {
            Intent intent = new Intent(context, SearchActivity.class);
            startActivity(intent);
        }
    }

}
