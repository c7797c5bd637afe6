/*
 * Shows an animated cloud of suggested keywords fetched from the server, and swaps it for a list
 * of matches once a search runs. After the first layout pass, inferWH records the keyword area's
 * size as a ViewPosition tag and fetches keywords if none are held yet. Both requests go through
 * SheTuanDataUtil.getSreachCulb: with an empty string the reply is read as keyword names, and with
 * typed text it is read as result beans. searchKey keeps the current keywords for onResume, which
 * restarts the animation, and for the refresh button, which fetches a new set.
 */
package com.zennovex.school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.zaltatra.gather.base.BaseGatherActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.Callback;
import com.zennovex.school.bean.AppInfo;
import com.zennovex.school.bean.SreachListBean;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.data.SheTuanDataUtil;
import com.zennovex.school.ui.adapter.SreachListAdapter;
import com.zennovex.school.ui.sreach.SearchKeyManager;
import com.zennovex.school.ui.sreach.ViewPosition;
import com.zennovex.school.util.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 应用搜索
 */
public class AppSearchActivity1 extends BaseGatherActivity {
	private Context context;
	private EditText searchEdt;
	private View searchBtn;
	private PullToRefreshListView myListView;
	private TextView title_btn;
	private SreachListAdapter sreachListAdapter;
	public AbsoluteLayout layout;
	/**
	 * Becomes true after the first layout pass, so the size is read and keywords are requested
	 * only once; onResume restarts the animation only after that.
	 */
	private boolean isViewCreated;
	public int width = 0;
	public int height = 0;
	private SearchKeyManager keyManager;
	/**
	 * Names from the last non-empty keyword reply, which SearchKeyManager receives as its list.
	 */
	private List<String> searchKey = new ArrayList<String>();
	private Button btn_huanyipi;
	private TextView tv_douzaizhao;
	private boolean isEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		// initView must run first because inferWH observes the layout that initView looks up.
		initView();
		this.inferWH();
		initSearchWidget();

	}

	private void initView() {
		tv_douzaizhao = (TextView) findViewById(R.id.tv_douzaizhao);
		title_btn = (TextView) findViewById(R.id.title);
		title_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppSearchActivity1.this.finish();
			}
		});
		layout = (AbsoluteLayout) findViewById(R.id.absoluteLayout1);
		sreachListAdapter = new SreachListAdapter(this,
				new ArrayList<SreachListBean>());
		myListView = (PullToRefreshListView) findViewById(R.id.mylistView);
		// Only pull-up is enabled, and both refresh handlers just close the indicator after 2000
		// ms without loading anything.
		myListView.setMode(Mode.PULL_FROM_END);
		myListView.setAdapter(sreachListAdapter);
		myListView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						myListView.onRefreshComplete();
					}
				}, 2000);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						myListView.onRefreshComplete();
					}
				}, 2000);

			}
		});
		searchBtn = findViewById(R.id.search);
		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String seartchStr = searchEdt.getText().toString();
				// Blank text only shows a short toast (duration 0 is LENGTH_SHORT) and sends no
				// request.
				if (StringUtil.isBlank(seartchStr)) {
					Toast.makeText(AppSearchActivity1.this, "请输入搜索条件", 0).show();
					return;
				}
				getSreachCulb1(seartchStr);
			}
		});
		btn_huanyipi = (Button) findViewById(R.id.btn_huanyipi);
		btn_huanyipi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new keyword set is requested only once keywords exist, so the button does
				// nothing before the first good reply.
				if (searchKey.size() != 0) {
					getSeartchKeyData();
				}
			}
		});
	}

	private void getSeartchKeyData() {
		getSreachCulb("");
	}

	// measures the keyword area once it is laid out, then loads the keywords
	private void inferWH() {
		ViewTreeObserver vto = layout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The layout listener is never removed, so this flag keeps later passes from
				// measuring again or re-requesting keywords.
				if (!isViewCreated) {
					height = layout.getMeasuredHeight();
					width = layout.getMeasuredWidth();
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					ViewPosition vp = new ViewPosition();
					vp.setStartX(0);
					vp.setStartY(0);
					vp.setEndX(width);
					vp.setEndY(height);
					// The tag spans from (0,0) to the measured size; a 720 by 400 area gives the
					// end point (720,400).
					layout.setTag(vp);
					if (searchKey.size() == 0) {
						getSeartchKeyData();

					}
					isViewCreated = true;
				}

			}
		});

	}

	private void initPage(List<String> searchKey) {
		// Each call builds a new SearchKeyManager over the shared keyword list and this activity,
		// then starts it.
		keyManager = new SearchKeyManager(searchKey, this);
		keyManager.startAnimation();
	}

	private void initSearchWidget() {
		searchEdt = (EditText) findViewById(R.id.search_edit);
		searchEdt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchBtn.performClick();
					return true;
				}
				return false;
			}
		});
	}

	private void onResultItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		App.playSound(3);
		AppInfo ai = (AppInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(context, AppDetailActivity2.class);
		intent.putExtra("data", ai);
		startActivity(intent);

	}

	public EditText getSearchEdt() {
		return searchEdt;
	}

	@Override
	protected void onResume() {
		// Before the first layout pass the area hasn't been measured, so the animation restarts
		// only after it.
		if (isViewCreated) {
			initPage(searchKey);
		}
		super.onResume();
	}

	public void getSreachCulb(String seartchStr) {
		SheTuanDataUtil.getSreachCulb(new Callback<String>() {
			@Override
			public void onHandle(String param) {
				try {
					// The reply must be a JSON array of objects with a name field. Only a
					// non-empty array clears and refills searchKey and restarts the animation; a
					// JSONException is printed and the animation isn't restarted.
					JSONArray array = new JSONArray(param);
					int size = array.length();
					if (size > 0) {
						searchKey.clear();
						for (int i = 0; i < size; i++) {
							searchKey
									.add(array.getJSONObject(i).getString("name"));
						}
						initPage(searchKey);
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}

			}
		}, seartchStr);

	}

	/**
	 * The response passes through UIUtils.handleListReply, then Gson reads it as a list of SreachListBean.
	 * Results replace the keyword area. An empty list brings the keyword area back with a toast.
	 */
	public void getSreachCulb1(String seartchStr) {
		SheTuanDataUtil.getSreachCulb(new Callback<String>() {
			@Override
			public void onHandle(final String param) {
				UIUtils.handleListReply(context, param, new Callback<String>() {

					@Override
					public void onHandle(String param) {
						// TypeToken keeps the generic element type, so Gson builds SreachListBean
						// items.
						Type type = new TypeToken<List<SreachListBean>>() {
						}.getType();
						Gson gson = new Gson();
						List<SreachListBean> data = gson.fromJson(param, type);
						if (data.size() > 0) {
							sreachListAdapter.setListdata(data);
							sreachListAdapter.notifyDataSetChanged();
							myListView.setVisibility(View.VISIBLE);
							layout.setVisibility(View.GONE);
							tv_douzaizhao.setVisibility(View.GONE);
							btn_huanyipi.setVisibility(View.GONE);
						} else {
							myListView.setVisibility(View.GONE);
							layout.setVisibility(View.VISIBLE);
							tv_douzaizhao.setVisibility(View.VISIBLE);
							btn_huanyipi.setVisibility(View.VISIBLE);
							Toast.makeText(AppSearchActivity1.this, "没有搜索到数据",
									0).show();
						}
					}
				});

			}
		}, seartchStr);

	}
}
