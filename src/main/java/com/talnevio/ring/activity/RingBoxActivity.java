package com.talnevio.ring.activity;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.adapter.MusicItemAdapter;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.model.MusicInfo;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.PhoneMsgUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.talnevio.ring.widget.refresh.PullToRefreshBase;
import com.talnevio.ring.widget.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 铃声盒 (tab 0): the ranked songs (/iface/top), page by page, and the way into search.
 */
public class RingBoxActivity extends ParentActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TOP_URL = "http://iface.ringapp.example/iface/top";
	private final int WHAT_DID_LOAD_DATA = 1000;

	private PullToRefreshListView pullDownView;
	private ListView listView;
	private LinearLayout pullDownViewParent;
	private LinearLayout progressView;
	private LinearLayout noResourcesFound;
	private ImageView progressImg;
	private Animation rotate;
	private MusicItemAdapter adapter;
	private List<MusicInfo> data;
	private BaseAdapter currentPlayingAdapter;
	private boolean updateUI = true;
	private boolean playing = false;
	private int page = 0;
	private Handler handler;
	private BroadcastReceiver receiver;
	private PhoneMsgUtil util;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "activity_ringbox"));
		initObj(this);
		util = new PhoneMsgUtil(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == WHAT_DID_LOAD_DATA) {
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
				}
			}
		};
		rotate = AnimationUtils.loadAnimation(this, MResource.getIdByName(this, "anim", "progress_rotate"));
		pullDownViewParent = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "pullDownViewParent"));
		pullDownViewParent.setVisibility(View.GONE);
		noResourcesFound = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "noResourcesFound"));
		noResourcesFound.setVisibility(View.GONE);
		progressImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "img"));
		progressImg.startAnimation(rotate);
		progressView = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "progressView"));
		progressView.setVisibility(View.VISIBLE);
		noResourcesFound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noResourcesFound.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
				progressImg.startAnimation(rotate);
				page = 0;
				getData();
			}
		});
		findViewById(MResource.getIdByName(this, "id", "searchButton")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RingBoxActivity.this, SearchActivity.class));
			}
		});

		pullDownView = (PullToRefreshListView) findViewById(MResource.getIdByName(this, "id", "pull_down_view"));
		pullDownView.setOnRefreshListener2(this);
		listView = pullDownView.getRefreshableView();
		data = new ArrayList<MusicInfo>();
		adapter = new MusicItemAdapter(data, this, false);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Progress of the playing row is drawn only while that row is on screen.
				int item = adapter.getPlayingPosition();
				updateUI = data.size() != 0 && item >= listView.getFirstVisiblePosition()
						&& item <= listView.getLastVisiblePosition();
			}
		});

		// Another tab came to the front: the song playing here stops.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (playing && currentPlayingAdapter != null) {
					LoginConstants.getPlayer(RingBoxActivity.this).stopPlay();
					adapter.lastPlayingHolderReset();
					adapter.lastMenuOpenedHolderReset();
					playing = false;
				}
			}
		};
		registerReceiver(receiver, new IntentFilter("com.talnevio.resetPlaying"));
		getData();
	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("page", String.valueOf(page));
		finalHttp.post(TOP_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = new JSONObject(t);
					if ("SUCCESS".equals(json.getString("code"))) {
						List<MusicInfo> list = gson.fromJson(json.getString("message"), new TypeToken<List<MusicInfo>>() {
						}.getType());
						if (page == 0) {
							data.clear();
						}
						if (list != null) {
							data.addAll(list);
						}
					} else if (page > 0) {
						page -= 1;
					}
				} catch (Exception e) {
					LogUtil.error("ringbox " + e.getMessage());
					if (page > 0) {
						page -= 1;
					}
					ToolsUtil.makeToast(RingBoxActivity.this, "亲~ 数据加载失败，请稍后再试");
				}
				handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
			}

			@Override
			public void onFailure(String t, int errorNo, String strMsg) {
				if (page > 0) {
					page -= 1;
				}
				ToolsUtil.msgFailure(errorNo, strMsg, RingBoxActivity.this);
				handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
			}
		});
	}

	public boolean getUpdateUI() {
		return updateUI;
	}

	public void setCurrentPlayingAdapter(BaseAdapter adapter) {
		this.currentPlayingAdapter = adapter;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	@Override
	public void onPullDownToRefresh2(PullToRefreshBase<ListView> refreshView) {
		page = 0;
		getData();
	}

	@Override
	public void onPullUpToRefresh2(PullToRefreshBase<ListView> refreshView) {
		page += 1;
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (util.checkNet() == 0 || util.checkNet() == -1) {
			ToolsUtil.makeToast(this, "亲~ 网络好像不给力哦！请检查网络");
		}
		adapter.setStop(false);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		screenManager.removeActivity(this);
		super.onDestroy();
	}
}
