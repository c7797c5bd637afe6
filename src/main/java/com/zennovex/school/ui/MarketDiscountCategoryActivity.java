/*
 * Lists goods of one category, whose key arrives as the "data" extra, and loads them page by page
 * as the user scrolls. Each request passes the smallest id already listed as a paging cursor, and
 * the results are appended to listDatas behind a footer spinner. The loading flag stops the scroll
 * callback from starting a second request while one runs. isEnd stops paging once a later page
 * comes back empty. A failed page shows a reload button that repeats the request, and an empty
 * first page shows the empty view.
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
import com.zennovex.school.ui.adapter.MarketDiscountListAdapter;
import com.zennovex.school.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class MarketDiscountCategoryActivity extends BaseWithTitleActivity implements View.OnClickListener,
                AdapterView.OnItemClickListener {

        /**
         * Set when a page after the first comes back empty. Nothing here clears it, so the scroll
         * callback stops asking for pages.
         */
        private boolean isEnd = false;

        /**
         * True from showProgress until dismissProgress, and checked by the last-item callback.
         */
        private boolean loading = false;

        private ArrayList<Goods> listDatas;

        private PullToRefreshListView listView;

        private View progressView;

        private View reloadBtn;

        private View emptyView;

        private MarketDiscountListAdapter listAdapter;

        private String action;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                setContentView(R.layout.market_common_list);
                super.onCreate(savedInstanceState);
                // action is read before nextPage, which sends it. nextPage also follows
                // super.onCreate because it uses progressView and the adapter.
                action = getIntent().getStringExtra("data");
                nextPage();
        }

        private String getMinId(List<Goods> datas) {
                // Ids are compared as integers, not strings: among "12", "7" and "30" the result
                // is "7", where string order would pick "12". With no items yet, a fixed large id
                // string is sent for the first page.
                return datas.isEmpty() ? "9223372036854775807" : Collections.min(datas, new Comparator<Goods>() {
                        @Override
                        public int compare(Goods lhs, Goods rhs) {
                                Integer a = Integer.valueOf(lhs.getId());
                                Integer b = Integer.valueOf(rhs.getId());
                                return a - b;
                        }
                }).getId();
        }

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
                                        // An empty reply counts as the end only when something is
                                        // already listed. An empty first reply just leads to the
                                        // empty view below.
                                        if (result.getData().isEmpty() && listAdapter.getCount() != 0) {
                                                UIUtils.toast(context, "已经是最后一页了", Toast.LENGTH_SHORT);
                                                isEnd = true;
                                        } else {
                                                listDatas.addAll(result.getData());
                                                listAdapter.notifyDataSetChanged();
                                        }
                                        // The count is taken after appending, so the empty view
                                        // reflects the whole list.
                                        dismissProgress(false, listAdapter.getCount());
                                } else {
                                        UIUtils.toastE(context, result.getErrorMsg(), Toast.LENGTH_SHORT);
                                        // On error listDatas is unchanged, so a retry sends the
                                        // same cursor.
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
                // After an error, the empty view stays hidden from showProgress and only the
                // reload button appears.
                if (hasError) {
                        reloadBtn.setVisibility(View.VISIBLE);
                } else {
                        reloadBtn.setVisibility(View.GONE);
                        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
                }
        }

        @Override
        public void initView() {
                listView = (PullToRefreshListView) findViewById(R.id.listView);
                progressView = LayoutInflater.from(context).inflate(R.layout.list_footer_progress, null);
                // Added as a non-selectable footer, so the spinner sits below the last row and
                // can't be tapped as an item.
                listView.getRefreshableView().addFooterView(progressView, null, false);
                // Pulling is off, so new pages come only from the last-item callback and the
                // reload button.
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                listDatas = new ArrayList<>();
                listAdapter = new MarketDiscountListAdapter(context, listDatas);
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
                // Puts the views in their idle state. The nextPage call in onCreate then replaces
                // this with the spinner.
                dismissProgress(false, 0);
        }

        @Override
        public void initListener() {

        }

        @Override
        public String getTitleStr() {
                String title = getIntent().getStringExtra("title");
                return title == null ? "" : title;
        }

        @Override
        public void onClick(View v) {
                // The reload button is the only view registered here, so any click retries the
                // current page.
                nextPage();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MarketDetailActivity.class);
                // The lookup goes through the parent adapter, which accounts for the list's extra
                // header and footer views, instead of indexing listDatas.
                Goods g = (Goods) parent.getItemAtPosition(position);
                intent.putExtra("data", g);
                startActivity(intent);
        }

}
