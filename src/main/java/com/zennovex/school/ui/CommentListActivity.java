/*
 * Shows comments in a list that pages backwards: each request passes the smallest id already
 * loaded, and the results are appended to listDatas, the list backing listAdapter. The loading and
 * isEnd flags gate the last-item-visible listener so only one request runs at a time and none
 * follow an empty page. showProgress and dismissProgress switch between the footer spinner, the
 * empty view and the reload button. nextPage relies on the views, listDatas and listAdapter
 * created in initView.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.Comment;
import com.zennovex.school.data.CommonData;
import com.zennovex.school.ui.adapter.CommentListAdapter;
import com.zennovex.school.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 评论列表
 */
public class CommentListActivity extends BaseWithTitleActivity implements
        View.OnClickListener {

    public static final String REFRESH_STATE = "CommentListActivity.RefreshList";
    private PullToRefreshListView listView;
    private View progressView;
    private View emptyView;
    private View reloadBtn;
    private boolean isEnd = false;
    private boolean loading = false;
    private ArrayList<Comment> listDatas;
    private CommentListAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.comment_list);
        super.onCreate(savedInstanceState);
        nextPage();
    }

    private void nextPage() {
        showProgress();
        AsyncUtil.goAsync(new Callable<Result<List<Comment>>>() {

            @Override
            public Result<List<Comment>> call() throws Exception {
                // The first argument is a fixed empty string; paging depends only on the cursor
                // from getMinId.
                return CommonData.getComment("",
                        getMinId(listDatas));
            }
        }, new Callback<Result<List<Comment>>>() {

            @Override
            public void onHandle(Result<List<Comment>> result) {
                if (result.ok()) {
                    // An empty page marks the end only when something is already shown; an empty
                    // first page adds nothing, leaves isEnd false and lets dismissProgress show
                    // the empty view.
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
                    // On error the reload button appears; its click retries nextPage with the same
                    // minimum id, since nothing was added.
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

    private String getMinId(List<Comment> datas) {
        // With nothing loaded, Long.MAX_VALUE is sent as the cursor. Ids are compared as numbers,
        // not strings: for ids "12", "9" and "105" the result is "9", where string order would
        // pick "105"; an id that is not a decimal long throws NumberFormatException.
        return datas.isEmpty() ? "9223372036854775807" : Collections.min(datas,
                new Comparator<Comment>() {

                    @Override
                    public int compare(Comment lhs, Comment rhs) {
                        Long a = Long.valueOf(lhs.getId());
                        Long b = Long.valueOf(rhs.getId());
                        return a.compareTo(b);
                    }
                }).getId();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        progressView = LayoutInflater.from(context).inflate(
                R.layout.list_footer_progress, null);
        // Added as a non-selectable footer so the spinner sits at the end of the list and ignores
        // clicks.
        listView.getRefreshableView().addFooterView(progressView, null, false);
        // Pull gestures are off; new pages load only through the last-item listener.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listDatas = new ArrayList<Comment>();
        listAdapter = new CommentListAdapter(context, listDatas);
        listView.setAdapter(listAdapter);
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Skips the request while one is running or after the last page was reached.
                if (!loading && !isEnd) {
                    nextPage();
                }
            }
        });

        emptyView = findViewById(R.id.list_empty);
        reloadBtn = findViewById(R.id.list_reload);
        reloadBtn.setOnClickListener(this);
        // Starts with the spinner hidden and, since count is 0, the empty view shown until
        // nextPage switches to progress.
        dismissProgress(false, 0);
    }

    @Override
    public String getTitleStr() {
        return "评论列表";
    }

    @Override
    public void onClick(View v) {
        nextPage();
    }
}
