/*
 * Builds the search screen: a text box with autocompleted search history, a row of recommended
 * banners, and a grid of groups fetched from the server. onCreate wires the views through
 * initViewDefault, which also starts the banner request, and then calls getGroup. Both requests
 * fill shared lists (bannerData and groupData) from their HTTP callbacks. The group result reaches
 * the UI through a WHAT_DID_LOAD_DATA message to the activity's Handler, which stops the spinner
 * and shows either the grid or the empty view. Typed searches, history picks, group taps and
 * banner taps each start another activity, with extras describing what was chosen.
 */
package com.talnevio.ring.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.adapter.SearchGridAdapter;
import com.talnevio.ring.adapter.SearchTextAdapter;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.db.SearchTextPrefresh;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.FinalHttp;
import com.talnevio.ring.model.Banner;
import com.talnevio.ring.model.MusicCollection;
import com.talnevio.ring.model.MusicMenuModel;
import com.talnevio.ring.model.RingGroup;
import com.talnevio.ring.model.enumModel.MagaEnum;
import com.talnevio.ring.util.ImageUtil;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.PhoneMsgUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchActivity extends ParentActivity {

	/**
	 * Holds the activity itself, so anonymous listeners can pass a Context without writing
	 * SearchActivity.this.
	 */
	private Context context = this;
	private LinearLayout progressView;
	private AutoCompleteTextView edittext;
	private LinearLayout clearText;
	private TextView searchBtn;
	
	// 联想记忆List
	private List<String> list;
	/**
	 * Stays null until initViewDefault creates it. After that, it persists each new search term
	 * that is added to list.
	 */
	private SearchTextPrefresh shared = null;

	// GRIDVIEW
	private GridView gridView;
	private List<RingGroup> groupData;
	private SearchGridAdapter adapter;
	/**
	 * Message code that getGroup's callbacks send to the handler once groupData has been refilled,
	 * or once the request has failed.
	 */
	private final int WHAT_DID_LOAD_DATA = 100;

	private LinearLayout noResourcesFound;
	private PhoneMsgUtil util;
	
	// Gallery Url
	private List<Banner> bannerData;
	/**
	 * Fixed at three slots, image1 to image3, which caps how many banners searchGallery can draw.
	 */
	private ImageView[] defaultGallery;
	private TextView[] defaultGalleryText;
	private String searchString;
	private Animation rotate;
	private ImageView progressImg;
	private Handler handler;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(SearchActivity.this, "layout",
				"activity_search"));
		LoginConstants.getPlayer(this).stopPlay();
		MobclickAgent.onEvent(this, "event_enter_search");
		initObj(this);
		
		TextView title = (TextView) findViewById(MResource.getIdByName(context, "id", "titleText"));
		title.setText("搜索");
		findViewById(MResource.getIdByName(context, "id", "backButton")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						screenManager.popActivity(SearchActivity.this);
					}
				});
		findViewById(MResource.getIdByName(context, "id", "diy"))
				.setVisibility(View.GONE);
		findViewById(MResource.getIdByName(context, "id", "searchButton"))
				.setVisibility(View.GONE);
		
		// The Handler is created on the UI thread in onCreate, so handleMessage runs there. That
		// lets the network callbacks change views just by sending a message code.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_DID_LOAD_DATA:
					progressImg.clearAnimation();
					progressView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					
					// An empty result hides the grid and shows noResourcesFound. Tapping that view
					// starts getGroup again.
					if (groupData.size() == 0) {
						gridView.setVisibility(View.GONE);
						noResourcesFound.setVisibility(View.VISIBLE);
					} else {
						noResourcesFound.setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);
					}
					break;

				case 100000:
					((NotificationManager) SearchActivity.this.getSystemService(Context.NOTIFICATION_SERVICE))
						.cancel(10086+2052);
					screenManager.popAllActivity();
					break;

				default:
					break;
				}
			}
		};
		
		// Keeps the soft keyboard closed when the screen opens, even though the layout holds a
		// text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Must run before getGroup, because it creates groupData, adapter, progressView and
		// progressImg. The handler uses all of these when the group request answers.
		initViewDefault();
		getGroup();
	}

	private void initViewDefault() {
		LinearLayout layout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "search_recommend"));
		// Each child of search_recommend is bound to the banner at the same index. With five
		// banners, only children 0 to 2 get images from searchGallery, but a fourth child would
		// still open banner 3 if the layout had one.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			final int pos = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// bannerData starts empty and is filled only after searchGallery succeeds.
					// Until then, this check makes a tap do nothing.
					if (pos < bannerData.size()) {
						Banner banner = bannerData.get(pos);
						if (banner != null) {
							// Only the COLLECTIONS and PUBLICITY types open a screen. A banner of
							// any other type is ignored when tapped.
							if (banner.getType().equals(MagaEnum.COLLECTIONS.name())) {
								MusicMenuModel mod = new MusicMenuModel();
								mod.setUuid(banner.getPaperId());
								mod.setTitle(banner.getTitle());
								mod.setContent(banner.getTitleSmall());
								mod.setHeadImg(banner.getAuthorImg());
								mod.setLikecount(banner.getLikecount());
								mod.setTitleImg(banner.getTitleImg());
								mod.setUserName(banner.getAuthor());
								Intent intent = new Intent(SearchActivity.this, MusicMenuDetailActivity.class);
								intent.putExtra("data", mod);
								startActivity(intent);
								
							} else if (banner.getType().equals(MagaEnum.PUBLICITY.name())) {
								Intent intent = new Intent(SearchActivity.this, MagazineDetailActivity.class);
								MusicCollection music = new MusicCollection();
								music.setUuid(banner.getPaperId());
								music.setTitle(banner.getTitle());
								music.setTitleSmall(banner.getTitleSmall());
								music.setAuthor(banner.getAuthor());
								music.setHeadImg(banner.getAuthorImg());
								music.setLikecount(banner.getLikecount());
								music.setSharecount(banner.getSharecount());
								music.setTypeStr(banner.getTypeStr());
								music.setTagUrl(banner.getTagUrl());
								music.setTagRecordSize(banner.getTagRecordSize());
								music.setTagRecordTime(banner.getTagRecordTime());
								intent.putExtra("magazine", music);
								intent.putExtra("showFooter", false);
								startActivity(intent);
							}
						}
					}
				}
			});
		}
		
		// The tile side is one third of what is left after four 20dp gaps. For example, if
		// getDPI()[0] is 1080 and dip2px(context, 20) returns 60, then px is 240, widthPadding is
		// 840 and each image is 280 by 280.
		int px = PhoneMsgUtil.dip2px(context, 20) * 4;
		int widthPadding = new PhoneMsgUtil(context).getDPI()[0] - px;
		int width = widthPadding / 3;
		// One params object is shared by all three images, so they always get the same square
		// size.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
		ImageView image1 = (ImageView) findViewById(MResource.getIdByName(this, "id", "image1"));
		ImageView image2 = (ImageView) findViewById(MResource.getIdByName(this, "id", "image2"));
		ImageView image3 = (ImageView) findViewById(MResource.getIdByName(this, "id", "image3"));
		image1.setLayoutParams(lp);
		image2.setLayoutParams(lp);
		image3.setLayoutParams(lp);
		defaultGallery = new ImageView[] { image1, image2, image3 };
		TextView tv1 = (TextView) findViewById(MResource.getIdByName(this, "id", "text1"));
		TextView tv2 = (TextView) findViewById(MResource.getIdByName(this, "id", "text2"));
		TextView tv3 = (TextView) findViewById(MResource.getIdByName(this, "id", "text3"));
		defaultGalleryText = new TextView[] { tv1, tv2, tv3 };
		
		rotate = AnimationUtils.loadAnimation(this, MResource.getIdByName(this, "anim", "progress_rotate"));
		progressView = (LinearLayout)findViewById(MResource.getIdByName(context, "id", "progressView"));
		// The spinner is shown here and stopped only by the WHAT_DID_LOAD_DATA branch of the
		// handler.
		progressView.setVisibility(View.VISIBLE);
		progressImg = (ImageView)findViewById(MResource.getIdByName(context, "id", "img"));
		progressImg.startAnimation(rotate);
		
		noResourcesFound = (LinearLayout)findViewById(MResource.getIdByName(context, "id", "noResourcesFound"));
		noResourcesFound.setVisibility(View.GONE);
		noResourcesFound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.this.noResourcesFound.setVisibility(View.GONE);
				SearchActivity.this.gridView.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
				progressImg.startAnimation(rotate);
				// A retry: the grid and empty view are hidden and the spinner restarts before the
				// group list is requested again.
				getGroup();
			}
		});
		
		gridView = (GridView) findViewById(MResource.getIdByName(context, "id", "search_grid"));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RingGroup group = (RingGroup) parent.getItemAtPosition(position);
				Intent intent = new Intent(SearchActivity.this, SearchListActivity.class);
				// Type 1 tells SearchListActivity to search by group, passing the group's uuid
				// with its name. A typed search sends type 0 with only the text.
				intent.putExtra("type", 1);
				intent.putExtra("searchid", group.getUuid());
				intent.putExtra("content", group.getGroupname());
				startActivity(intent);
			}
		});
		groupData = new ArrayList<RingGroup>();
		adapter = new SearchGridAdapter(context, groupData);
		gridView.setAdapter(adapter);
		
		// 搜索框，initView new Adapter
		edittext = (AutoCompleteTextView) findViewById(MResource.getIdByName(
				context, "id", "search_edit"));
		clearText = (LinearLayout) findViewById(MResource.getIdByName(context,
				"id", "clearText"));
		// 查数据库获得List
		shared = new SearchTextPrefresh(this);
		// The same list object backs the autocomplete adapter below. The search button adds new
		// terms at index 0 of it, so they are offered without building a new adapter.
		list = shared.search();

		// 设置适配器
		edittext.setThreshold(1);// 输入1个字母就开始提示
		// Suggestions are drawn from the stored history list, with 5 as the adapter's third
		// argument.
		SearchTextAdapter textAdapter = new SearchTextAdapter(this, list, 5);
		edittext.setAdapter(textAdapter);
		edittext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, 
					long id) {
				// Picking a suggestion fills the box and then runs the same path as pressing the
				// search button, so the history and intent logic live in one place.
				searchString = (String) parent.getItemAtPosition(position);
				edittext.setText(searchString);
				searchBtn.performClick();
			}
		});

		// 软键盘回车事件
		edittext.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Returns true for both the down and up events of this key, so neither reaches the
				// default handling. The search runs only once, on ACTION_UP.
				if (keyCode == 66) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						searchBtn.performClick();
					}
					handled = true;
				}
				return handled;
			}
		});

		// 搜索框改变事件
		edittext.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field's current text, not s, and shows the clear button only while the
				// box is non-empty.
				if (edittext.getText().toString().length() > 0) {
					clearText.setVisibility(View.VISIBLE);
				} else {
					clearText.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// 文本框清空按钮
		clearText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edittext.setText("");
				clearText.setVisibility(View.GONE);
			}
		});

		// 搜索按钮
		searchBtn = (TextView) findViewById(MResource.getIdByName(context, "id",
				"search_btn"));
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchString = edittext.getText().toString();
				// Blank input stops here with a toast, so nothing is saved to history and no list
				// screen opens.
				if (ToolsUtil.isStringNullOrEmpty(searchString)) {
					ToolsUtil.makeToast(SearchActivity.this, "请输入搜索内容");
					edittext.requestFocus();
				} else {
					// Skips duplicates, so repeating a term does not store it twice. A new term
					// goes to the front of the in-memory list and is also written through shared.
					if (!list.contains(searchString)) {
						list.add(0, searchString);
						shared.insert(searchString);
					}
					Intent intent = new Intent(SearchActivity.this, SearchListActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("content", searchString);
					startActivity(intent);
					// Moves focus off the text field after the list screen is started.
					searchBtn.requestFocus();
				}
			}
		});
		
		// Created before searchGallery sends its request, so the success callback always has a
		// list to clear and fill.
		bannerData = new ArrayList<Banner>();
		searchGallery();
	}

	private void searchGallery() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get("http://iface.ringapp.example/iface/header/search", new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				LogUtil.error("searchGallery=" + t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					// The message field must hold a JSON array of banners. A non-SUCCESS code or
					// an empty message leaves the previous bannerData and views as they were.
					if ("SUCCESS".equals(code) && !ToolsUtil.isStringNullOrEmpty(message)) {
						bannerData.clear();
						List<Banner> data = new Gson().fromJson(message,
								new TypeToken<List<Banner>>() {
								}.getType());
						bannerData.addAll(data);

						if (bannerData.size() != 0) {
							ImageUtil imageUtils = new ImageUtil(SearchActivity.this);
							// Draws at most three banners, matching the three slots in
							// defaultGallery and defaultGalleryText. Any extra entries stay in
							// bannerData for the click handlers.
							for (int i = 0; i < bannerData.size() && i < 3; i++) {
								imageUtils.display(bannerData.get(i).getImgUrl(), defaultGallery[i],
										MResource.getIdByName(SearchActivity.this, "drawable", "image_loading_1"),
										MResource.getIdByName(SearchActivity.this, "drawable", "image_load_failure_1"));
								defaultGalleryText[i].setText(bannerData.get(i).getTitle());
							}
						}
					}
				} catch (JSONException e) {
					LogUtil.error("banner出错");
				}
			}

			@Override
			public void onFailure(String t, int errorNo, String strMsg) {
				LogUtil.error(strMsg);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 获取搜索分组列表
	 */
	private void getGroup() {
		// Unlike searchGallery, this uses the finalHttp and gson fields inherited by the activity
		// rather than new instances.
		String url = "http://iface.ringapp.example/iface/group/other";
		LogUtil.error(url);
		
		finalHttp.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				LogUtil.error(t);
				try {
					// parseJson returns the code at index 0 and the payload at index 1. The
					// payload is read as a JSON array of RingGroup.
					String[] stringss = ToolsUtil.parseJson(t);
					String code = stringss[0];
					if ("SUCCESS".equals(code)) {
						// The list is cleared and refilled in place, because adapter holds this
						// same groupData object. The later notifyDataSetChanged then shows the new
						// contents.
						groupData.clear();
						List<RingGroup> data = gson.fromJson(stringss[1],
								new TypeToken<List<RingGroup>>() {
								}.getType());
						groupData.addAll(data);
						
						handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
					}
				} catch (JSONException e) {
					// A parse error still sends the load message, so the spinner stops and the
					// grid or empty view is chosen from whatever groupData holds.
					handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
				}
			}

			@Override
			public void onFailure(String t, int errorNo, String strMsg) {
				ToolsUtil.msgFailure(errorNo, strMsg, context);
				// A network failure first reports the error through ToolsUtil.msgFailure, then
				// ends the loading state just as a success does.
				handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregisters the activity from screenManager before the framework tears it down, keeping
		// its activity stack in step with what is open.
		screenManager.removeActivity(this);
		super.onDestroy();
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Defers to super, so keys such as back keep their default handling.
		boolean consumed = super.onKeyDown(keyCode, event);
		return consumed;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Created on first resume and then reused for later checks.
		if (util == null) {
			util = new PhoneMsgUtil(context);
		}
		// A checkNet result of 0 or -1 shows the no-network toast. The screen still opens, and the
		// requests are not stopped.
		if (util.checkNet() == 0 || util.checkNet() == -1) {
			ToolsUtil.makeToast(SearchActivity.this,
					"亲~ 网络好像不给力哦！请检查网络");
		}
		// Paired with MobclickAgent.onPause in onPause, so the analytics session covers the time
		// this screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
