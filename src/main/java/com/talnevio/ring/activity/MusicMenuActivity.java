/*
 * Shows a two-column pull-to-refresh grid of music menus, fetched page by page, and opens
 * MusicMenuDetailActivity for a tapped cell. onCreate sets up the views, a main-thread Handler and
 * a like-count receiver, then calls searchData for page 0. A pull-down or pull-up sets
 * downOrUpState and page and then calls searchData again. The request callback changes the shared
 * data list and posts a message code, and the handler turns that code into adapter and visibility
 * updates. A failed request steps page back only after a pull-up.
 */
package com.talnevio.ring.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.adapter.MusicMenuAdapter;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.model.MusicMenuModel;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.talnevio.ring.widget.refresh.PullToRefreshBase;
import com.talnevio.ring.widget.refresh.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicMenuActivity extends ParentActivity implements PullToRefreshBase.OnRefreshListener2<GridView> {

    private GridView gridView;

    private LinearLayout progressView;
    private LinearLayout pullDownViewParent;
    private LinearLayout noResourcesFound;

    private ImageView progressImg;

    private Animation rotate;

    private PullToRefreshGridView pullDownView;

    private MusicMenuAdapter adapter;

    /**
     * Backing list shared with the adapter. It is only changed in place, and every change is
     * followed by a notify through the handler or the receiver.
     */
    private List<MusicMenuModel> data;

    private BroadcastReceiver receiver;

    /**
     * Zero-based page index sent with each request; pull-down resets it to 0 and pull-up
     * increments it before the request.
     */
    private int page = 0;
    /**
     * Set to 2 after a pull-down and 1 after a pull-up, and 0 before either. searchData uses it
     * both to pick replace or append and to decide whether a failure rolls page back.
     */
    private int downOrUpState = 0;

    private Handler handler;

    private final int WHAT_DID_LOAD_DATA = 1000;
    private final int WHAT_DID_REFRESH = 1001;
    private final int WHAT_DID_MORE = 1002;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_music_menu_list"));
        initObj(this);

        // The handler is created on the main thread, so the view and adapter updates triggered
        // from the request callback run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Posted for a first load and for every failure, so it stops the spinner and shows
                // either the grid or the empty view depending on whether data is empty.
                case WHAT_DID_LOAD_DATA:
                    progressImg.clearAnimation();
                    progressView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    pullDownView.onRefreshComplete();
                    if (data.size() == 0) {
                        pullDownViewParent.setVisibility(View.GONE);
                        noResourcesFound.setVisibility(View.VISIBLE);
                    } else {
                        noResourcesFound.setVisibility(View.GONE);
                        pullDownViewParent.setVisibility(View.VISIBLE);
                    }
                    break;
                case WHAT_DID_REFRESH:
                    adapter.notifyDataSetChanged();
                    pullDownView.onRefreshComplete();
                    break;
                case WHAT_DID_MORE:
                    adapter.notifyDataSetChanged();
                    pullDownView.onRefreshComplete();
                    break;

                case 100000:
                    NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    m.cancel(12138);
                    screenManager.popAllActivity();
                    LoginConstants.getPlayer(MusicMenuActivity.this).stopPlay();
                    break;

                default:
                    break;
                }
            }
        };
        rotate = AnimationUtils.loadAnimation(this, MResource.getIdByName(this, "anim", "progress_rotate"));

        pullDownViewParent = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "pullDownViewParent"));
        // The grid and the empty view start hidden behind the spinner until the first response
        // arrives.
        pullDownViewParent.setVisibility(View.GONE);

        noResourcesFound = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "noResourcesFound"));
        noResourcesFound.setVisibility(View.GONE);

        progressImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "img"));
        progressImg.startAnimation(rotate);
        progressView = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "progressView"));
        progressView.setVisibility(View.VISIBLE);

        noResourcesFound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                noResourcesFound.setVisibility(View.GONE);
                pullDownViewParent.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressImg.startAnimation(rotate);
                // A retry from the empty view restarts at page 0; because data is empty, the
                // result goes through the first-load branch whatever downOrUpState holds.
                page = 0;
                searchData();
            }
        });

        pullDownView = (PullToRefreshGridView) findViewById(MResource.getIdByName(this, "id", "pull_down_view"));
        pullDownView.setOnRefreshListener2(this);
        gridView = pullDownView.getRefreshableView();
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(20);
        gridView.setHorizontalSpacing(20);
        data = new ArrayList<MusicMenuModel>();
        adapter = new MusicMenuAdapter(this, data, false);
        gridView.setAdapter(adapter);
        gridView.setSelector(MResource.getIdByName(this, "drawable", "list_item_press_1"));
        gridView.setDrawSelectorOnTop(true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MusicMenuActivity.this, MusicMenuDetailActivity.class);
                // The grid's click position is used directly as the data index. It is also passed
                // on as position, the same index that the like receiver below reads.
                intent.putExtra("data", (Serializable) data.get(position));
                intent.putExtra("hideLoveIcon", false);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only indices within 0..size-1 are applied; a missing extra gives -1 and is
                // ignored. Every matching broadcast adds one like.
                int position = intent.getIntExtra("position", -1);
                if (position >= 0 && position <= (data.size() - 1)) {
                    MusicMenuModel data_ = data.get(position);
                    data_.setLikecount(data_.getLikecount() + 1);
                    data.set(position, data_);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talnevio.addMusicMenuLove");
        // Registered for the activity's whole lifetime; onDestroy unregisters it.
        registerReceiver(receiver, filter);

        searchData();
    }

    private void searchData() {
        String url = "http://iface.ring.example/iface/publicity_collections";
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("page", String.valueOf(page));

        finalHttp.post(url, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                LogUtil.error(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");

                    // The message field holds the JSON array as a string, which Gson parses into
                    // MusicMenuModel items.
                    if ("SUCCESS".equals(code)) {
                        List<MusicMenuModel> list = gson.fromJson(message, new TypeToken<List<MusicMenuModel>>() {
                        }.getType());
                        // An empty list is treated as a first load even after a pull, so the empty
                        // or grid view is chosen again. For example, a pull-down on an empty
                        // screen posts WHAT_DID_LOAD_DATA.
                        if (data.size() == 0) {
                            data.addAll(list);
                            handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
                        } else {

                            // A pull-down replaces the list with page 0. Otherwise the page is
                            // appended, and an empty page shows a toast saying there is nothing
                            // further.
                            if (downOrUpState == 2) {
                                data.removeAll(data);
                                data.addAll(list);
                                handler.sendEmptyMessage(WHAT_DID_REFRESH);
                            } else {
                                Message msg = handler.obtainMessage(WHAT_DID_MORE);
                                msg.obj = "After more " + System.currentTimeMillis();
                                if (list.size() == 0) {
                                    msg.arg1 = 0;
                                    ToolsUtil.makeToast(MusicMenuActivity.this, "下面没有了");
                                } else {
                                    msg.arg1 = 1;
                                }
                                data.addAll(list);
                                msg.sendToTarget();
                            }
                        }
                    } else {
                        // Same rollback as onFailure: only a pull-up's increment is undone, so a
                        // failed pull-down leaves page at 0.
                        if (downOrUpState == 1 && page > 0) page -= 1;
                        handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
                    }
                } catch (JSONException e) {
                    if (downOrUpState == 1 && page > 0) page -= 1;
                    handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
                }
            }

            @Override
            public void onFailure(String message, int errorNo, String strMsg) {
                // Undoes a pull-up's page increment so the next pull-up requests the same page. If page 2
                // fails, page becomes 1 and the next pull-up sends 2 again.
                if (downOrUpState == 1 && page > 0) page -= 1;
                handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TabLayoutActivity parent = (TabLayoutActivity) getParent();
        // Sends the resetPlaying broadcast each time this screen comes to the front, before
        // reporting the resume to analytics.
        sendBroadcast(new Intent("com.talnevio.resetPlaying"));
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns false without calling super, so no key is consumed here and the superclass's key
        // handling is not run.
        return false;
    }

    @Override
    public void onPullDownToRefresh2(PullToRefreshBase<GridView> refreshView) {
        downOrUpState = 2;
        // A pull-down always reloads from page 0 and marks the result to replace the list.
        page = 0;
        searchData();
    }

    @Override
    public void onPullUpToRefresh2(PullToRefreshBase<GridView> refreshView) {
        downOrUpState = 1;
        // The page is advanced before the request; searchData's failure paths undo this while
        // downOrUpState is 1.
        page += 1;
        searchData();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
