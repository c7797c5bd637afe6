/*
 * Shows a paged list of rules for the rule id passed in the intent, and opens a detail screen when
 * a row is tapped. Each load runs on a background thread that posts signed parameters to the
 * server, then hands the resulting rows to a main-thread Handler, which appends them to the
 * adapter and advances the minId cursor. Pulling down bumps loadGeneration, resets minId and
 * clears the adapter. Pulling up fetches the next page below minId. Any reply whose captured
 * generation no longer matches is dropped.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.ui.adapter.RuleListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RuleListActivity extends BaseWithTitleActivity {
    private String ruleId;

    /**
     * Paging cursor sent as min_id: Long.MAX_VALUE asks for the first page, and after each
     * successful load it becomes the adapter's smallest id, so the next pull-up asks for rows
     * below it.
     */
    private Long minId = Long.MAX_VALUE;
    /**
     * Counts pull-down refreshes; each load remembers the value it started with so that replies
     * from before the latest reset can be recognised and ignored.
     */
    private int loadGeneration = 0;
    private PullToRefreshListView listview;
    private RuleListAdapter ruleListAdapter;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.rule_list);

        // The title is assigned before super.onCreate runs, so any call to getTitleStr made from
        // there already sees it rather than null.
        title = getIntent().getStringExtra("ruleName");
        super.onCreate(savedInstanceState);

        ruleId = getIntent().getStringExtra("ruleId");

        listview = (PullToRefreshListView) findViewById(R.id.Listview);
        // BOTH enables pull-down (restart from the top) and pull-up (load the next page) on the
        // same list.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        ruleListAdapter = new RuleListAdapter(this);
        listview.setAdapter(ruleListAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The generation is bumped before clearing, so a load still in flight from before
                // the reset finds a mismatch and cannot append an old page into the emptied list.
                loadGeneration++;
                minId = Long.MAX_VALUE;
                ruleListAdapter.clear();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // minId is left as is, so the request continues below the last row already shown.
                loadData();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens NewsDetailActivity on the clicked row; type "0" hides its answer box.
                App.playSound(3);
                // Adapter items are JSONObjects; optString yields an empty string rather than
                // throwing when id or url is absent.
                JSONObject row = (JSONObject) parent.getItemAtPosition(position);
                Intent intent = new Intent(RuleListActivity.this, NewsDetailActivity.class);
                intent.putExtra("id", row.optString("id"));
                intent.putExtra("type", "0");
                intent.putExtra("url", row.optString("url"));
                startActivity(intent);
            }
        });

        loadData();
    }

    private void loadData() {
        new Thread() {
            private JSONArray rows;
            // Captured when the thread object is constructed inside loadData, i.e. on the calling
            // thread, before run starts.
            private final int generation = loadGeneration;

            // Created during construction on the calling thread, so the Handler binds to that
            // thread's looper and handleMessage runs there rather than on the worker thread.
            private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // A stale reply returns before the try, so its finally block never runs; the
                    // newer load is the one that ends the refresh indicator.
                    if (generation != loadGeneration) {
                        return;
                    }
                    try {
                        // rows stays null when the request threw or returned null, and both cases
                        // show the same network-failure toast.
                        if (rows == null) {
                            Toast.makeText(RuleListActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
                        } else {
                            ruleListAdapter.add(rows);
                            minId = ruleListAdapter.getMinId();
                            ruleListAdapter.notifyDataSetChanged();// 应该调用NotifyDataSetChanged()方法，以标识使用来更新相关UI组件;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }finally{
                        // The refresh indicator is closed one second (1000 ms) after the reply is
                        // handled, on both success and failure.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listview.onRefreshComplete();
                            }
                        }, 1000);
                    }
                }
            };

            @Override
            public void run() {
                try {
                    String url;
                    url = "http://interface.school.example:8889/school/index.php/Mobile/School/getRuleList";
                    long timestamp = Calendar.getInstance().getTimeInMillis();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // On the first page this sends "9223372036854775807", the decimal form of
                    // Long.MAX_VALUE.
                    params.add(new BasicNameValuePair("min_id", String.valueOf(minId)));
                    params.add(new BasicNameValuePair("rule_id", ruleId));
                    params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
                    // The signature is derived from the same timestamp sent above plus the rule
                    // id, so both values must match what is signed.
                    params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, ruleId)));

                    rows = HttpUtil.postJsonArray(url, params);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Sent from finally so the UI always gets a reply, even when building the
                    // parameters or the request throws.
                    handler.sendMessage(new Message());
                }
            }
        }.start();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

    }

    @Override
    public String getTitleStr() {
        return title;
    }

}
