/*
 * Shows a pull-to-refresh list of music collections, fetched page by page from a web endpoint, and
 * opens a detail screen for a tapped row. onCreate wires up the views, a main-thread Handler,
 * touch and click listeners and a broadcast receiver, then calls getMagazineData for page 0. A
 * pull-down sets downOrUpState to 2 and resets page to 0, and a pull-up sets it to 1 and advances
 * page; both then reuse getMagazineData. Its callback changes the shared data list and posts a
 * message code to the handler, which refreshes the adapter and switches between the loading, empty
 * and list views. The receiver keeps like and share counts in step with actions that are broadcast
 * elsewhere.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.adapter.MusicCollectionsAdapter;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.model.MusicCollection;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.PhoneMsgUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.talnevio.ring.widget.refresh.PullToRefreshBase;
import com.talnevio.ring.widget.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicCollectionsActivity extends ParentActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ListView listView;

    private LinearLayout progressView;
    private LinearLayout pullDownViewParent;
    private LinearLayout noResourcesFound;

    private ImageView progressImg;

    private Animation rotate;

    private PullToRefreshListView pullDownView;

    private MusicCollectionsAdapter adapter;

    /**
     * Backing list given to the adapter at construction. It is only changed in place (cleared,
     * appended, updated) and then the adapter is notified; the field is assigned once, in
     * onCreate.
     */
    private List<MusicCollection> data;

    private BroadcastReceiver receiver;

    /**
     * Zero-based page index sent with each request. A pull-down resets it to 0 and a pull-up
     * increments it before the request. A failed or non-SUCCESS response steps it back by one
     * unless it is already 0.
     */
    private int page = 0;
    /**
     * Set to 2 after a pull-down and 1 after a pull-up, and stays 0 before either. getMagazineData
     * reads it to decide whether a result replaces or extends a non-empty list.
     */
    private int downOrUpState = 0;

    private Handler handler;
    private PhoneMsgUtil util;

    /**
     * isMoved marks a drag of 150px or more within the current gesture. userMoved carries that
     * result past ACTION_UP so that the item click listener can read it.
     */
    private boolean isMoved = false;
    private boolean userMoved = false;

    /**
     * Message codes that the request callback posts to the handler.
     */
    private final int WHAT_DID_LOAD_DATA = 1000;
    private final int WHAT_DID_REFRESH = 1001;
    private final int WHAT_DID_MORE = 1002;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_music_collections"));
        initObj(this);

        util = new PhoneMsgUtil(this);

        // The handler is created on the main thread, so its messages run there. The request
        // callback only changes data and posts a code, and every view update happens in this
        // switch.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Posted for a first load and for every failure. That is why it also stops the
                // spinner and chooses between the list and the empty view based on the data size.
                case WHAT_DID_LOAD_DATA:
                    progressImg.clearAnimation();
                    progressView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    pullDownView.onRefreshComplete();
                    if (data.size() == 0) {
                        pullDownViewParent.setVisibility(View.GONE);
                        noResourcesFound.setVisibility(View.VISIBLE);
                    } else {
                        LogUtil.error("有数据");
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
                    LoginConstants.getPlayer(MusicCollectionsActivity.this).stopPlay();
                    break;

                default:
                    break;
                }
            }
        };

        rotate = AnimationUtils.loadAnimation(this, MResource.getIdByName(this, "anim", "progress_rotate"));

        pullDownViewParent = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "pullDownViewParent"));

        pullDownView = (PullToRefreshListView) findViewById(MResource.getIdByName(this, "id", "pull_down_view"));
        pullDownView.setOnRefreshListener2(this);
        // The list and the empty view start hidden while the spinner runs; the first
        // WHAT_DID_LOAD_DATA decides which of them to show.
        pullDownViewParent.setVisibility(View.GONE);

        noResourcesFound = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "noResourcesFound"));
        noResourcesFound.setVisibility(View.GONE);

        progressImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "img"));
        progressImg.startAnimation(rotate);
        progressView = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "progressView"));
        progressView.setVisibility(View.VISIBLE);

        listView = pullDownView.getRefreshableView();
        // Clears the title image of each row moved to the scrap heap, so a recycled row does not
        // keep the previous item's bitmap.
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {

            @Override
            public void onMovedToScrapHeap(View view) {
                ImageView img = (ImageView) view.findViewById(MResource.getIdByName(MusicCollectionsActivity.this, "id", "titleImg"));
                img.setImageBitmap(null);
            }

        });
        data = new ArrayList<MusicCollection>();
        adapter = new MusicCollectionsAdapter(this, data, false);
        listView.setAdapter(adapter);
        listView.setSelector(MResource.getIdByName(this, "drawable", "list_item_press_1"));
        listView.setDrawSelectorOnTop(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                // The list's first row is the refresh header, so shift to the data index
                int position = itemPosition - 1;
                // userMoved is set by the touch listener below. That listener sees ACTION_UP
                // before the list dispatches the click, so a drag suppresses this click.
                if (!userMoved) {
                    LogUtil.error(data.get(position).getType());
                    Intent intent = new Intent(MusicCollectionsActivity.this, MagazineDetailActivity.class);
                    intent.putExtra("magazine", (Serializable) data.get(position));
                    // Attaches the following item when there is one, at data index position + 1,
                    // which equals itemPosition. For example, with 5 items and itemPosition 3
                    // (data index 2), nextMagazine is data[3] and the position extra is 2. For
                    // itemPosition 5, the last item, 5 > 4, so neither extra is sent.
                    if (itemPosition <= (data.size() - 1)) {
                        intent.putExtra("nextMagazine", (Serializable) data.get(itemPosition));
                        intent.putExtra("position", itemPosition - 1);
                    }
                    intent.putExtra("showFooter", true);
                    startActivity(intent);
                }
            }
        });

        // A horizontal drag of 150px or more suppresses the item click that follows it
        listView.setOnTouchListener(new View.OnTouchListener() {
            int startX = 0;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getX() - startX) >= 150.0F) {
                        isMoved = true;
                        userMoved = true;
                    }
                    break;
                // On release, a drag earlier in this gesture leaves userMoved true and clears
                // isMoved for the next gesture. A release without a drag clears userMoved, which
                // enables clicks again.
                case MotionEvent.ACTION_UP:
                    if (isMoved) {
                        isMoved = false;
                        userMoved = true;
                    } else {
                        userMoved = false;
                    }
                    break;
                }
                // Returning false leaves the event to the list, so scrolling and item clicks still
                // run after this bookkeeping.
                return false;
            }

        });
        noResourcesFound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                noResourcesFound.setVisibility(View.GONE);
                pullDownViewParent.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressImg.startAnimation(rotate);
                // A retry from the empty view restarts at page 0 with the spinner shown.
                // downOrUpState keeps its old value, but because the data list is empty the result
                // still takes the first-load branch.
                page = 0;
                getMagazineData();
            }
        });
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The position extra is a data index. Values outside 0..size-1 are ignored,
                // including the -1 default when the extra is absent.
                int position = intent.getIntExtra("position", -1);
                if (position >= 0 && position <= (data.size() - 1)) {
                    MusicCollection data_ = data.get(position);
                    if ("com.talnevio.addMagazineLove".equals(intent.getAction())) {
                        data_.setLikecount(data_.getLikecount() + 1);
                    } else if ("com.talnevio.addMagazineShare".equals(intent.getAction())) {
                        data_.setSharecount(data_.getSharecount() + 1);
                    }
                    MusicCollectionsActivity.this.data.set(position, data_);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talnevio.addMagazineLove");
        filter.addAction("com.talnevio.addMagazineShare");
        // Registered here and unregistered in onDestroy, so counts are updated for the activity's
        // whole lifetime, including while it is paused.
        registerReceiver(receiver, filter);
        getMagazineData();
    }

    private void getMagazineData() {
        String url = "http://iface.ring.example/iface/publicity";
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("page", String.valueOf(page));

        finalHttp.post(url, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                LogUtil.error("getMagazineData()=" + t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");

                    // The message field holds the JSON array as a string; Gson parses it into the
                    // model list using the TypeToken's generic type.
                    if ("SUCCESS".equals(code)) {
                        List<MusicCollection> list = gson.fromJson(message, new TypeToken<List<MusicCollection>>() {
                        }.getType());
                        // An empty list takes the first-load path whatever downOrUpState is, so
                        // the loading and empty views are updated too. For example, a pull-down on
                        // an empty screen posts WHAT_DID_LOAD_DATA, not WHAT_DID_REFRESH.
                        if (data.size() == 0) {
                            data.addAll(list);
                            handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
                        } else {
                            // A pull-down replaces the whole list with page 0. Otherwise the page
                            // is appended, and an empty page shows a toast saying there is nothing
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
                                    ToolsUtil.makeToast(MusicCollectionsActivity.this, "下面没有了");
                                } else {
                                    msg.arg1 = 1;
                                }
                                data.addAll(list);
                                msg.sendToTarget();
                            }
                        }
                    } else {
                        // Steps page back so that the next pull-up asks for the same page again.
                        // For example, a failed request for page 3 leaves page at 2, and the next
                        // pull-up sends 3 again.
                        if (page > 0) page -= 1;
                        handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
                    }
                } catch (JSONException e) {
                    if (page > 0) page -= 1;
                    handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
                }
            }

            @Override
            public void onFailure(String message, int errorNo, String strMsg) {
                if (page > 0) page -= 1;
                handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendBroadcast(new Intent("com.talnevio.resetPlaying"));
        // Shows a network warning toast when checkNet returns 0 or -1. Loading is not retried
        // here.
        if (util.checkNet() == 0 || util.checkNet() == -1) {
            ToolsUtil.makeToast(MusicCollectionsActivity.this, "亲~ 网络好像不给力哦！请检查网络");
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPullDownToRefresh2(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always reloads from page 0 and marks the result to replace the list.
        downOrUpState = 2;
        page = 0;
        getMagazineData();
    }

    @Override
    public void onPullUpToRefresh2(PullToRefreshBase<ListView> refreshView) {
        downOrUpState = 1;
        // The page is advanced before the request, and every failure path in getMagazineData
        // undoes this.
        page += 1;
        getMagazineData();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns false without calling super, so no key is consumed here and the superclass's key
        // handling is not run.
        return false;
    }
}
