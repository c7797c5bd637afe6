/*
 * Lists downloaded ringtones and lets the user play a row, delete one entry, or switch into a
 * multi-choice mode with a sliding menu for select-all and batch delete. getDownloadData builds
 * the row list from the two DownloadMsg lists and creates a fresh DownManagerAdapter on every
 * call. The adapter calls back into startMultiChoiceMode, selectNothing, showMenu and the
 * selection accessors, while this activity edits the adapter's check array directly. A batch
 * delete goes through a confirmation MessageDialog whose handler message leads to deleteItems,
 * which calls deleteDownload for each checked row. Playback is stopped on entry, before
 * multi-choice starts, when the playing row is deleted, and on destroy.
 */
package com.talnevio.ring.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.adapter.DownManagerAdapter;
import com.talnevio.ring.config.DownloadMsg;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.db.RingHelper;
import com.talnevio.ring.dialog.MessageDialog;
import com.talnevio.ring.model.DownloadRingModel;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownManagerActivity extends ParentActivity {
	private List<DownloadRingModel> data;
	private ListView downloadList;
	private DownManagerAdapter adapter;
	/**
	 * Count of rows at the head of data that came from DownloadMsg.getDownload(); it is passed to
	 * the adapter so it can tell those rows from the rest.
	 */
	private int downloadNum = 0;
	private LinearLayout noResourcesFound;
	private MessageDialog dialog;
	private Handler handler;

	private LinearLayout menu;
	private boolean isMultiChoice = false;
	private Animation menuIn;
	private Animation menuOut;

	private LinearLayout delete;
	private TextView tvDelete;
	private ImageView deleteImg;
	private LinearLayout selectAll;
	private TextView tvSelectAll;
	private ImageView selectAllImg;
	/**
	 * -1 means no row is selected; it is reset to -1 whenever multi-choice mode ends or a batch
	 * delete finishes.
	 */
	private int selectedPosition = -1;

	/**
	 * True only while the adapter's playing row lies within the visible range of the list; it is
	 * recomputed on every scroll and read through getUpdateUI.
	 */
	private boolean updateUI = true;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "activity_down_manager"));
		LoginConstants.getPlayer(DownManagerActivity.this).stopPlay();
		initObj(DownManagerActivity.this);
		TextView tv = (TextView) findViewById(MResource.getIdByName(DownManagerActivity.this, "id", "titleText"));
		tv.setText("我的下载");
		findViewById(MResource.getIdByName(DownManagerActivity.this, "id", "backButton")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In multi-choice mode the back button only leaves that mode instead of closing
				// the screen, matching onKeyDown.
				if (isMultiChoice) {
					exitMultiChoiceMode();
				} else {
					screenManager.popActivity(DownManagerActivity.this);
				}
			}
		});
		noResourcesFound = (LinearLayout) findViewById(MResource.getIdByName(DownManagerActivity.this, "id", "noResourcesFound"));
		noResourcesFound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty-state view retries the load, which rebuilds the adapter.
				noResourcesFound.setVisibility(View.GONE);
				downloadList.setVisibility(View.VISIBLE);
				getDownloadData();
			}
		});

		menu = (LinearLayout) findViewById(MResource.getIdByName(DownManagerActivity.this, "id", "menu"));
		delete = (LinearLayout) findViewById(MResource.getIdByName(DownManagerActivity.this, "id", "delete"));
		tvDelete = (TextView) findViewById(MResource.getIdByName(DownManagerActivity.this, "id", "tvDelete"));
		deleteImg = (ImageView) findViewById(MResource.getIdByName(DownManagerActivity.this, "id", "deleteImg"));
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog receives handler, and deleteItems runs only when message 100000
				// arrives on it, so nothing is deleted until the user confirms.
				dialog = new MessageDialog(DownManagerActivity.this, handler, null, 0);
				dialog.buildSettingDialog("删除确认", "确定删除这 " + adapter.getCheckNum() + " 项吗？", 0, null);
			}
		});

		selectAll = (LinearLayout) findViewById(MResource.getIdByName(DownManagerActivity.this, "id", "selectAll"));
		tvSelectAll = (TextView) findViewById(MResource.getIdByName(DownManagerActivity.this, "id", "tvSelectAll"));
		selectAllImg = (ImageView) findViewById(MResource.getIdByName(DownManagerActivity.this, "id", "selectAllImg"));
		selectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label text is the toggle state: setSelectAllChecked writes "全不选" after
				// selecting everything and "全选" after clearing, so each tap does the opposite of
				// the last.
				if ("全选".equals(tvSelectAll.getText().toString())) {
					boolean[] isCheck = adapter.getIsCheck();
					for (int i = 0; i < isCheck.length; i++) {
						isCheck[i] = true;
					}
					adapter.setIsCheck(isCheck);
					// The checked count is set to the full array length so it matches the array,
					// e.g. 5 rows gives a count of 5.
					adapter.setCheckedNum(adapter.getIsCheck().length);
					adapter.setCreateIsCheck(false);
					adapter.notifyDataSetChanged();

					selectNothing(false);
					setSelectAllChecked(true);
				} else {
					boolean[] isCheck = adapter.getIsCheck();
					for (int i = 0; i < isCheck.length; i++) {
						isCheck[i] = false;
					}
					adapter.setIsCheck(isCheck);
					adapter.setCheckedNum(0);
					adapter.setCreateIsCheck(false);
					adapter.notifyDataSetChanged();

					selectNothing(true);
					setSelectAllChecked(false);
				}
			}
		});

		data = new ArrayList<DownloadRingModel>();
		downloadList = (ListView) findViewById(MResource.getIdByName(DownManagerActivity.this, "id", "downloadList"));
		downloadList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// An empty list always yields false, whatever position the adapter reports as
				// playing.
				if (data.size() != 0 && adapter.getPlayingPosition() >= downloadList.getFirstVisiblePosition() && adapter.getPlayingPosition() <= downloadList.getLastVisiblePosition()) {
					updateUI = true;
				} else {
					updateUI = false;
				}
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Only code 100000 is acted on; every other message is ignored.
				case 100000:
					deleteItems();
					break;
				}
			}
		};

		menuIn = AnimationUtils.loadAnimation(DownManagerActivity.this, MResource.getIdByName(DownManagerActivity.this, "anim", "multichoice_menu_translate_in"));
		menuIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The menu becomes visible when the slide-in starts so the animation can be seen;
				// showMenu(false) hides it separately.
				menu.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		menuOut = AnimationUtils.loadAnimation(DownManagerActivity.this, MResource.getIdByName(DownManagerActivity.this, "anim", "multichoice_menu_translate_out"));

		// Rows are loaded last because getDownloadData touches the list and the empty-state view,
		// which must already exist.
		getDownloadData();
	}

	private void getDownloadData() {
		// Clearing first keeps repeated calls, such as the retry tap, from duplicating rows.
		data.clear();

		List<DownloadRingModel> tempList = new ArrayList<DownloadRingModel>();
		LogUtil.error("DownloadMsg.getAllDownload().s=" + DownloadMsg.getAllDownload());
		tempList.addAll(DownloadMsg.getAllDownload());
		// removeAll drops every entry equal to one in getDownload(), so data holds the
		// getDownload() entries first and the rest after, with no duplicates; for example, all
		// [A,B,C] and download [B] give data [B,A,C] and downloadNum 1.
		tempList.removeAll(DownloadMsg.getDownload());
		data.addAll(DownloadMsg.getDownload());
		data.addAll(tempList);

		downloadNum = DownloadMsg.getDownload().size();
		// A new adapter is built on each load, so the checked state and playing position of any
		// earlier adapter are discarded.
		adapter = new DownManagerAdapter(DownManagerActivity.this, data, downloadNum, false);
		downloadList.setAdapter(adapter);
		if (data.size() == 0) {
			downloadList.setVisibility(View.GONE);
			noResourcesFound.setVisibility(View.VISIBLE);
		} else {
			noResourcesFound.setVisibility(View.GONE);
			downloadList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 删除一个下载，同时删除数据库和文件
	 * 
	 * @param position
	 *            要删除的下载的位置
	 */
	public void deleteDownload(int position) {
		// Playback stops before the row is removed so the player is not left on a row that
		// disappears.
		if (adapter.getPlayingPosition() == position) {
			LogUtil.error("donmnager activity deleteDownload stop");
			LoginConstants.getPlayer(DownManagerActivity.this).stopPlay();
			adapter.lastPlayingHolderReset();
		}
		adapter.lastMenuOpenedHolderReset();
		DownloadRingModel model = data.get(position);
		// The model is dropped from data and from the all-downloads list; removeDownload is called
		// only when its state is not 3.
		data.remove(model);
		DownloadMsg.removeAllDownload(model);
		if (model.getState() != 3) {
			DownloadMsg.removeDownload(model);
		}
		RingHelper helper = new RingHelper(DownManagerActivity.this);
		helper.deleteDownload(model);
		// The file is removed only when the path is non-empty and exists on disk; the result of
		// delete is not checked.
		if (!ToolsUtil.isStringNullOrEmpty(model.getPath())) {
			File file = new File(model.getPath());
			if (file.exists()) {
				file.delete();
			}
		}
		// The adapter is not notified here; callers such as deleteItems must call
		// notifyDataSetChanged after removing rows.
		if (data.size() == 0) {
			downloadList.setVisibility(View.GONE);
			noResourcesFound.setVisibility(View.VISIBLE);
		} else {
			noResourcesFound.setVisibility(View.GONE);
			downloadList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.error("donmnager activity onDestroy stop");
		LoginConstants.getPlayer(DownManagerActivity.this).stopPlay();
		adapter.destroyAllDownloadThreads();
		adapter.setStop();
		screenManager.removeActivity(DownManagerActivity.this);
		super.onDestroy();
	}

	/**
	 * 激活多选模式，显示多选按钮
	 */
	public void startMultiChoiceMode() {
		isMultiChoice = true;
		LogUtil.error("donmnager activity startMultiChoiceMode stop");
		// Playback stops and any open row menu closes before the check boxes are shown.
		LoginConstants.getPlayer(DownManagerActivity.this).stopPlay();
		adapter.lastMenuOpenedHolderReset();
		adapter.setExitMode(false);
		adapter.setAnimationLoadCompletedFalse();
		adapter.setCreateIsCheck(true);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 退出多选模式，隐藏多选按钮
	 */
	private void exitMultiChoiceMode() {
		isMultiChoice = false;
		selectedPosition = -1;
		// showMenu(false) hides the menu and also resets the select-all label.
		showMenu(false);
		adapter.setExitMode(true);
		adapter.setAnimationLoadCompletedFalse();
		adapter.setCreateIsCheck(true);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isMultiChoice) {
			exitMultiChoiceMode();
			// Back is not passed to the superclass in multi-choice mode, so the activity stays
			// open.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 未选中任一項时，变为灰色，不可点
	 * 
	 * @param selectNothing
	 *            true未选中任一项
	 */
	public void selectNothing(boolean selectNothing) {
		// Delete is disabled and greyed when nothing is checked, so the confirmation dialog cannot
		// open for zero items.
		if (selectNothing) {
			delete.setEnabled(false);
			tvDelete.setTextColor(Color.parseColor("#AAAAAA"));
			deleteImg.setImageResource(MResource.getIdByName(this, "drawable", "multi_choice_delete_select_nothing"));
		} else {
			delete.setEnabled(true);
			tvDelete.setTextColor(Color.parseColor("#1E88BA"));
			deleteImg.setImageResource(MResource.getIdByName(this, "drawable", "multi_choice_delete"));
		}
	}

	public boolean isMultiChoice() {
		return isMultiChoice;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setSelectAllChecked(boolean isChecked) {
		if (isChecked) {
			tvSelectAll.setText("全不选");
			selectAllImg.setImageResource(MResource.getIdByName(this, "drawable", "multi_choice_select_all_true"));
		} else {
			tvSelectAll.setText("全选");
			selectAllImg.setImageResource(MResource.getIdByName(this, "drawable", "multi_choice_select_all_false"));
		}
	}

	// 删除选中项
	private void deleteItems() {
		// The loop walks down from the last index because each deleteDownload shifts later rows
		// left; with rows 0 and 2 checked out of three, deleting 2 first keeps index 0 valid.
		for (int i = adapter.getIsCheck().length - 1; i >= 0; i--) {
			if (adapter.getIsCheck()[i]) {
				deleteDownload(i);
			}
		}

		// A fresh array sized to the remaining rows replaces the old one, which is now longer than
		// data; the loop's false values match Java's default.
		adapter.setIsCheck(new boolean[data.size()]);
		for (int i = 0; i < adapter.getIsCheck().length; i++) {
			adapter.getIsCheck()[i] = false;
		}
		selectNothing(true);
		adapter.setCheckedNum(0);
		selectedPosition = -1;
		adapter.setCreateIsCheck(true);
		adapter.notifyDataSetChanged();

		// When no rows remain, the menu, list and multi-choice flag are torn down here directly,
		// without calling exitMultiChoiceMode.
		if (data.size() == 0) {
			showMenu(false);
			downloadList.setVisibility(View.GONE);
			noResourcesFound.setVisibility(View.VISIBLE);
			isMultiChoice = false;
		}

		ToolsUtil.makeToast(this, "已删除");
	}

	/**
	 * 
	 * @return true：可以刷新界面
	 */
	public boolean getUpdateUI() {
		return updateUI;
	}

	/**
	 * 菜单执行上滑或下滑动画
	 * 
	 * @param isShow
	 *            true:菜单上滑 | false:菜单下滑
	 */
	public void showMenu(boolean isShow) {
		if (isShow) {
			menu.startAnimation(menuIn);
		} else {
			// The view is already GONE while menuOut runs; the select-all label is reset so the
			// next show starts at "全选".
			menu.setVisibility(View.GONE);
			menu.startAnimation(menuOut);
			setSelectAllChecked(false);
		}
	}

	/**
	 * Returns a View visibility constant such as VISIBLE or GONE.
	 */
	public int getMenuVisibility() {
		return menu.getVisibility();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
