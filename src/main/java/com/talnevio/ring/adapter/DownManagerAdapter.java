/*
 * Drives the download-manager list: each row shows one downloaded or downloading ringtone and
 * offers a play button, a slide-down menu of ringtone actions and, in multi-choice mode, a
 * checkbox. getView binds rows and starts a DownloadThread for in-progress rows among the first
 * downloadingNum positions. The shared AudioTrackPlayer reports back through the PlayerCallback
 * methods at the bottom, and the download threads and dialogs are all handed the same Handler.
 * Both routes arrive as messages in that Handler, which updates the views on its own thread.
 * Playback state (playingPosition, lastPlayingHolder, the time labels) and the pending model
 * fields outlive any one row, so rebinding and confirmations can pick them up later.
 */
package com.talnevio.ring.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.activity.ContactsRingtoneSetActivity;
import com.talnevio.ring.activity.DownManagerActivity;
import com.talnevio.ring.config.DownloadMsg;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.db.RingHelper;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.dialog.LoginDialog;
import com.talnevio.ring.dialog.MessageDialog;
import com.talnevio.ring.dialog.RingToneDialogCM;
import com.talnevio.ring.dialog.RingToneDialogCT;
import com.talnevio.ring.inter.PlayerCallback;
import com.talnevio.ring.inter.PlayerViewCallback;
import com.talnevio.ring.model.DownloadRingModel;
import com.talnevio.ring.model.MusicInfo;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.model.enumModel.ChinaTelecomPayTypeEnum;
import com.talnevio.ring.util.AudioTrackPlayer;
import com.talnevio.ring.util.BitmapUtil;
import com.talnevio.ring.util.DownloadThread;
import com.talnevio.ring.util.FileUtil;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.RingoLiteUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.talnevio.ring.widget.PlayButton;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DownManagerAdapter extends BaseAdapter implements PlayerCallback {
	/**
	 * Backing rows; index i in this list is also the index used by the download messages, the
	 * threads array and the check array.
	 */
	private List<DownloadRingModel> list;
	/**
	 * Cast to DownManagerActivity without a check in the constructor and in getView, so the
	 * adapter must be created by that activity.
	 */
	private Context context;
	private LayoutInflater inflater;
	private PlayerViewCallback callBack;
	private Handler handler;

	private UserInfo userInfo;
	/**
	 * Row index currently owning the player, or -1 when nothing is playing; start() and
	 * lastPlayingHolderReset() keep it in step with lastPlayingHolder.
	 */
	private int playingPosition = -1;

	/**
	 * Set to playingPosition by startPlay and to -1 by stopPlay, so updateProgress forwards ticks
	 * only once playback of the current row has really begun.
	 */
	private int lastPlayingPosition = -1;
	/**
	 * Row whose menu is open, or -1; getView reopens that row's menu when its view is recycled.
	 */
	private int menuOpenedPosition = -1;
	private ViewHolder lastPlayingHolder = null,
			lastMenuOpenedHolder = null, setMyRingHolder = null;
	/**
	 * lastTime holds the row's duration label from before playback, to restore it afterwards;
	 * currentTime holds the live countdown text, to restore it on rebind.
	 */
	private String lastTime = "", currentTime = "";
	/**
	 * isSetImgUp stops the arrow animation from replaying when the menu is opened
	 * programmatically; isEnd tells a replay on the same row whether to resume the button or
	 * restart it.
	 */
	private boolean isPaused = false, isSetImgUp = false, isEnd = true;
	/**
	 * playFlag mirrors the player callbacks: 1 buffering, 2 playing, 3 stopped, 4 failed.
	 * totalPlayTime is the track length in seconds; currProgress is the last button percentage,
	 * kept for rebinding.
	 */
	private int playFlag = 0, totalPlayTime, currProgress;
	private double time;
	private Animation menuStart, menuEnd;
	private RingoLiteUtil liteUtil;
	private SharedPreferences preferences;
	private PopupWindow tipPopup;
	private UserShared helper;

	private Animation checkboxTranslateIn;
	/**
	 * One flag per row for multi-choice; its length must equal list.size(), and checkedNum must
	 * equal the number of true entries.
	 */
	private boolean[] isCheck;
	private boolean exitMode;
	/**
	 * When true, notifyDataSetChanged rebuilds isCheck so its size follows a list that has
	 * changed.
	 */
	private boolean createIsCheck = false;
	private int downloadingNum = 0;
	private int checkedNum = 0;
	/**
	 * Becomes true when the checkbox slide-in animation finishes; while false, each bound row
	 * plays the mode-switch animation.
	 */
	private boolean isAnimationLoadCompleted = false;
	private MessageDialog messageDialog;
	/**
	 * Rows waiting for a confirmation dialog; the handler reads and clears them when the answer
	 * arrives.
	 */
	private DownloadRingModel deleteModel, setPhoneModel, setNotificationModel,
			setAlarmModel;
	/**
	 * Keys 0..downloadingNum-1 are the downloading rows; getView stores a holder only under a key
	 * that still exists, and completion removes the key so later binds stop tracking that row.
	 */
	private Map<Integer, ViewHolder> downloadingHolder;

	/**
	 * One slot per downloading row, indexed by list position; a null slot means no thread is
	 * running for it.
	 */
	private DownloadThread[] threads;

	private final int WHAT_DID_PROGRESS_UPDATE = 100;
	private final int WHAT_DID_PLAY_COMPLETED = 101;
	private final int WHAT_DID_PLAY_START = 102;
	private final int WHAT_DID_PLAY_FAILURE = 103;
	private final int WHAT_DID_DOWNLOAD_PROGRESS_UPDATE = 104;
	private final int WHAT_DID_DOWNLOAD_COMPLETE = 105;
	private final int WHAT_DID_DOWNLOAD_FAILURE = 106;

	/**
	 * Sizes the thread array and holder map from downloadingNum, builds the message handler, loads
	 * the menu animations and marks only the activity's selected position as checked.
	 */
	public DownManagerAdapter(Context context, List<DownloadRingModel> list,
			int downloadingNum, boolean exitMode) {
		helper = new UserShared(context);
		userInfo = helper.queryUserInfo();
		this.list = list;
		this.context = context;
		this.exitMode = exitMode;
		threads = new DownloadThread[downloadingNum];
		this.downloadingNum = downloadingNum;
		new ViewHolder();
		downloadingHolder = new HashMap<Integer, ViewHolder>();
		for (int i = 0; i < downloadingNum; i++) {
			downloadingHolder.put(i, null);
		}

		inflater = LayoutInflater.from(context);
		// Handler() with no Looper binds to the constructing thread, so every view change below
		// runs there even when the message comes from a download thread or the player.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// arg1 is the seconds value from updateProgress; the label shows totalPlayTime
				// minus it. With totalPlayTime 90 and arg1 30, currTime is 60, giving "1:00", and
				// the progress is 100 - 6000/90 = 100 - 66 = 34.
				case WHAT_DID_PROGRESS_UPDATE:
					if (lastPlayingHolder == null || isPaused
							|| totalPlayTime == 0) {
						break;
					}
					int currTime = totalPlayTime - msg.arg1;
					String currPlayTime = (currTime / 60) + ":"
							+ String.format("%02d", currTime % 60);
					currentTime = currPlayTime;
					// The countdown is still stored in currentTime even when the activity is not
					// updating its UI, so a later rebind shows the right value.
					if (!(context instanceof DownManagerActivity)
							|| !((DownManagerActivity) context).getUpdateUI()) {
						break;
					}
					if (totalPlayTime != 0) {
						if (currTime >= 0) {
							lastPlayingHolder.playTime.setText(currPlayTime);
						}
						int tmp = 100 - currTime * 100 / totalPlayTime;
						// Out-of-range values, such as those after arg1 passes totalPlayTime, are
						// not applied to the button.
						if (tmp >= 0 && tmp <= 100) {
							lastPlayingHolder.buttonPlay.cusview
									.setProgress(tmp);
						}
						currProgress = tmp;
					}
					break;
				// Sent by stopPlay and by start() when a file cannot be played; it puts the button
				// and duration label back to their state before playback.
				case WHAT_DID_PLAY_COMPLETED:
					if (lastPlayingHolder != null) {
						lastPlayingHolder.buttonPlay.reset();
						lastPlayingHolder.playTime.setText(lastTime);
					}
					isEnd = true;
					break;
				case WHAT_DID_PLAY_START:
					if (lastPlayingHolder != null) {
						lastPlayingHolder.buttonPlay.prepared();
					}
					break;
				// Unlike completion, failure also clears playingPosition, so the next tap starts
				// the row afresh.
				case WHAT_DID_PLAY_FAILURE:
					if (lastPlayingHolder != null) {
						lastPlayingHolder.buttonPlay.reset();
					}
					playingPosition = -1;
					isPaused = false;
					isEnd = true;
					ToolsUtil.makeToast(context, "播放失败，文件可能被重命名、移动或删除");
					break;
				// arg1 is the row index and arg2 the percentage. The total is re-read from the
				// label text: with "下载中：0.50 MB / 2.50 MB" and arg2 40, units becomes
				// ["2.50","MB"] and the label turns into "下载中：1.00 MB / 2.50 MB".
				case WHAT_DID_DOWNLOAD_PROGRESS_UPDATE:
					if (downloadingHolder.get(msg.arg1) != null) {
						downloadingHolder.get(msg.arg1).progress
								.setProgress(msg.arg2);
						String[] tmp = downloadingHolder.get(msg.arg1).downloadSize
								.getText().toString().split(" / ");
						if (tmp[1].contains(" ")) {
							String[] units = tmp[1].split(" ");
							double t = Double.parseDouble(units[0])
									* (Double
											.parseDouble(msg.arg2 + "") / 100.00);
							downloadingHolder
									.get(msg.arg1).downloadSize
									.setText("下载中："
											+ String.format("%.2f", t) + " "
											+ units[1] + " / " + tmp[1]);
						} else {
							downloadingHolder.get(msg.arg1).downloadSize
									.setText("下载中：未知 / 未知");
						}
					}
					break;
				case WHAT_DID_DOWNLOAD_COMPLETE:
					if (downloadingHolder.get(msg.arg1) != null) {
						downloadingHolder.get(msg.arg1).downloadProgress
								.setVisibility(View.GONE);
						downloadingHolder.get(msg.arg1).downloadState
								.setVisibility(View.GONE);
						downloadingHolder.get(msg.arg1).player
								.setVisibility(View.VISIBLE);
						downloadingHolder.get(msg.arg1).name
								.setVisibility(View.VISIBLE);
						// A duration label of "0:00" means the stored play time was missing, so
						// the length is read from the finished file.
						if ("0:00".equals(downloadingHolder.get(msg.arg1).playTime
								.getText().toString())) {
							int filePlaytime = getFilePlaytime(list
									.get(msg.arg1));
							downloadingHolder
									.get(msg.arg1).playTime
									.setText((filePlaytime / 60)
											+ ":"
											+ String.format("%02d",
													filePlaytime % 60));
						}
						// Removing the key stops later progress messages and getView binds from
						// touching this holder.
						downloadingHolder.remove(msg.arg1);
					}
					break;
				case WHAT_DID_DOWNLOAD_FAILURE:
					if (downloadingHolder.get(msg.arg1) != null) {
						downloadingHolder.get(msg.arg1).downloadState
								.setText("下载失败");
						downloadingHolder
								.get(msg.arg1)
								.downloadSize
								.setText(downloadingHolder
										.get(msg.arg1)
										.downloadSize
										.getText()
										.toString()
										.replace("下载中",
												"下载失败"));
					}
					// The failed row's thread is stopped and its slot nulled, so getView or a
					// retry tap can start a new one.
					if (threads[msg.arg1] != null) {
						threads[msg.arg1].stopRunning();
						threads[msg.arg1] = null;
					}
					break;
				// Confirmation result from a MessageDialog. Cases 0 to 3 match the types passed by
				// the delete, call, SMS and alarm buttons, and each uses the model stored when
				// that dialog was opened.
				case 100000:
					HashMap<String, String> umengMap = new HashMap<String, String>();
					switch (msg.arg1) {
					case 0:
						((DownManagerActivity) context)
								.deleteDownload(Integer.parseInt(msg.obj
										.toString()));
						notifyDataSetChanged();
						ToolsUtil.makeToast(context, "已删除");
						umengMap.put("music", deleteModel.getMusicName());
						umengMap.put("type", "删除");
						deleteModel = null;
						break;
					case 1:
						liteUtil = new RingoLiteUtil(context);
						liteUtil.RingtoneChange(setPhoneModel.getPath());
						ToolsUtil.makeToast(context, "设置来电铃声成功");
						umengMap.put("music", setPhoneModel.getMusicName());
						umengMap.put("type", "来电");
						setPhoneModel = null;
						break;
					case 2:
						liteUtil = new RingoLiteUtil(context);
						liteUtil.RingNotificationChange(setNotificationModel
								.getPath());
						ToolsUtil.makeToast(context, "设置短信铃声成功");
						umengMap.put("music", setNotificationModel.getMusicName());
						umengMap.put("type", "短信");
						setNotificationModel = null;
						break;
					case 3:
						liteUtil = new RingoLiteUtil(context);
						liteUtil.RingAlarmChange(setAlarmModel.getPath());
						ToolsUtil.makeToast(context, "设置闹钟铃声成功");
						umengMap.put("music", setAlarmModel.getMusicName());
						umengMap.put("type", "闹钟");
						setAlarmModel = null;
						break;
					}
					// Every confirmed action logs one analytics event with the song name and the
					// action type.
					MobclickAgent.onEvent(context,
							"event_ringtone_download", umengMap);
					break;
				// Cancellation of a ringtone confirmation; only the pending model for that type is
				// dropped.
				case 100001:
					switch (msg.arg1) {
					case 1:
						setPhoneModel = null;
						break;
					case 2:
						setNotificationModel = null;
						break;
					case 3:
						setAlarmModel = null;
						break;
					}
					break;
				// obj is a row position; the row's carrier and pay fields are copied into a
				// MusicInfo and handed to the contacts ringtone screen.
				case 100002:
					DownloadRingModel tmpModel = list.get(Integer
							.parseInt(msg.obj.toString()));
					MusicInfo musicInfo = new MusicInfo();
					musicInfo.setMusicName(tmpModel.getMusicName());
					musicInfo.setUuid(tmpModel.getMusicId());
					musicInfo.setChinatelecom(tmpModel
							.getChinatelecom());
					musicInfo.setChinatelecomPayType(tmpModel
							.getChinatelecomPayType());
					musicInfo.setChinamobile(tmpModel.getChinamobile());
					musicInfo.setChinamobilePayType(tmpModel
							.getChinamobilePayType());
					musicInfo.setAuthor(tmpModel.getAuthor());
					musicInfo.setShortURL(tmpModel.getUrl());
					musicInfo.setSize(tmpModel.getCompleteSize());
					Intent intent = new Intent(context,
							ContactsRingtoneSetActivity.class);
					intent.putExtra("musicInfo", musicInfo);
					context.startActivity(intent);
					break;
				// Sent after a login started from a row's setMyRing button; clicking it again
				// repeats the action, now with a token.
				case 100010:
					if (setMyRingHolder != null) {
						setMyRingHolder.setMyRing.performClick();
						setMyRingHolder = null;
					}
					break;
				}
			}
		};

		menuStart = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "music_list_set_start"));
		menuEnd = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "music_list_set_end"));

		// The row chosen by the long press that opened this screen starts checked. With one row,
		// that row is also everything, so select-all is ticked as well.
		isCheck = new boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			if(i == ((DownManagerActivity)context).getSelectedPosition()){
				isCheck[i] = true;
				checkedNum = 1;
				((DownManagerActivity)context).selectNothing(false);
				if(list.size() == 1){
					((DownManagerActivity)context).setSelectAllChecked(true);
				}
			}else{
				isCheck[i] = false;
			}
		}
		checkboxTranslateIn = AnimationUtils.loadAnimation(context, MResource
				.getIdByName(context, "anim", "multichoice_translate_in"));
		checkboxTranslateIn
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// The flag stops later binds from restarting the slide animations until
					// setAnimationLoadCompletedFalse resets it.
					@Override
					public void onAnimationEnd(Animation animation) {
						isAnimationLoadCompleted = true;
					}
				});
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DownloadRingModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtil.error("isCheck[" + position + "]=" + isCheck[position]);
		ViewHolder holder;
		DownloadRingModel model = list.get(position);
		final int pos = position;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					MResource.getIdByName(context, "layout", "down_manager_item"), null);
			holder.mainBtn = (LinearLayout) convertView.findViewById(MResource
					.getIdByName(context, "id", "mainBtn"));
			holder.number = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "number"));
			holder.ringMark = (ImageView) convertView.findViewById(MResource
					.getIdByName(context, "id", "ringMark"));
			holder.title = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "title"));
			holder.name = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "name"));
			holder.playTime = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "playTime"));
			holder.set = (LinearLayout) convertView.findViewById(MResource
					.getIdByName(context, "id", "set"));
			holder.setImg = (ImageView) convertView.findViewById(MResource
					.getIdByName(context, "id", "setImg"));
			holder.playerBtn = (LinearLayout) convertView.findViewById(MResource
					.getIdByName(context, "id", "playerBtn"));
			holder.player = (LinearLayout) convertView.findViewById(MResource
					.getIdByName(context, "id", "player"));
			holder.buttonPlay = (PlayButton) convertView.findViewById(MResource
					.getIdByName(context, "id", "buttonPlay"));
			holder.menu = (LinearLayout) convertView.findViewById(MResource
					.getIdByName(context, "id", "menu"));
			holder.setMyRing = (LinearLayout) convertView.findViewById(MResource
					.getIdByName(context, "id", "setMyRing"));
			holder.setPhone = (LinearLayout) convertView.findViewById(MResource
					.getIdByName(context, "id", "setPhone"));
			holder.setNotification = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"setNotification"));
			holder.setAlarm = (LinearLayout) convertView.findViewById(MResource
					.getIdByName(context, "id", "setAlarm"));
			holder.delete = (LinearLayout) convertView.findViewById(MResource
					.getIdByName(context, "id", "delete"));
			holder.progress = (ProgressBar) convertView.findViewById(MResource
					.getIdByName(context, "id", "progress"));
			holder.downloadProgress = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"downloadProgress"));
			holder.downloadSize = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "downloadSize"));
			holder.downloadState = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "downloadState"));
			holder.checkBox = (ImageView) convertView.findViewById(MResource
					.getIdByName(context, "id", "checked"));
			// Only freshly inflated rows start with the checkbox showing; recycled rows get their
			// visibility from the multi-choice branch below.
			if (exitMode) {
				holder.setImg.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.number.setTypeface(Typeface.DEFAULT);
		holder.number.setText((position + 1) + "");
		holder.title.setText(model.getMusicName().trim());
		// Always resets the size label to zero downloaded; the progress handler then rescales it
		// from the total after the slash.
		holder.downloadSize
				.setText("下载中：0 KB / "
						+ FileUtil.getFileSizeString(model.getCompleteSize()));

		DownloadRingModel downloadRingModel = list.get(position);
		// With a known phone number, only operator type 2 can show a mark, and only when the song
		// has a telecom code and a MONTHLY or SINGLE pay type; types 0 and 1 hide it.
		if (!ToolsUtil.isStringNullOrEmpty(userInfo.getMobile())) {
			int type = ToolsUtil.moibleType(userInfo.getMobile());
			int tmp2 = -1;
			switch (type) {
				case 0:
					tmp2 = -1;
					break;
				case 1:
					tmp2 = -1;
					break;
				case 2:
					if (!ToolsUtil.isStringNullOrEmpty(downloadRingModel
							.getChinatelecom())) {
						if (downloadRingModel.getChinatelecomPayType() != null
								&& downloadRingModel.getChinatelecomPayType()
										.equals("MONTHLY")) {
							tmp2 = 0;
						} else if (downloadRingModel.getChinatelecomPayType() != null
								&& downloadRingModel.getChinatelecomPayType()
										.equals("SINGLE")) {
							tmp2 = 1;
						}
					}
					break;
			}
			switch (tmp2) {
				case 0:
					holder.setMyRing.setVisibility(View.VISIBLE);
					holder.ringMark.setVisibility(View.VISIBLE);
					holder.ringMark.setImageResource(MResource
							.getIdByName(context, "drawable", "ring_mark_vip"));
					break;
				case 1:
					holder.setMyRing.setVisibility(View.VISIBLE);
					holder.ringMark.setVisibility(View.VISIBLE);
					holder.ringMark.setImageResource(MResource
							.getIdByName(context, "drawable", "ring_mark_norma"));
					break;
				default:
					holder.ringMark.setVisibility(View.GONE);
					holder.setMyRing.setVisibility(View.GONE);
					break;
			}
		} else {
			// Without a phone number, the mark depends on any carrier's pay type, and MONTHLY on
			// either carrier wins over SINGLE.
			if (ToolsUtil.isStringNullOrEmpty(downloadRingModel
					.getChinatelecom())
					&& ToolsUtil.isStringNullOrEmpty(downloadRingModel
							.getChinamobile())
					&& ToolsUtil
							.isStringNullOrEmpty(downloadRingModel.getUnicom())) {
				holder.ringMark.setVisibility(View.GONE);
				holder.setMyRing.setVisibility(View.GONE);
			} else {
				if ((downloadRingModel.getChinamobilePayType() != null && downloadRingModel
						.getChinamobilePayType().equals("MONTHLY"))
						|| (downloadRingModel.getChinatelecomPayType() != null && downloadRingModel
								.getChinatelecomPayType().equals("MONTHLY"))) {
					holder.setMyRing.setVisibility(View.VISIBLE);
					holder.ringMark.setVisibility(View.VISIBLE);
					holder.ringMark.setImageResource(MResource
							.getIdByName(context, "drawable", "ring_mark_vip"));
				} else if ((downloadRingModel.getChinamobilePayType() != null && downloadRingModel
						.getChinamobilePayType().equals("SINGLE"))
						|| (downloadRingModel.getChinatelecomPayType() != null && downloadRingModel
								.getChinatelecomPayType().equals("SINGLE"))) {
					holder.setMyRing.setVisibility(View.VISIBLE);
					holder.ringMark.setVisibility(View.VISIBLE);
					holder.ringMark.setImageResource(MResource
							.getIdByName(context, "drawable", "ring_mark_norma"));
				} else {
					holder.ringMark.setVisibility(View.GONE);
					holder.setMyRing.setVisibility(View.GONE);
				}
			}
		}
		// State 3 is a finished download, 4 a failed one; any other value is treated as still
		// downloading.
		switch (model.getState()) {
			case 3:
				holder.downloadProgress.setVisibility(View.GONE);
				holder.downloadState.setVisibility(View.GONE);
				holder.player.setVisibility(View.VISIBLE);
				holder.name.setVisibility(View.VISIBLE);
				break;
			case 4:
				holder.player.setVisibility(View.GONE);
				holder.name.setVisibility(View.GONE);
				holder.downloadProgress.setVisibility(View.VISIBLE);
				holder.downloadState.setVisibility(View.VISIBLE);
				holder.downloadState.setText("下载失败");
				break;
			default:
				holder.player.setVisibility(View.GONE);
				holder.name.setVisibility(View.GONE);
				holder.downloadProgress.setVisibility(View.VISIBLE);
				holder.downloadState.setVisibility(View.VISIBLE);
				holder.downloadState.setText("取消下载");
				// Only positions below downloadingNum have a thread slot, and a new thread is
				// started only when the slot is empty or its thread has ended, so rebinding does
				// not start duplicates.
				if (position < downloadingNum
						&& (threads[position] == null || !threads[position].isAlive())) {
					threads[position] = new DownloadThread(position, model, handler);
					if (!threads[position].isAlive()) {
						threads[position].start();
					}
				}
				break;
			}
		// Points the tracked holder at the view now showing this row, because recycling may have
		// moved the row to a different view.
		if (downloadingHolder.containsKey(position)) {
			downloadingHolder.put(position, holder);
		}
		if (playingPosition != position) {
			holder.name
					.setText(ToolsUtil.isStringNullOrEmpty(model.getAuthor()) ? "未知作者"
							: model.getAuthor().trim());
			holder.buttonPlay.reset();
			// A stored play time of 0 falls back to reading the file, which only happens for
			// completed downloads. For example, 125 seconds displays as "2:05".
			time = model.getMusicPlayTime();
			if (time == 0) {
				time = getFilePlaytime(model);
			}
			holder.playTime.setText((int) (time / 60) + ":" + String.format("%02d", (int) time % 60));
		} else {
			lastPlayingHolder = holder;
			lastPlayingHolder.playTime.setText(currentTime);
			AudioTrackPlayer player = LoginConstants.getPlayer(context);
			if (!player.isPlaying()) {
				holder.name
						.setText(ToolsUtil.isStringNullOrEmpty(model.getAuthor()) ? "未知作者"
								: model.getAuthor().trim());
				holder.buttonPlay.reset();
			} else if (player != null && player.isPlaying()) {
				holder.buttonPlay.prepared();
			}
			lastPlayingHolder.buttonPlay.cusview.setProgress(currProgress);
		}
		holder.setImg.clearAnimation();
		// The quick variant of the arrow animation gives a recycled row's arrow its open state
		// without the normal delay.
		if (menuOpenedPosition == position) {
			holder.menu.setVisibility(View.VISIBLE);
			holder.setImg
					.startAnimation(AnimationUtils.loadAnimation(context, MResource
							.getIdByName(context, "anim", "music_list_set_start_quick")));
			lastMenuOpenedHolder = holder;
		} else {
			holder.menu.setVisibility(View.GONE);
			holder.setImg.setImageResource(MResource.getIdByName(context,
					"drawable", "ringbox_down"));
		}
		final ViewHolder boundHolder = holder;
		// Leaving multi-choice: if the checkbox is still shown (exitMode), it slides out and the
		// settings arrow slides back in; otherwise the row is shown in normal layout at once.
		if (!((DownManagerActivity) context).isMultiChoice()) {
			if (exitMode) {
				Animation checkboxTranslateOut = AnimationUtils
						.loadAnimation(context,
								MResource.getIdByName
										(context, "anim", "multichoice_translate_out"));
				checkboxTranslateOut
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								boundHolder.checkBox.clearAnimation();
								boundHolder.checkBox.setVisibility(View.GONE);
								boundHolder.setImg.setVisibility(View.VISIBLE);
								boundHolder.setImg
										.startAnimation(checkboxTranslateIn);
								exitMode = false;
							}
						});
				if (!isAnimationLoadCompleted) {
					holder.checkBox.startAnimation(checkboxTranslateOut);
				}
			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.setImg.setVisibility(View.VISIBLE);
			}
		} else {
			// Entering multi-choice: the arrow slides out, then the checkbox slides in. The first
			// row to finish also toggles the activity's bottom menu, and exitMode marks the
			// checkboxes as showing.
			Animation checkboxTranslateOut = AnimationUtils
					.loadAnimation(context, MResource.getIdByName(context, "anim", "multichoice_translate_out"));
			checkboxTranslateOut
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							boundHolder.setImg.clearAnimation();
							boundHolder.setImg.setVisibility(View.GONE);
							boundHolder.checkBox.setVisibility(View.VISIBLE);
							if (!isAnimationLoadCompleted) {
								boundHolder.checkBox
										.startAnimation(checkboxTranslateIn);
								if (((DownManagerActivity) context)
										.getMenuVisibility() == View.GONE) {
									if (!exitMode) {
										((DownManagerActivity) context)
												.showMenu(true);
									}
								} else {
									((DownManagerActivity) context)
											.showMenu(false);
								}
							}
							exitMode = true;
						}
					});
			if (!isAnimationLoadCompleted) {
				holder.setImg.startAnimation(checkboxTranslateOut);
			}

			if(isCheck[position]) {
				holder.checkBox.setImageResource(MResource.getIdByName(context,
						"drawable", "multi_choice_select_true_1"));
			}else {
				holder.checkBox.setImageResource(MResource.getIdByName(context,
						"drawable", "multi_choice_select_false_1"));
			}
		}
		// Active only in multi-choice, since mainBtn is clickable only then. It toggles the row
		// and keeps checkedNum, select-all and select-nothing in line; with 3 rows, checking the
		// third makes checkedNum 3 and ticks select-all.
		holder.mainBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCheck[pos]) {
					boundHolder.checkBox.setImageResource(MResource
							.getIdByName(context, "drawable",
									"multi_choice_select_false_1"));
					isCheck[pos] = false;
					checkedNum--;
					if(checkedNum != isCheck.length){
						((DownManagerActivity)context).setSelectAllChecked(false);
					}
					if (checkedNum == 0) {
						((DownManagerActivity)context).selectNothing(true);
					}

				} else {
					boundHolder.checkBox.setImageResource(MResource
							.getIdByName(context, "drawable",
									"multi_choice_select_true_1"));
					isCheck[pos] = true;
					checkedNum++;
					if (checkedNum > 0) {
						((DownManagerActivity)context).selectNothing(false);
						if (checkedNum == isCheck.length) {
							((DownManagerActivity)context).setSelectAllChecked(true);
						}
					}
				}
			}
		});
		// The status label doubles as a button: "下载失败" or "重新下载" restarts the download, and "取消下载"
		// cancels it.
		holder.downloadState.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RingHelper helper = new RingHelper(context);
				if ("下载失败".equals(boundHolder.downloadState.getText()
						.toString())
						|| "重新下载".equals(boundHolder.downloadState.getText()
								.toString())) {
					// The state is reset and saved before the thread and service start, so both
					// begin from zero percent.
					model.setState(0);
					model.setPercent(0);
					helper.update(model);
					Intent intent = new Intent(
							"com.talnevio.downloadService.school");
					// Explicit package keeps the service intent valid on API 21+.
					intent.setPackage(context.getPackageName()); // service intents must be explicit (API 21+)
					threads[pos] = new DownloadThread(pos, model, handler);
					threads[pos].start();
					context.startService(intent);
					boundHolder.name.setVisibility(View.GONE);
					boundHolder.downloadState.setText("取消下载");
					boundHolder.progress.setProgress(0);
					boundHolder.progress.setVisibility(View.VISIBLE);
					boundHolder.downloadSize.setVisibility(View.VISIBLE);
					boundHolder.downloadSize
							.setText("下载中：0" + " KB / "
									+ FileUtil.getFileSizeString(model.getCompleteSize()));

				} else if ("取消下载".equals(boundHolder.downloadState.getText()
						.toString())) {
					// Cancel does nothing when no thread is in this row's slot.
					if (threads[pos] != null) {
						threads[pos].stopRunning();
						threads[pos] = null;
						model.getFinalHttp().stopDownload();
						model.setState(0);
						model.setPercent(0);
						boundHolder.progress.setVisibility(View.GONE);
						boundHolder.downloadSize.setVisibility(View.GONE);
						boundHolder.name.setVisibility(View.VISIBLE);
						DownloadMsg.removeDownload(model);
						helper.update(model);
						boundHolder.downloadState.setText("重新下载");
					}
				}
			}
		});
		// Outside multi-choice, a tap plays or stops a finished download. Playback runs only when
		// the file still exists on disk, and the row's menu is opened when it is closed.
		holder.playerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!((DownManagerActivity) context).isMultiChoice()) {
					if (!ToolsUtil.isFastDoubleClick()) {
						if (model.getState() == 3) {
							if (!ToolsUtil.isStringNullOrEmpty(model.getPath())
									&& new File(model.getPath()).exists()) {
								// Three cases: nothing played before, the same row tapped again
								// (toggle stop or replay), or a different row, whose old holder is
								// reset first. lastPlayingHolder is then pointed at this row in
								// every case.
								if (lastPlayingHolder == null) {
									boundHolder.buttonPlay.reset();
									boundHolder.buttonPlay.start();
									currentTime = boundHolder.playTime.getText()
											.toString();
									start(pos, model, boundHolder);
									if (boundHolder.menu.getVisibility() == View.GONE) {
										// Clearing isSetImgUp before the synthetic click lets the
										// menu-open animation play.
										isSetImgUp = false;
										boundHolder.set.performClick();
									}
								} else if (lastPlayingHolder == boundHolder) {
									if (LoginConstants.getPlayer(context) != null
											&& LoginConstants.getPlayer(context).isPlaying()) {
										lastPlayingHolderReset();
										LoginConstants.getPlayer(context).stopPlay();
									} else {
										start(pos, model, boundHolder);
										isPaused = false;
										if (!isEnd) {
											boundHolder.buttonPlay.resume();
										} else {
											boundHolder.buttonPlay.reset();
											boundHolder.buttonPlay.start();
										}
									}
									if (boundHolder.menu.getVisibility() == View.GONE) {
										isSetImgUp = false;
										boundHolder.set.performClick();
									}
								} else if (lastPlayingHolder != boundHolder) {
									lastPlayingHolder.playTime
											.setText(lastTime);
									lastPlayingHolder.buttonPlay.reset();
									currentTime = boundHolder.playTime
											.getText().toString();
									boundHolder.buttonPlay.start();
									start(pos, model, boundHolder);
									if (boundHolder.menu.getVisibility() == View.GONE) {
										isSetImgUp = false;
										boundHolder.set.performClick();
									}
								}
								lastPlayingHolder = boundHolder;
							} else if (!ToolsUtil.isStringNullOrEmpty(model.getPath())) {
								ToolsUtil.makeToast(context, "歌曲文件已被重命名、删除或移动，无法播放");
							} else {
								ToolsUtil.makeToast(context, "歌曲文件读取出错");
							}
						}
					} else {
						ToolsUtil.makeToast(context, "点击太快了");
					}
				}
			}
		});

		// Long press on the play area or the settings area enters multi-choice with this row
		// preselected; returning true consumes the event so no click follows.
		holder.playerBtn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (!((DownManagerActivity) context).isMultiChoice()) {
					((DownManagerActivity) context).setSelectedPosition(pos);
					((DownManagerActivity) context).startMultiChoiceMode();
				}
				return true;
			}
		});

		holder.set.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (!((DownManagerActivity) context).isMultiChoice()) {
					((DownManagerActivity) context).setSelectedPosition(pos);
					((DownManagerActivity) context).startMultiChoiceMode();
				}
				return true;
			}
		});

		// Toggles this row's menu and closes any other open one, so at most one menu is visible.
		holder.set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!((DownManagerActivity) context).isMultiChoice()) {
					if (boundHolder.menu.getVisibility() == View.GONE) {
						menuOpenedPosition = pos;
						if (lastMenuOpenedHolder != null
								&& lastMenuOpenedHolder.menu.getVisibility() == View.VISIBLE) {
							lastMenuOpenedHolder.menu.setVisibility(View.GONE);
							lastMenuOpenedHolder.setImg.startAnimation(menuEnd);
						}
						if (!isSetImgUp) {
							boundHolder.setImg.startAnimation(menuStart);
						}
						boundHolder.menu.setVisibility(View.VISIBLE);
						lastMenuOpenedHolder = boundHolder;
					} else {
						menuOpenedPosition = -1;
						boundHolder.setImg.startAnimation(menuEnd);
						boundHolder.menu.setVisibility(View.GONE);
					}
				}
			}
		});

		// Reads the user again so a login done meanwhile is seen. Without a token, the login
		// dialog opens and the holder is remembered for the 100010 retry.
		holder.setMyRing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfo userinfo = helper.queryUserInfo();
				if (!ToolsUtil.isStringNullOrEmpty(userinfo.getToken())) {
					int telecom = ToolsUtil.moibleType(userinfo.getMobile());
					LogUtil.error(getClass().getName() + ": telecom="
							+ telecom);
					// Operator type 0 uses the mobile dialog and 2 the telecom dialog, where mode
					// 0 is monthly and 1 is single; type 1 does nothing.
					switch (telecom) {
					case 0:
						MusicInfo info = new MusicInfo();
						info.setMusicName(model.getMusicName());
						info.setAuthor(model.getAuthor());
						info.setChinamobile(model.getChinamobile());
						RingToneDialogCM dialogCM = new RingToneDialogCM(
								context, handler);
						dialogCM.buildSettingDialog(info);
						break;
					case 1:
						break;
					case 2:
						MusicInfo info1 = new MusicInfo();
						info1.setMusicName(model.getMusicName());
						info1.setUuid(model.getMusicId());
						info1.setChinatelecom(model.getChinatelecom());
						if (ChinaTelecomPayTypeEnum.MONTHLY.name().equals(
								model.getChinatelecomPayType())) {
							RingToneDialogCT dialogCT = new RingToneDialogCT(
									context, info1, 0, null);
							dialogCT.buildSettingDialog();
						} else if (ChinaTelecomPayTypeEnum.SINGLE.name()
								.equals(model.getChinatelecomPayType())) {
							RingToneDialogCT dialogCT = new RingToneDialogCT(
									context, info1, 1, null);
							dialogCT.buildSettingDialog();
						} else {
							ToolsUtil.makeToast(context, "无法识别的彩铃类型");
						}
						break;
					default:
						ToolsUtil.makeToast(context, "获取用户运营商失败");
						break;
					}
				} else {
					LoginDialog dialog = new LoginDialog(context, userinfo,
							handler);
					dialog.buildSettingDialog(boundHolder.setMyRing);
					setMyRingHolder = boundHolder;
				}
			}
		});

		// The call, SMS and alarm buttons only work on finished downloads. Each stores its model
		// and opens a confirmation that reports back through message 100000 with its type, or
		// 100001 on cancel.
		holder.setPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (model.getState() == 3) {
					setPhoneModel = model;
					messageDialog = new MessageDialog(context, handler, pos, 1);
					messageDialog.buildSettingDialog("提示",
							"确定设置 “" + model.getMusicName() + "” 为来电铃声吗？", 0, null);
				} else {
					ToolsUtil.makeToast(context, "请先下载文件");
				}
			}
		});

		holder.setNotification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (model.getState() == 3) {
					setNotificationModel = model;
					messageDialog = new MessageDialog(context, handler, pos, 2);
					messageDialog.buildSettingDialog("提示",
							"确定设置 “" + model.getMusicName() + "” 为短信铃声吗？", 0, null);
				} else {
					ToolsUtil.makeToast(context, "请先下载文件");
				}
			}
		});

		holder.setAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (model.getState() == 3) {
					setAlarmModel = model;
					messageDialog = new MessageDialog(context, handler, pos, 3);
					messageDialog.buildSettingDialog("提示",
							"确定设置 “" + model.getMusicName() + "” 为闹钟铃声吗？", 0, null);
				} else {
					ToolsUtil.makeToast(context, "请先下载文件");
				}
			}
		});

		// Delete needs no finished file; its confirmation arrives as message 100000 with type 0.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteModel = model;
				messageDialog = new MessageDialog(context, handler, pos, 0);
				messageDialog.buildSettingDialog("删除确认",
						"是否确认删除 “" + model.getMusicName() + "”？", 0, null);
			}
		});

		// In multi-choice, taps go to mainBtn only. The play and settings areas lose their pressed
		// background and their click and long-click handling.
		if (((DownManagerActivity) context).isMultiChoice()) {
			holder.set.setBackgroundColor(Color.parseColor("#00000000"));
			holder.playerBtn.setBackgroundColor(Color.parseColor("#00000000"));
			holder.set.setClickable(false);
			holder.set.setFocusable(false);
			holder.set.setLongClickable(false);
			holder.playerBtn.setClickable(false);
			holder.playerBtn.setLongClickable(false);
			holder.mainBtn.setClickable(true);
		} else {
			holder.set.setBackgroundResource(MResource.getIdByName(context, "drawable",
					"list_item_press_1"));
			holder.playerBtn.setBackgroundResource(MResource.getIdByName(context, "drawable",
					"list_item_press_1"));
			holder.mainBtn.setClickable(false);
			holder.set.setClickable(true);
			holder.set.setFocusable(true);
			holder.set.setLongClickable(true);
			holder.playerBtn.setClickable(true);
			holder.playerBtn.setLongClickable(true);
		}

		// The one-time tip is anchored to the first row's number.
		if(position == 0){
			initPopupWindow(holder.number);
		}
		return convertView;
	}

	public int getPlayingPosition() {
		return playingPosition;
	}

	/**
	 * Posted to the handler, so it runs after the current click handler has returned. It decides
	 * between stop, replay, first play and switching rows from playingPosition and the player's
	 * state.
	 */
	private void start(final int pos, final DownloadRingModel model, final ViewHolder holder) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				AudioTrackPlayer player = LoginConstants.getPlayer(context);
				if (playingPosition == pos && player.isPlaying()) {
					LoginConstants.getPlayer(context).stopPlay();
					lastPlayingHolderReset();
				} else if (playingPosition == pos && !player.isPlaying()) {
					// While the player is buffering (playFlag 1), a second tap on the same row is
					// ignored.
					if (playFlag != 1) {
						LogUtil.error("同行点击，没缓冲，播放");
						if (callBack != null) {
							callBack.start();
						}
						// A stored play time of 0 counts as unplayable; the completion message
						// resets the button.
						if (model.getMusicPlayTime() != 0) {
							LoginConstants.getPlayer(context).playFile(
									model.getPath(), model.getMusicName(), model.getMusicPlayTime());
						} else {
							ToolsUtil.makeToast(context, "播放失败，文件加载出错");
							handler.sendEmptyMessage(WHAT_DID_PLAY_COMPLETED);
						}
					} else {
						LogUtil.error("同行点击，正在缓冲，不操作");
					}
				} else {
					MobclickAgent.onEvent(context, "event_music_play", "music");
					// First play since idle: sets up the player view, records the track length and
					// the old label for restoring, registers this adapter as the player callback,
					// then stops any playback and plays the file.
					if (playingPosition == -1) {
						if (callBack != null) {
							MusicInfo info = new MusicInfo();
							info.setAuthor(model.getAuthor());
							info.setShortURL(model.getUrl());
							callBack.initPlayerView(info, pos);
						}
						playingPosition = pos;
						isEnd = false;
						totalPlayTime = (int) model.getMusicPlayTime();
						lastTime = holder.playTime.getText().toString();
						LogUtil.info(model.getPath());
						if (!ToolsUtil.isStringNullOrEmpty(model.getPath())) {
							LoginConstants.getPlayer(context)
									.setCallBack(DownManagerAdapter.this);
							if (model.getMusicPlayTime() != 0) {
								LoginConstants.getPlayer(context).stopPlay();
								LoginConstants.getPlayer(context).playFile(
										model.getPath(), model.getMusicName(), model.getMusicPlayTime());
							} else {
								ToolsUtil.makeToast(context, "播放失败，文件加载出错");
								handler.sendEmptyMessage(WHAT_DID_PLAY_COMPLETED);
							}
						} else {
							ToolsUtil.makeToast(context, "播放失败，文件可能被重命名、移动或删除");
							handler.sendEmptyMessage(WHAT_DID_PLAY_COMPLETED);
						}
					} else if (playingPosition != pos) {
						LogUtil.error("DOWNMANAGER stop");
						LoginConstants.getPlayer(context).stopPlay();
						playingPosition = pos;
						isEnd = false;
						totalPlayTime = (int) model.getMusicPlayTime();
						lastTime = holder.playTime.getText().toString();
						if (!ToolsUtil.isStringNullOrEmpty(model.getPath())) {
							LoginConstants.getPlayer(context).setCallBack(DownManagerAdapter.this);
							if (model.getMusicPlayTime() != 0) {
								LoginConstants.getPlayer(context).playFile(model.getPath(),
										model.getMusicName(), model.getMusicPlayTime());
							} else {
								ToolsUtil.makeToast(context, "播放失败，文件加载出错");
								handler.sendEmptyMessage(WHAT_DID_PLAY_COMPLETED);
							}
						} else {
							ToolsUtil.makeToast(context, "播放失败，文件可能已被移动或删除");
							handler.sendEmptyMessage(WHAT_DID_PLAY_COMPLETED);
						}
					} else {
						LogUtil.error("DOWNMANAGER stop 1");
						LoginConstants.getPlayer(context).stopPlay();
					}
				}
			}
		});
	}

	@Override
	public void notifyDataSetInvalidated() {
		LogUtil.error("DOWNMANAGER stop notifyDataSetInvalidated");
		LoginConstants.getPlayer(context).stopPlay();
		playingPosition = -1;
		lastPlayingPosition = -1;
		menuOpenedPosition = -1;
		lastPlayingHolder = null;
		lastMenuOpenedHolder = null;
		lastTime = "";
		currentTime = "";
		totalPlayTime = 0;
		currProgress = 0;
		setPhoneModel = null;
		setNotificationModel = null;
		setAlarmModel = null;
		super.notifyDataSetInvalidated();
	}

	public void setStop() {}

	/**
	 * Returns {code, message} from a JSON object; a missing key throws JSONException.
	 */
	public String[] parseJson(String jsonStr) throws JSONException {
		JSONObject object = new JSONObject(jsonStr);
		String[] strings = new String[2];
		strings[0] = object.getString("code");
		strings[1] = object.getString("message");
		return strings;
	}

	@Override
	public void startPlay() {
		playFlag = 2;
		lastPlayingPosition = playingPosition;
		LogUtil.error("startPlay开始播放");
		handler.sendEmptyMessage(WHAT_DID_PLAY_START);
	}

	@Override
	public void stopPlay(String message) {
		if (message != null) {
			ToolsUtil.makeToast(context, message);
		}
		playFlag = 3;
		lastPlayingPosition = -1;
		LogUtil.error("stopPlay停止播放");
		handler.sendEmptyMessage(WHAT_DID_PLAY_COMPLETED);
	}

	@Override
	public void startBuffer() {
		playFlag = 1;
		LogUtil.error("startBuffer播放开始缓冲");
	}

	@Override
	public void updateProgress(int sec) {
		if (lastPlayingPosition == playingPosition) {
			Message message = new Message();
			message.what = WHAT_DID_PROGRESS_UPDATE;
			message.arg1 = sec;
			handler.sendMessage(message);
		}
	}

	/**
	 * Signals every live download thread to stop; the slots keep their references.
	 */
	public void destroyAllDownloadThreads() {
		for (int i = 0; i < threads.length; i++) {
			if (threads[i] != null) {
				if (threads[i].isAlive()) {
					threads[i].stopRunning();
				}
			}
		}
	}

	@Override
	public void failurePlay(int errorNo, int strMsg) {
		playFlag = 4;
		LogUtil.error("failurePlay");
		handler.sendEmptyMessage(WHAT_DID_PLAY_FAILURE);
	}

	/**
	 * Caches the row's child views so recycled rows skip the lookups.
	 */
	class ViewHolder {
		private LinearLayout downloadProgress, set, playerBtn, player, menu, setMyRing,
				setPhone, setNotification, setAlarm, delete, mainBtn;
		private TextView title, name, playTime, number, downloadSize, downloadState;
		private ImageView setImg, checkBox, ringMark;
		private PlayButton buttonPlay;
		private ProgressBar progress;
	}

	public int getCheckNum() {
		return checkedNum;
	}

	/**
	 * Returns the live array, so the activity's changes apply directly; after replacing it with
	 * setIsCheck, setCheckedNum must be called to keep the count consistent.
	 */
	public boolean[] getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean[] isCheck) {
		this.isCheck = isCheck;
	}

	public void setCheckedNum(int num) {
		this.checkedNum = num;
	}

	public void setExitMode(boolean exitMode) {
		this.exitMode = exitMode;
	}

	public void setAnimationLoadCompletedFalse() {
		isAnimationLoadCompleted = false;
	}

	/**
	 * When createIsCheck is set, the check array is rebuilt to the list's current size before
	 * redrawing, for example after rows are deleted.
	 */
	public void notifyDataSetChanged() {
		if (createIsCheck) {
			isCheck = new boolean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				if(i == ((DownManagerActivity)context).getSelectedPosition()){
					isCheck[i] = true;
					checkedNum = 1;
					((DownManagerActivity)context).selectNothing(false);
					if(list.size() == 1){
						((DownManagerActivity)context).setSelectAllChecked(true);
					}
				}else{
					isCheck[i] = false;
				}
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Puts the playing row back to its duration label and idle button, and marks nothing as
	 * playing.
	 */
	public void lastPlayingHolderReset() {
		if (lastPlayingHolder != null) {
			lastPlayingHolder.playTime.setText(lastTime);
			lastPlayingHolder.buttonPlay.reset();
			lastPlayingHolder = null;
			playingPosition = -1;
		}
	}

	/**
	 * Closes the open menu through the same click path a user would use; that path only acts
	 * outside multi-choice.
	 */
	public void lastMenuOpenedHolderReset() {
		if (lastMenuOpenedHolder != null
				&& lastMenuOpenedHolder.menu.getVisibility() == View.VISIBLE) {
			lastMenuOpenedHolder.set.performClick();
			lastMenuOpenedHolder = null;
			menuOpenedPosition = -1;
		}
	}

	/**
	 * Prepares the file synchronously and returns its length in whole seconds (125400 ms gives
	 * 125). It returns 0 for unfinished downloads, a null path, or any listed exception, and
	 * always releases the player.
	 */
	private int getFilePlaytime(DownloadRingModel model) {
		int waitTime = 0;
		if (model.getPercent() == 100 && model.getPath() != null) {
			MediaPlayer mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(model.getPath());
				mediaPlayer.prepare();
				waitTime = mediaPlayer.getDuration() / 1000;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				mediaPlayer.release();
			}
		}
		return waitTime;
	}

	public void setCreateIsCheck(boolean flag) {
		this.createIsCheck = flag;
	}

	@SuppressLint("InflateParams")
	private void initPopupWindow(View view) {
		preferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		boolean isShow = preferences.getBoolean("isShow_DownManagerActivity", true);
		if(!isShow){
			return;
		}
		// getView calls this on every bind of row 0, so an already showing tip is left alone.
		if (tipPopup != null && tipPopup.isShowing()) {
			return;
		}
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		Bitmap bitmap = BitmapUtil.res2Bitmap(context, MResource.getIdByName(context, "drawable", "multi_choice_tip"));
		imageView.setImageBitmap(bitmap);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The window is sized to the bitmap, so the tip image is shown at its natural size.
		final PopupWindow popupWindow = new PopupWindow(imageView, width, height);
		tipPopup = popupWindow;
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(MResource.getIdByName(context, "drawable", "transparent_pop_bg")));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isShow_DownManagerActivity", false);
				editor.commit();
			}
		});
		popupWindow.showAsDropDown(view, 0, 0);
	}
}
