/*
 * Hosts four tabs, each backed by an activity intent, under a bottom bar whose icon and text color
 * swap between selected and unselected styles when the tab changes. onCreate loads the drawable
 * ids first, because setBottomMenuAndIntent and setBottomImage index resIdTrue and resIdFalse by
 * tab position. The tabs are then built with tags "0" to "3", which the change listener parses
 * back into positions. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * lets other screens reveal the static message icon or jump back to the first tab. The header has
 * a back button that finishes the activity and a search box that opens SearchListActivity.
 */
package com.talnevio.ring.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.service.DownloadService;
import com.talnevio.ring.util.ToolsUtil;

public class TabLayoutActivity extends TabActivity {
	private TabHost mTabHost;
	/**
	 * Indexed by tab position in the same order as getIntentArr and the tab_strings array:
	 * position 0 is RingBoxActivity, 1 MusicCollectionsActivity, 2 MusicMenuActivity, 3
	 * UserManagerActivity.
	 */
	private  int[] resIdTrue;
	private int[] resIdFalse;
	private EditText seatchEdit;
	private static ImageView imageView;
	private BroadcastReceiver receiver;
	private String[] title;
	// Resource ids need the base context, so they are read in onCreate, not in the constructor.
	private void initResIds() {
		resIdTrue = new int[] { MResource.getIdByName(this, "drawable", "host_ringbox_true"), MResource.getIdByName(this, "drawable", "host_magazine_true"),
				MResource.getIdByName(this, "drawable", "host_music_menu_true"), MResource.getIdByName(this, "drawable", "host_user_true") };
		resIdFalse = new int[] { MResource.getIdByName(this, "drawable", "host_ringbox_false"), MResource.getIdByName(this, "drawable", "host_magazine_false"),
				MResource.getIdByName(this, "drawable", "host_music_menu_false"), MResource.getIdByName(this, "drawable", "host_user_false") };
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setBottomMenuAndIntent and before any tab change, since both read these
		// arrays by index.
		initResIds();
		// Has to come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(this, "layout", "tabhost"));
		startService(new Intent(this, DownloadService.class)); // without a song it reloads my downloads from ring_relation
		// Tab labels; setBottomMenuAndIntent reads title[j] for each of the four tabs, so the
		// array needs at least four entries.
		title = this.getResources().getStringArray(MResource.getIdByName(this, "array", "tab_strings"));
		mTabHost = getTabHost();
		findViewById(MResource.getIdByName(TabLayoutActivity.this, "id", "backButton")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		seatchEdit = (EditText) findViewById(MResource.getIdByName(this, "id", "search_edit"));
		findViewById(MResource.getIdByName(this, "id", "searchBtn")).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = seatchEdit.getEditableText().toString();
				// Whitespace-only text counts as empty, so "   " shows a toast asking for search
				// content instead of starting a search; the untrimmed text is what gets sent.
				if (content == null || content.trim().equals("")) {
					ToolsUtil.makeToast(TabLayoutActivity.this, "请输入搜索内容");
				} else {
					Intent intent = new Intent(TabLayoutActivity.this, SearchListActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("content", content);
					startActivity(intent);
				}
			}
		});
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {

			public void onTabChanged(String tabId) {
				// Tags are the strings built from menuId in setBottomMenuAndIntent, so tag "2"
				// parses to position 2 and selects resIdTrue[2] for that tab.
				int pos = Integer.parseInt(tabId);
				setBottomImage(pos);
				LoginConstants.intentTo = true;
			}
		});
		// Tags 0 to 3 line up with the four intents and the four unselected icons; every indicator
		// starts in the unselected style.
		setBottomMenuAndIntent(new int[] { 0,1,2,3 }, resIdFalse, getIntentArr());
		
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.talnevio.msgnumReceiver".equals(intent.getAction())) {
					// This branch only makes the icon visible; nothing in this class hides it
					// again.
					if(imageView != null){
						imageView.setVisibility(View.VISIBLE);
					}
				} else if ("com.talnevio.changeToRingBoxActivity".equals(intent.getAction())) {
					// Lets another screen, such as the user screen's button, switch the host back
					// to position 0.
					mTabHost.setCurrentTab(0);
				}
				
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.talnevio.msgnumReceiver");
		intentFilter.addAction("com.talnevio.changeToRingBoxActivity");
		
		this.registerReceiver(receiver, intentFilter);
		
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver in onCreate; the receiver holds mTabHost and this
		// activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private Intent createIntent(Class <?> cls) {
		Intent intent = new Intent(this, cls);
		return intent;
	}

	private Intent[] getIntentArr() {
		Intent homeIntent = createIntent(RingBoxActivity.class);
		Intent magazineIntent = createIntent(MusicCollectionsActivity.class);
		Intent discoveryIntent = createIntent(MusicMenuActivity.class);
		Intent meIntent = createIntent(UserManagerActivity.class);
		Intent[] intentArr = { homeIntent, magazineIntent, discoveryIntent, meIntent };
		return intentArr;
	}

	/***
	 * 切换底部工具栏样式
	 * @param where 选中的标签位置
	 */
	public void setBottomImage(int where) {
		// Walks every indicator: the selected one gets resIdTrue[where] and the checked text
		// color, all others get resIdFalse[i] and the unchecked color. For where = 1 with four
		// tabs, tab 1 turns selected and tabs 0, 2 and 3 revert. Each indicator must contain
		// tab_imageview_icon_zd and tab_text_zd, as the tab_zd layout inflated in
		// setBottomMenuAndIntent does.
		TabWidget tabWidget = mTabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View mView = tabWidget.getChildAt(i);
			ImageView imageView;
			imageView = (ImageView) mView.findViewById(MResource.getIdByName(this, "id", "tab_imageview_icon_zd"));
			if (i == where) {
				imageView.setImageDrawable(getResources().getDrawable(resIdTrue[where]));
				((TextView) mView.findViewById(MResource.getIdByName(this, "id", "tab_text_zd")))
						.setTextColor(this.getResources().getColor(MResource.getIdByName(this, "color", "tab_text_check")));
			} else {
				imageView.setImageDrawable(getResources().getDrawable(resIdFalse[i]));
				((TextView) mView.findViewById(MResource.getIdByName(this, "id", "tab_text_zd")))
						.setTextColor(this.getResources().getColor(MResource.getIdByName(this, "color", "tab_text_uncheck")));
			}

		}
	}

	public void setLastIconNum() {
	}

	/**
	 * @param isShow
	 *            是否显示消息提示
	 * @param content
	 *            显示内容
	 */
	public void isShowPointer(int isShow, String content) {
		View mView = mTabHost.getTabWidget().getChildAt(4);
		ImageView view = (ImageView) mView.findViewById(MResource.getIdByName(this, "layout", "tab_imageview_sum"));
		// isShow goes straight to setVisibility, so callers pass View.VISIBLE, View.INVISIBLE or
		// View.GONE.
		view.setVisibility(isShow);
	}

	public void hideBottomMenu(boolean isvisibility) {
		// True hides the bar with GONE so it takes no space; false shows it again.
		if (isvisibility) {
			mTabHost.getTabWidget().setVisibility(View.GONE);
		} else {
			mTabHost.getTabWidget().setVisibility(View.VISIBLE);
		}
	}

	/**
	 *
	 * @param menuId
	 *            底部工具条id
	 * @param topIconResid
	 *            图标图片
	 * @param intent
	 *            tab意图
	 */
	public void setBottomMenuAndIntent(int[] menuId, int[] topIconResid, Intent[] intent) {
		// Does nothing until getTabHost has been stored. menuId, topIconResid, intent and title
		// are all read at index j, so each must be at least as long as menuId.
		if (mTabHost != null) {
			for (int j = 0; j < menuId.length; j++) {
				View tabView = View.inflate(this, MResource.getIdByName(this, "layout", "tab_zd"), null);
				ImageView imageView = (ImageView) tabView.findViewById(MResource.getIdByName(this, "id", "tab_imageview_icon_zd"));
				imageView.setImageResource(topIconResid[j]);
				TextView mTextView = (TextView) tabView.findViewById(MResource.getIdByName(this, "id", "tab_text_zd"));
				mTextView.setTextColor(this.getResources().getColor(MResource.getIdByName(this, "color", "tab_text_uncheck")));
				mTextView.setText(title[j]);
				// The tag is the id as a string, which onTabChanged parses back to the position.
				mTabHost.addTab(buildTabSpec(menuId[j] + "", tabView, intent[j]));
			}
		}
	}

	public void setTabBackground(int bgResid) {
		mTabHost.getTabWidget().setBackgroundResource(bgResid);
	}

	private TabSpec buildTabSpec(String tag, View view, Intent content) {
		// Uses the inflated view as a custom indicator and launches the intent as the tab's
		// content activity.
		return mTabHost.newTabSpec(tag).setIndicator(view).setContent(content);
	}

	@Override
	protected void onResume() {
		setLastIconNum();
		super.onResume();
	}
}
