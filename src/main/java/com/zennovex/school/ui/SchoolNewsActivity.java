/*
 * Shows a paged news list of the type passed in the intent, filtered by the school, college,
 * specialty and class ids stored in the account preferences. It uses the same scheme as the rule
 * list: a worker thread posts signed parameters, a main-thread Handler appends rows and advances
 * the minId cursor, and a generation counter drops replies from before the latest pull-down. The
 * list's empty view starts as a loading placeholder, becomes an error layout on failure, and
 * becomes an "empty" layout when a load returns no rows.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.ui.adapter.NewsListClassAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 校园新闻
 */
public class SchoolNewsActivity extends BaseWithTitleActivity {
    /**
     * Cursor sent as min_id: Long.MAX_VALUE fetches the first page, then it follows the adapter's
     * smallest loaded id.
     */
    private Long minId = Long.MAX_VALUE;
    /**
     * Bumped on each pull-down; a load whose captured value differs by the time it replies is
     * ignored.
     */
    private int loadGeneration = 0;
    private PullToRefreshListView listview;
    private NewsListClassAdapter adapter;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.news_list);
        super.onCreate(savedInstanceState);

        type = getIntent().getStringExtra("type");
        listview = (PullToRefreshListView) findViewById(R.id.Listview);
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new NewsListClassAdapter(this, type);
        listview.setAdapter(adapter);
        // A loading placeholder is shown until the first reply replaces it with an error or
        // "empty" layout.
        listview.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_loading, null));
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before clearing so an earlier in-flight load cannot append its page
                // into the reset list.
                loadGeneration++;
                minId = Long.MAX_VALUE;
                adapter.clear();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        loadData();
    }

    private void loadData() {
        new Thread() {
            private JSONArray rows;
            private final int generation = loadGeneration;

            private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    try {
                        if (rows == null) {
                            Toast.makeText(SchoolNewsActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
                            // Swaps the loading placeholder for the error layout; it is visible
                            // only while the adapter has no items.
                            listview.setEmptyView(LayoutInflater.from(SchoolNewsActivity.this).inflate(R.layout.empty1, null));
                        } else {
                            adapter.add(rows);
                            minId = adapter.getMinId();
                            adapter.notifyDataSetChanged();// 应该调用NotifyDataSetChanged()方法，以标识使用来更新相关UI组件;
                            // A page with zero rows switches the empty view to the "empty" layout;
                            // after a pull-up with rows already loaded, the list keeps showing
                            // those rows because an empty view appears only while the adapter is
                            // empty.
                            if (rows.length() == 0) {
                                listview.setEmptyView(LayoutInflater.from(SchoolNewsActivity.this).inflate(R.layout.empty, null));
                            }
                        }
                    } catch (Throwable e) {
                        // Errors while applying the rows also show the error layout instead of
                        // leaving the loading placeholder.
                        listview.setEmptyView(LayoutInflater.from(SchoolNewsActivity.this).inflate(R.layout.empty1, null));
                        e.printStackTrace();
                    }finally{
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
                    AccountTool ac = new AccountTool(context);
                    String schoolId = ac.getSchoolId();
                    // College, specialty and class ids default to "0" when not stored.
                    String collegId = ac.getPreferences().getString("STUDENT_COLLEGE_ID", "0");
                    String zhuanyeId = ac.getPreferences().getString("STUDENT_SPECIALTY_ID", "0");
                    String calssId = ac.getPreferences().getString("STUDENT_CLAZZ_ID", "0");

                    String url;
                    url = "http://interface.school.example:8889/school/index.php/Mobile/School/getNewsList1";
                    long timestamp = Calendar.getInstance().getTimeInMillis();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("school_id", schoolId));
                    params.add(new BasicNameValuePair("min_id", String.valueOf(minId)));
                    params.add(new BasicNameValuePair("college_id", collegId));
                    params.add(new BasicNameValuePair("specialty_id", zhuanyeId));
                    params.add(new BasicNameValuePair("clazz_id", calssId));
                    params.add(new BasicNameValuePair("type", type));
                    params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
                    // The signature covers the timestamp and the news type, so changing either
                    // requires the signed values to match.
                    params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, type)));

                    rows = HttpUtil.postJsonArray(url, params);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Always sent, so the UI hears back even when the request or preference reads
                    // throw.
                    handler.sendMessage(new Message());
                }
            }
        }.start();
    }

    /**
     * Picks one id by level: 2 gives the college id, 3 the specialty id, 4 the class id, and any
     * other value the school id. For example, getVid(3, "10", "20", "30", "40") returns "30".
     */
    public String getVid(int type, String schoolId, String collegeId, String zhuanyeId, String calssId) {
        String vid = schoolId;

        switch (type) {
            case 2:
                vid = collegeId;
                break;
            case 3:
                vid = zhuanyeId;
                break;
            case 4:
                vid = calssId;
                break;
            // Any type other than 2, 3 or 4, including 1 and negatives, keeps the school id
            // assigned above.
            default:
        }
        return vid;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

    }

    @Override
    public String getTitleStr() {
        return "校园新闻";
    }
}
