/*
 * Shows ringtone search results for a keyword or a tag and lets the user search again from the
 * same screen. onCreate reads type and content from the intent, builds the default, result,
 * no-result and group views, then calls getSearchResult, which posts the query with the current
 * page and fills dataList from the reply. A first page is reported to the static handler as
 * message 100 and a later page as 102; the handler then switches between the result and no-result
 * views on the main thread. page, type, searchString and searchFinished are shared by the search
 * button, the pull-to-refresh callback and the network callbacks, which is why the search button
 * and the tag grid reset page to 1 and type to 0 before each new query.
 */
package com.talnevio.ring.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.adapter.MusicItemAdapter;
import com.talnevio.ring.adapter.SearchGridAdapter;
import com.talnevio.ring.adapter.SearchTextAdapter;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.db.SearchTextPrefresh;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.model.MusicInfo;
import com.talnevio.ring.model.Page;
import com.talnevio.ring.model.RingGroup;
import com.talnevio.ring.model.enumModel.MusicSortEnum;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.talnevio.ring.widget.refresh.PullToRefreshBase;
import com.talnevio.ring.widget.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索歌曲列表界面
 */
public class SearchListActivity extends ParentActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView pullToRefreshListView;
	private ListView         listView;
	private View             header;
	private TextView         successCount;
	/**
	 * Rows of the keyword or tag search; page 1 replaces the contents and later pages are
	 * appended.
	 */
	private List<MusicInfo>  dataList;
	private MusicItemAdapter adapter;
	private String           searchId;
	private String           searchString;
	private Context          context    = this;
	/**
	 * One-based page number of the search request; it is raised before a pull loads more and
	 * lowered again if that load fails.
	 */
	private int              page       = 1;
	/**
	 * 0 means a keyword search using searchString, 1 means a tag search using searchId; any other
	 * value starts no request.
	 */
	private int              type;
	private TextView         noneText;
	/**
	 * Holds only the most recently parsed page, so its count is what the handler shows after each
	 * load.
	 */
	private Page<MusicInfo>  musicInfoDetails;
	private InputMethodManager imm;
	private View             searchBtn;
	private List<String>     list;
	private View             failureView;
	private View             successView;
	private PullToRefreshListView groupPullToRefreshListView;
	private View             groupView;
	private ListView         groupListView;
	private List<MusicInfo>  groupInfos;
	private MusicItemAdapter groupAdapter;
	/**
	 * Zero-based page counter for getGroupData; it is raised on the main thread only after a page
	 * has been shown.
	 */
	private int              groupPage  = 0;
	private String           groupId;

	private SearchTextPrefresh shared;

	private AutoCompleteTextView edittext;
	private LinearLayout   clearText;
	private ImageView      progressImg;
	private LinearLayout   progressView;
	private Animation      rotate;
	private final int WHAT_DID_LOAD_DATA  = 100;
	private final int WHAT_DID_LOAD_FALSE = 101;
	private final int WHAT_DID_MORE       = 102;
	/**
	 * Static and recreated in each onCreate, so it always points at the newest instance of this
	 * screen.
	 */
	private static Handler handler;
	/**
	 * Each success format takes the search text and the total count, so a keyword search with 25
	 * hits shows the keyword and "25".
	 */
	private String successFormat1 = "<font color= '#8C8C8C'>搜索关键字</font><font color= '#EA4275'>%s</font><font color= '#8C8C8C'>，</font><br><font color= '#8C8C8C'>共有 %s 条相关精选铃音作品</font>";
	private String successFormat2 = "<font color= '#8C8C8C'>搜索标签</font><font color= '#EA4275'>%s</font><font color= '#8C8C8C'>，</font><br><font color= '#8C8C8C'>共有 %s 条相关精选铃音作品</font>";
	/**
	 * Each failure format takes only the search text, because the count shown is always zero.
	 */
	private String failureFormat1 = "<font color= '#8C8C8C'>搜索关键字</font><font color= '#EA4275'>%s</font><font color= '#8C8C8C'>，0 条结果</font><br><font color= '#8C8C8C'>你可以试试搜索</font>";
	private String failureFormat2 = "<font color= '#8C8C8C'>搜索标签</font><font color= '#EA4275'>%s</font><font color= '#8C8C8C'>，0 条结果</font><br><font color= '#8C8C8C'>你可以试试搜索</font>";
	/**
	 * Read by other components through getUpdateUI; it is true only while the playing row is on
	 * screen.
	 */
	private boolean updateUI = true;
	/**
	 * Blocks the search button while a request is running; it is set true again only by the
	 * handler, after message 100 or 102.
	 */
	private boolean searchFinished = true;
	
	/**
	 * Total taken from the first page only; later pages leave it unchanged.
	 */
	private int resultCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout",
				"activity_search_list"));
		MobclickAgent.onEvent(this, "event_enter_search_list");
		// A missing extra gives -1, and neither branch below then starts a request.
		type = getIntent().getIntExtra("type", -1);
		searchString = getIntent().getStringExtra("content");
		initObj(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 设置标题
		((TextView) findViewById(MResource.getIdByName(this, "id", "titleText"))).setText("搜索");
		// 返回按钮监听
		findViewById(MResource.getIdByName(this, "id", "backButton"))
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					screenManager.popActivity(SearchListActivity.this);
				}
			});
		
		findViewById(MResource.getIdByName(this, "id", "diy")).setVisibility(View.GONE);
		findViewById(MResource.getIdByName(this, "id", "searchButton")).setVisibility(View.GONE);
		// The handler has to exist before any request is started, and initViewSuccess has to
		// create adapter before the handler or the search button can use it.
		initHandler();
		initViewDefault();
		initViewSuccess();
		initViewfailure();
		initViewGroup();
		// For type 0, the content extra is needed here and also in initViewDefault, where its
		// length sets the cursor.
		if (type == 0) {
			//按搜索栏输入内容进行的搜索
			MobclickAgent.onEvent(this, "keyword", searchString);
			getSearchResult(searchString, null);
		} else if (type == 1) {
			//通过标签进行的搜索
			searchId = getIntent().getStringExtra("searchid");
			MobclickAgent.onEvent(this, "mark", searchId);
			getSearchResult(null, searchId);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void initHandler(){
		handler = new Handler() {
            
            @Override  
            public void handleMessage(Message msg) {    
                switch (msg.what) { 
                // Handles a first page or a failed first page; the literal matches
                // WHAT_DID_LOAD_DATA.
                case 100:
                	LoginConstants.getPlayer(SearchListActivity.this).stopPlay();
                	adapter.notifyDataSetChanged();
    				progressImg.clearAnimation();
    				progressView.setVisibility(View.GONE);
					// A failed first page sets the count to 0, and a null result means no reply
					// was parsed, so both cases land in the no-result branch.
					if (musicInfoDetails != null && musicInfoDetails.getCount() != 0) {
						successView.setVisibility(View.VISIBLE);
						failureView.setVisibility(View.GONE);
						// If type is neither 0 nor 1 the format stays empty and the header text is
						// blank.
						String str = "";
						if (type == 0) {
							str = successFormat1;
						} else if (type == 1) {
							str = successFormat2;
						}
						successCount.setText(Html.fromHtml(String.format(str, searchString,musicInfoDetails.getCount())));
						adapter.notifyDataSetChanged();
						pullToRefreshListView.setVisibility(View.VISIBLE);
						// Selection 0 scrolls back to the header so a new search starts at the
						// top.
						pullToRefreshListView.onRefreshComplete();
						((ListView)pullToRefreshListView.getRefreshableView()).setSelection(0);
					} else {
						successView.setVisibility(View.GONE);	
						failureView.setVisibility(View.VISIBLE);
						String str1 = "";
						if (type == 0) {
							str1 = failureFormat1;
						} else if (type == 1) {
							str1 = failureFormat2;
						}
						noneText.setText(Html.fromHtml(String.format(str1, searchString)));
					}
					
					// A first page with fewer than 10 rows turns pull loading off; with 10 or more
					// rows, pulling from the end asks for page 2.
					if (dataList.size() < 10) {
						pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					searchFinished = true;
					
                	break;
                // Handles a later page, or a failed one; the literal matches WHAT_DID_MORE.
                case 102:
                	adapter.notifyDataSetChanged();
        			pullToRefreshListView.onRefreshComplete();
        			searchFinished = true;
                	break;
               default:
            	   	break;
                }
            }
        };
	}

	/**
	 * 初始化默认对象
	 */
	private void initViewDefault() {
		rotate = AnimationUtils.loadAnimation(this, MResource.getIdByName(this, "anim", "progress_rotate"));
		progressView = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "progressView"));
		progressImg = (ImageView)findViewById(MResource.getIdByName(this, "id", "img"));
		progressImg.startAnimation(rotate);

		shared = new SearchTextPrefresh(this);
		list = shared.search();
		edittext = (AutoCompleteTextView) findViewById(MResource.getIdByName(this, "id", "search_edit"));
		clearText = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "clearText"));
		// Suggestions from the saved search history appear after one typed character.
		edittext.setThreshold(1);
		if (type == 0) {//按搜索内容搜索时，会传入搜索内容，这里显示文本框内容
			edittext.setText(searchString);
			// searchString must not be null here for a type 0 search, since its length places the
			// cursor at the end of the text.
			edittext.setSelection(searchString.length());
		} else if (type == 1){//通过标签搜索时，文本框内容为空
			edittext.setText("");
		}
		LogUtil.error("list.size()=" + list.size());
		SearchTextAdapter textAdapter = new SearchTextAdapter(this, list, 5);
		edittext.setAdapter(textAdapter);
		edittext
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						searchString = (String) parent
								.getItemAtPosition(position);
						edittext.setText(searchString);
						// Choosing a suggestion reuses the search button path, so the same guard
						// and resets apply.
						searchBtn.performClick();
					}
				});
		edittext.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean flag = false;
						switch (keyCode) {
						case KeyEvent.KEYCODE_ENTER:
							// Both key-down and key-up for Enter are consumed, but only key-up
							// searches, so one press starts a single search.
							if (event.getAction() == KeyEvent.ACTION_UP) {
								searchBtn.performClick();
							}
							flag = true;
							break;
						}
						return flag;
					}
				});

		edittext
				.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The clear button stays visible only while the box holds at least one
						// character.
						if (SearchListActivity.this.edittext.getText()
								.toString().length() > 0) {
							clearText.setVisibility(View.VISIBLE);
						} else {
							clearText.setVisibility(View.GONE);
						}
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void afterTextChanged(Editable s) {
					}
				});

		clearText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edittext.setText("");
				clearText.setVisibility(View.GONE);
			}
		});

		searchBtn = (View) findViewById(MResource.getIdByName(this, "id",
				"search_btn"));
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 隐藏输入法键盘
				 */
				imm.hideSoftInputFromWindow(searchBtn.getWindowToken(), 0);
				searchString = edittext
						.getText().toString();

				if (ToolsUtil.isStringNullOrEmpty(searchString)) {
					ToolsUtil.makeToast(SearchListActivity.this, "请输入搜索内容");
					edittext.requestFocus();
				} else {
					//如果正在搜索，那么点击搜索按钮不触发搜索；直到返回搜索结果后再触发
					if (searchFinished) {
						// The search box always gives a keyword search, so a later pull continues
						// it even if the screen opened from a tag.
						type = 0;
						page = 1;
						searchFinished = false;
						searchBtn.requestFocus();
						LoginConstants.getPlayer(SearchListActivity.this).stopPlay();
						progressView.setVisibility(View.VISIBLE);
						progressImg.startAnimation(rotate);
						// The holders kept by the adapter are reset so that no row of the old list
						// stays marked as playing or with its menu open.
						adapter.lastPlayingHolderReset();
						adapter.lastMenuOpenedHolderReset();
						getSearchResult(searchString, null);
					}
				}
			}
		});

		// Assigned after the listeners are registered; only the search button's click uses it, so
		// it is set in time.
		imm = (InputMethodManager) edittext.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);

	}

	/**
	 * 初始化搜索成功后的layout包含的对象
	 */
	@SuppressLint("InflateParams")
	private void initViewSuccess() {
		successView = (View) findViewById(MResource.getIdByName(this, "id", "in_search_succes"));
		pullToRefreshListView = (PullToRefreshListView) successView
				.findViewById(MResource.getIdByName(this, "id",
						"search_succes_list"));
		pullToRefreshListView.setOnRefreshListener(this);
		listView = (ListView) pullToRefreshListView.getRefreshableView();
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		header = LayoutInflater.from(context).inflate(
				MResource.getIdByName(this, "layout", "search_succes_header"),
				null);
		// The header is added before setAdapter, which older Android versions require for header
		// rows.
		listView.addHeaderView(header);
		successCount = (TextView) header.findViewById(MResource.getIdByName(
				this, "id", "search_count"));
		dataList = new ArrayList<MusicInfo>();
		// The adapter and this list share dataList, so the network callback changes its rows and
		// the handler only has to notify.
		adapter = new MusicItemAdapter(dataList, context, false);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// updateUI is true only when the adapter's playing position lies between the first
				// and last visible rows; for example, with rows 3 to 9 visible and position 12
				// playing it becomes false.
				if (dataList.size() != 0) {
					int item = adapter.getPlayingPosition();
					if (item >= listView.getFirstVisiblePosition() && item <= listView.getLastVisiblePosition()) {
						updateUI = true;
					} else {
						updateUI = false;
					}
				
				} else {
					updateUI = false;
				}

			}
		});
	}

		/**
		 * 初始化搜索无结果layout包含的对象
		 */
		private void initViewfailure() {
		failureView = (View) findViewById(MResource.getIdByName(this, "id", "in_search_none"));
		noneText = (TextView) findViewById(MResource.getIdByName(this, "id", "search_none_text"));
		GridView gridView = (GridView) findViewById(MResource.getIdByName(this, "id", "search_grid_none"));
		List<RingGroup> groups = new ArrayList<RingGroup>();
		// The four fixed tags offered when a search finds nothing.
		String[] string = {"来电","短信","搞笑","经典"};
		for (int i = 0; i < 4; i++) {
			RingGroup g = new RingGroup();
			g.setGroupname(string[i]);
			groups.add(g);
		}
		SearchGridAdapter mAdapter = new SearchGridAdapter(context, groups); 
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped tag name starts a keyword search right away, without the
				// searchFinished guard or the progress view used by the search button.
				RingGroup group = (RingGroup) parent.getItemAtPosition(position);
				searchString = group.getGroupname();
				edittext.setText(group.getGroupname());
				type = 0;
				page = 1;
				getSearchResult(group.getGroupname(), null);
				
			}
		});
	}

	/**
	 * 初始化搜索精选layout包含的对象
	 */
	private void initViewGroup() {
		groupView = (View) findViewById(MResource.getIdByName(this, "id", "in_search_group"));
		// This id is looked up inside groupView, so it finds the group list and not the result
		// list that has the same id.
		groupPullToRefreshListView = (PullToRefreshListView) groupView.findViewById(MResource.getIdByName(this, "id", "search_succes_list"));
		// Both lists register this activity, so a pull on either one raises page and reruns the
		// current search.
		groupPullToRefreshListView.setOnRefreshListener(this);
		groupListView = (ListView) groupPullToRefreshListView.getRefreshableView();
		groupInfos = new ArrayList<MusicInfo>();
		groupAdapter = new MusicItemAdapter(groupInfos, context, false);
		groupListView.setAdapter(groupAdapter);
	}

	/**
	 * 获取查询结果的数据
	 * 
	 * @param musicName 搜索关键字，可为null
	 * @param groupid 标签id，可为null
	 */
	private void getSearchResult(String musicName, String groupid) {
		// page is put into the path, so page 2 requests the same address with the placeholder
		// replaced by 2.
		String baseUrl = "http://iface.ringtone.example/service/search/music/{page}";
		baseUrl = baseUrl.replace("{page}", String.valueOf(page));
		AjaxParams ajaxParams = new AjaxParams();
		if (musicName != null) {
			ajaxParams.put("music", musicName.trim());
		}
		// Every search asks for BOOST ordering, with the keyword, the tag id or both as filters.
		ajaxParams.put("sort", MusicSortEnum.BOOST.toString());
		if (groupid != null) {
			ajaxParams.put("groupId", groupid);
		}
		LogUtil.error(baseUrl);
		finalHttp.post(baseUrl, ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				LogUtil.error("onSuccess=" + t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					String code = jsonObject.getString("code");
					String job = jsonObject.getString("message");
					// Only S001 counts as success; any other code, S002 included, goes to
					// onFailure.
					if ("S001".equals(code)) {
						musicInfoDetails = gson.fromJson(job,
								new TypeToken<Page<MusicInfo>>() {
								}.getType());
						List<MusicInfo> infos = musicInfoDetails.getResult();
						// On page 1 the total is read from the reply and the old rows are cleared
						// before the new ones are added.
						if (page == 1) {
							JSONObject jsObject  = new JSONObject(job);
							resultCount = jsObject.getInt("count");
							dataList.clear();
						}
						dataList.addAll(infos);
						if (page == 1) {
							handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
						} else {
							// The toast shows only when the last visible row is at resultCount
							// plus two and this page came back empty.
							if (listView.getLastVisiblePosition() == (resultCount + 2) && infos.size() == 0) {
								ToolsUtil.makeToast(context, "下面没有了");
							}
							handler.sendEmptyMessage(WHAT_DID_MORE);
						}

					} else {
						if ("S002".equals(code)) {
							LogUtil.error("查询出错");
						}
						onFailure(t, 0, code);
					}

				} catch (JSONException e) {
					// If the reply can't be parsed, it is handled as a failed request.
					onFailure(t, 0, e.getMessage());
				}

			}

			@Override
			public void onFailure(String s, int errorNo, String strMsg) {
				LogUtil.error("onFailure:" + strMsg);
				// A failed later page steps page back so the next pull asks for the same page
				// again; for example, a failure on page 3 leaves page at 2 and the next pull
				// requests 3 once more.
				if (page > 1) {
					page--;
					handler.sendEmptyMessage(WHAT_DID_MORE);
					return;
				}
				// Forcing the count to 0 makes the handler show the no-result view even if an
				// earlier search succeeded.
				if (musicInfoDetails!=null){
					musicInfoDetails.setCount(0L);
				}		

				handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
			}

		});

	}

	/**
	 * 获取分组铃声的数据
	 */
	public void getGroupData() {
		String baseUrl = "http://iface.ringtone.example/iface/music/ring";
		AjaxParams ajaxParams = new AjaxParams();
		// The group request pages from 0 and names the group by code, unlike the one-based search
		// request.
		ajaxParams.put("sort", "group");
		ajaxParams.put("code",groupId);
		ajaxParams.put("page", groupPage+"");
		
		finalHttp.post(baseUrl, ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				
				super.onStart();
			}
			@Override
			public void onSuccess(String t) {
				try {
					LogUtil.error("onSuccess: getGroupData=" + t);
					JSONObject jsonObject = new JSONObject(t);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("message");
					// This endpoint reports success as SUCCESS, not S001.
					if ("SUCCESS".equals(code)) {
						JSONObject jObject = new JSONObject(msg);
						String cou = jObject.getString("count");
						
						// An empty or zero count leaves the group list and the views as they are.
						if (!ToolsUtil.isStringNullOrEmpty(cou) 
								&& Integer.parseInt(cou) != 0) {

							String data = jObject.getString("result");
							List<MusicInfo> infos = gson.fromJson(data, 
									new TypeToken<List<MusicInfo>>() {
									}.getType());
							// Page 0 replaces the group rows; later pages are appended.
							if (groupPage == 0) {
								groupInfos.removeAll(groupInfos);
							}
							groupInfos.addAll(infos);
							// Posting through the handler runs the view changes on the main
							// thread, where the handler was created.
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									// The counter moves on only after a page has been shown, so a
									// failed page is asked for again next time.
									groupPage ++;
									groupAdapter.notifyDataSetChanged();
									groupPullToRefreshListView.onRefreshComplete();
									successView.setVisibility(View.GONE);
									failureView.setVisibility(View.GONE);
									groupView.setVisibility(View.VISIBLE);
								}
							});
						
						}
					}	

				} catch (JSONException e) {
					ToolsUtil.makeToast(context, "数据解析失败");

				}

			}

			@Override
			public void onFailure(String s, int errorNo, String strMsg) {
				ToolsUtil.msgFailure(errorNo, strMsg, context);

				// A failed group load resends message 100, which redraws the search result or
				// no-result view from the last search.
				Message msg = handler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.sendToTarget();

			}

		});

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is raised before the request, and onFailure lowers it again if that page cannot be
		// loaded.
		page++;
		LogUtil.error("page=" + page);
		if (type == 0) {
			getSearchResult(searchString, null);
		} else if (type == 1) {
			getSearchResult(null, searchId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		screenManager.removeActivity(this);
		// Playback stops when the screen is destroyed so no ringtone keeps playing after the
		// screen has closed.
		LoginConstants.getPlayer(this).stopPlay();
	}

	/**
	 * 判断是否要更新UI
	 */
	public boolean getUpdateUI() {
		return updateUI;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Clears the stop flag that onPause set on the adapter.
		adapter.setStop(false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The player and the adapter are stopped and the holders reset on the main thread, so
		// all of it is done before onResume can run.
		LoginConstants.getPlayer(SearchListActivity.this).stopPlay();
		adapter.setStop(true);
		adapter.lastMenuOpenedHolderReset();
		adapter.lastPlayingHolderReset();
		
	}

}
