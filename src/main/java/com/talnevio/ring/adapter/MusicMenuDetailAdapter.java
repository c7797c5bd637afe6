/*
 * Builds the rows of a song list for MusicMenuDetailActivity and runs each row's actions. getView
 * inflates or reuses a row through ViewHolder, fills in its text, and chooses the ring-tone mark
 * from the user's stored mobile number and the song's carrier pay types. Only one row's drop-down
 * menu is open at a time; menuOpenedPosition and lastMenuOpenedHolder record which one. Set-ring,
 * love and share need a login token. Without one, a LoginDialog gets this adapter's handler, and
 * the pending holder is kept so the click can be replayed after login. Love and deleteLove post
 * the song uuid with the token header and report the server's code in a toast.
 */
package com.talnevio.ring.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.activity.MusicMenuDetailActivity;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.dialog.LoginDialog;
import com.talnevio.ring.dialog.RingSetDialog;
import com.talnevio.ring.dialog.RingToneDialogCM;
import com.talnevio.ring.dialog.RingToneDialogCT;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.https.FinalHttp;
import com.talnevio.ring.inter.MusicMenuClickCallback;
import com.talnevio.ring.model.MusicCollectionDetail;
import com.talnevio.ring.model.MusicInfo;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.model.enumModel.ChinaTelecomPayTypeEnum;
import com.talnevio.ring.model.enumModel.LoveModelEnum;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.talnevio.ring.widget.PlayButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context passed in is cast to MusicMenuDetailActivity in getView and in the play handler, so
 * the adapter only works inside that activity.
 */
public class MusicMenuDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private UserInfo userInfo;
	private List<MusicCollectionDetail> list;
	/**
	 * -1 means no menu is open. Because it is a position, not a view, getView can reopen the right
	 * menu after rows are recycled.
	 */
	private int menuOpenedPosition = -1;
	private MusicMenuClickCallback callback;
	/**
	 * Holds the holder whose menu was last opened, so opening another row can close it first. With
	 * recycling this holder may now show a different position, so it is a view reference, not a
	 * row reference.
	 */
	private ViewHolder lastMenuOpenedHolder = null;// 暂存上次点击的
	/**
	 * setMyRingHolder, loveHolder and shareHolder wait for the login result. Each login message
	 * uses at most one of them, checked in that order.
	 */
	private ViewHolder setMyRingHolder = null;// 判断是否设置彩铃
	private ViewHolder loveHolder = null;// 判断是否喜欢
	private ViewHolder shareHolder = null;// 判断是否分享
	private Animation menuStart, menuEnd;
	/**
	 * Only the play button sets this, to false, before it opens the menu. The set handler animates
	 * the arrow upward only while it is false.
	 */
	private boolean isSetImgUp = false; // 是否向上

	/**
	 * Used as scratch space by getView for the duration of the row being bound.
	 */
	private int time = 0;
	private RingToneDialogCM dialogCM;
	private FinalHttp finalHttp;
	private Handler handler;
	private UserShared helper;

	/**
	 * User info is read once here for the ring-mark decision. Click handlers read it again so that
	 * a login made later is seen.
	 */
	@SuppressLint("HandlerLeak")
	public MusicMenuDetailAdapter(List<MusicCollectionDetail> list,
			Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		helper = new UserShared(context);
		userInfo = helper.queryUserInfo();
		// Created on the constructing thread and handed to LoginDialog and RingToneDialogCM, which
		// send messages back through it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100010:// 登录回调
					// 设置彩铃
					if (setMyRingHolder != null) {
						// Replays the original click now that a token exists, so the user goes
						// straight on to the action, then clears the pending holder.
						setMyRingHolder.setMyRing.performClick();
						setMyRingHolder = null;
					}
					// 喜欢
					else if (loveHolder != null) {
						loveHolder.love.performClick();
						loveHolder = null;
					}
					// 分享
					else if (shareHolder != null) {
						shareHolder.share.performClick();
						shareHolder = null;
					}
					break;
				}
			}

		};
		// Both animations are loaded once and shared by every row's arrow image.
		menuStart = AnimationUtils.loadAnimation(context,
				MResource.getIdByName(context, "anim",
						"music_list_set_start"));
		menuEnd = AnimationUtils.loadAnimation(context,
				MResource.getIdByName(context, "anim", "music_list_set_end"));
		finalHttp = new FinalHttp();
	}

	/**
	 * The play and menu handlers call the callback without a null check, so this must be set
	 * before any row is tapped.
	 */
	public void setClickCallback(MusicMenuClickCallback callback) {
		this.callback = callback;
	}

	class ViewHolder {
		public LinearLayout mainBtn;// 主布局按钮
		public TextView number;// 序号标题
		public TextView title;// 歌曲标题
		public TextView name;// 歌手标题
		public ImageView playCountImg;// 播放量图标
		public TextView playCount;// 播放量标题
		public TextView playTime;// 歌曲时间

		public LinearLayout set;// 设置视图，包含图片
		public ImageView setImg;// 设置图片

		public LinearLayout playerBtn;// 播放按钮
		public PlayButton buttonPlay;// 播放按钮
		public ImageView ringMark;

		public LinearLayout menu;// 弹出下拉菜单视图
		public LinearLayout setMyRing; // 设置彩铃
		public LinearLayout download; // 下载
		public LinearLayout share; // 分享
		public TextView tvShare; // 分享文字
		public LinearLayout love;// 添加到收藏
		public LinearLayout delete;// 删除
		public ImageView checkBox;// 选中按钮
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MusicCollectionDetail getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.info("getView()已调用");
		final int pos = position;
		// 待更新的对象
		final MusicCollectionDetail detail = list.get(position);
		// 创建布局对象
		final ViewHolder itemHolder;
		// A new row is inflated without a parent. Its views are looked up by resource name once
		// and cached in the tag for later reuse.
		if (convertView == null) {
			itemHolder = new ViewHolder();
			convertView = inflater.inflate(MResource.getIdByName(context,
					"layout", "music_list_item"), null);
			itemHolder.mainBtn = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"mainBtn"));
			itemHolder.number = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "number"));
			itemHolder.playCount = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"playCount"));
			itemHolder.ringMark = (ImageView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"ringMark"));
			itemHolder.title = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "title"));
			itemHolder.name = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "name"));
			itemHolder.playTime = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"playTime"));
			itemHolder.set = (LinearLayout) convertView.findViewById(MResource
					.getIdByName(context, "id", "set"));
			itemHolder.setImg = (ImageView) convertView.findViewById(MResource
					.getIdByName(context, "id", "setImg"));
			itemHolder.playerBtn = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"playerBtn"));
			itemHolder.buttonPlay = (PlayButton) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"buttonPlay"));
			itemHolder.menu = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"theme_detail_item_menu"));
			itemHolder.setMyRing = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"setMyRingtone"));
			itemHolder.download = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"download"));
			itemHolder.share = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(context, "id", "share"));
			itemHolder.tvShare = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"tvShare"));
			itemHolder.love = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(context, "id", "love"));
			itemHolder.delete = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"delete"));
			itemHolder.checkBox = (ImageView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"checked"));
			itemHolder.playCountImg = (ImageView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"playCountImg"));

			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ViewHolder) convertView.getTag();
		}

		// The row that the activity reports as playing (getStartItem) keeps its play-button state
		// and current time. Every other row is reset and shows its duration as minutes:seconds,
		// for example 185 seconds becomes "3:05".
		if (((MusicMenuDetailActivity) context).getStartItem() != position) {
			itemHolder.buttonPlay.reset();
			time = (int) list.get(position).getMusicPlayTime();
			itemHolder.playTime.setText(new StringBuilder()
					.append(time / 60).append(":")
					.append(String.format("%02d", time % 60))
					.toString());
		}
		// Row numbers start at 1.
		itemHolder.number.setText((position + 1) + "");
		// trim() requires author and music name to be non-null.
		itemHolder.name.setText(detail.getAuthor().trim());
		itemHolder.title.setText(detail.getMusicName().trim());

		// With no stored mobile number, the mark is based on all carriers. If there are no carrier
		// codes, the mark and the set button are hidden. If the song is MONTHLY on mobile or
		// telecom, the vip mark shows. If it is SINGLE, the normal mark shows. Otherwise, for
		// example a unicom-only song, both are hidden. MONTHLY is tested first, so a song that is
		// MONTHLY on one carrier and SINGLE on the other gets the vip mark.
		if (ToolsUtil.isStringNullOrEmpty(userInfo.getMobile())) {
			if (ToolsUtil.isStringNullOrEmpty(detail.getChinatelecom())
					&& ToolsUtil.isStringNullOrEmpty(detail.getChinamobile())
					&& ToolsUtil.isStringNullOrEmpty(detail.getUnicom())) {
				itemHolder.ringMark.setVisibility(View.GONE);
				itemHolder.setMyRing.setVisibility(View.GONE);
			} else if ((detail.getChinamobilePayType() != null && detail
					.getChinamobilePayType().equals("MONTHLY"))
					|| (detail.getChinatelecomPayType() != null && detail
							.getChinatelecomPayType().equals("MONTHLY"))) {
				itemHolder.setMyRing.setVisibility(View.VISIBLE);
				itemHolder.ringMark.setVisibility(View.VISIBLE);
				itemHolder.ringMark.setImageResource(MResource.getIdByName(
						context, "drawable", "ring_mark_vip"));
			} else if ((detail.getChinamobilePayType() != null && detail
					.getChinamobilePayType().equals("SINGLE"))
					|| (detail.getChinatelecomPayType() != null && detail
							.getChinatelecomPayType().equals("SINGLE"))) {
				itemHolder.setMyRing.setVisibility(View.VISIBLE);
				itemHolder.ringMark.setVisibility(View.VISIBLE);
				itemHolder.ringMark.setImageResource(MResource.getIdByName(
						context, "drawable", "ring_mark_norma"));
			} else {
				itemHolder.ringMark.setVisibility(View.GONE);
				itemHolder.setMyRing.setVisibility(View.GONE);
			}
		} else {
			// With a mobile number, only carrier code 2 can show the set button. changrView
			// becomes 0 for telecom MONTHLY, 1 for telecom SINGLE, and -1 in every other case,
			// which hides both views.
			int jugeMobileTelecom = ToolsUtil.moibleType(userInfo.getMobile());
			int changrView = -1;
			switch (jugeMobileTelecom) {
			case 0:// 移动
				changrView = -1;
				break;
			case 1:// 联通
				changrView = -1;
				break;
			case 2:// 电信
				if (!ToolsUtil.isStringNullOrEmpty(detail.getChinatelecom())) {
					if (detail.getChinatelecomPayType() != null
							&& detail.getChinatelecomPayType().equals("MONTHLY")) {
						changrView = 0;
					}
					// 单曲
					else if (detail.getChinatelecomPayType() != null
							&& detail.getChinatelecomPayType().equals("SINGLE")) {
						changrView = 1;
					} else {
						changrView = -1;
					}
				} else {
					changrView = -1;
				}
				break;
			default:
				changrView = -1;
				break;
			}
			switch (changrView) {
			case 0:// 显示设置和包月标记
				itemHolder.setMyRing.setVisibility(View.VISIBLE);
				itemHolder.ringMark.setVisibility(View.VISIBLE);
				itemHolder.ringMark.setImageResource(MResource.getIdByName(
						context, "drawable", "ring_mark_vip"));
				break;
			case 1:// 显示设置和散曲标记
				itemHolder.setMyRing.setVisibility(View.VISIBLE);
				itemHolder.ringMark.setVisibility(View.VISIBLE);
				itemHolder.ringMark.setImageResource(MResource.getIdByName(
						context, "drawable", "ring_mark_norma"));
				break;
			default:// 不显示设置和mark标记
				itemHolder.ringMark.setVisibility(View.GONE);
				itemHolder.setMyRing.setVisibility(View.GONE);
				break;
			}
		}

		/** 重置状态* */
		if (((MusicMenuDetailActivity) context).getStartItem() != position) {
			itemHolder.buttonPlay.reset();
			int time = (int) list.get(position).getMusicPlayTime();
			itemHolder.playTime.setText(new StringBuilder()
					.append(time / 60).append(":")
					.append(String.format("%02d", time % 60))
					.toString());
		}

		// A recycled row may still carry an arrow animation from another position, so it is
		// cleared before this row's menu state is applied.
		itemHolder.setImg.clearAnimation();
		// The open row's menu is shown again with the quick animation, and this holder becomes
		// lastMenuOpenedHolder so the next opened menu can close it.
		if (menuOpenedPosition == position) {
			itemHolder.menu.setVisibility(View.VISIBLE);
			itemHolder.setImg.startAnimation(AnimationUtils.loadAnimation(
					context, MResource.getIdByName(context, "anim",
							"music_list_set_start_quick")));
			lastMenuOpenedHolder = itemHolder;
		} else {
			itemHolder.menu.setVisibility(View.GONE);
			itemHolder.setImg.setImageResource(MResource.getIdByName(context,
					"drawable", "ringbox_down"));
		}
		// 播放次数
		itemHolder.playCount
				.setText(String.valueOf(list.get(position).getPlayCount()));

		// 主按钮事件
		itemHolder.playerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that come too close together only show a toast and are otherwise ignored.
				if (ToolsUtil.isFastDoubleClick())// 防止双击事件
				{
					ToolsUtil.makeToast(context, "点击太快了");
					return;
				}
				int id = ((MusicMenuDetailActivity) context).getStartItem();
				// Acts when another row is tapped, or this row while the activity is not
				// buffering. Tapping the current row during buffering does nothing. A closed menu
				// is opened through the set handler before clickItem is sent.
				if (id != pos
						|| (id == pos && false == ((MusicMenuDetailActivity) context)
								.isBuffering())) {
					if (itemHolder.menu.getVisibility() == View.GONE) {
						isSetImgUp = false;
						itemHolder.set.performClick();
					}
					LogUtil.error("点击了第=" + pos);
					callback.clickItem(pos, false);
				}
			}
		});
		// 菜单事件
		itemHolder.set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening records pos, closes the previous holder's visible menu with the end
				// animation, shows this menu and reports openItem(pos). Closing reports
				// openItem(-1) and clears both trackers.
				if (itemHolder.menu.getVisibility() == View.GONE) {
					menuOpenedPosition = pos;
					if (lastMenuOpenedHolder != null) {
						if (lastMenuOpenedHolder.menu.getVisibility() == View.VISIBLE) {
							lastMenuOpenedHolder.menu
									.setVisibility(View.GONE);
							lastMenuOpenedHolder.setImg
									.startAnimation(menuEnd);
						}
					}
					if (!isSetImgUp)
						itemHolder.setImg.startAnimation(menuStart);
					itemHolder.menu.setVisibility(View.VISIBLE);
					lastMenuOpenedHolder = itemHolder;
					callback.openItem(pos);
				} else {
					callback.openItem(-1);
					menuOpenedPosition = -1;
					lastMenuOpenedHolder = null;
					itemHolder.setImg.startAnimation(menuEnd);
					itemHolder.menu.setVisibility(View.GONE);
				}
			}
		});
		// 设置彩铃
		itemHolder.setMyRing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the token again on each click, so a login made after the adapter was built
				// is honoured.
				UserInfo userInfo = helper.queryUserInfo();
				if (ToolsUtil.isStringNullOrEmpty(userInfo.getToken())) {
					// Without a token, the login dialog opens and this holder is stored, so the
					// handler's 100010 message can click set-ring again.
					LoginDialog dialog = new LoginDialog(context, userInfo,
							handler);
					dialog.buildSettingDialog(itemHolder.setMyRing);
					setMyRingHolder = itemHolder;
				} else {

					// Code 0 opens the mobile dialog with the song's mobile code. Code 1 does
					// nothing. Code 2 opens the telecom dialog in mode 0 for MONTHLY or mode 1 for
					// SINGLE, and any other pay type gives a toast. Any other code gives a
					// carrier-lookup toast.
					int telecom = ToolsUtil.moibleType(userInfo.getMobile());
					LogUtil.error(getClass().getName() + ": telecom="
							+ telecom);
					switch (telecom) {
					case 0:
						MusicInfo info1 = new MusicInfo();
						info1.setMusicName(detail.getMusicName());
						info1.setAuthor(detail.getAuthor());
						info1.setChinamobile(detail.getChinamobile());
						dialogCM = new RingToneDialogCM(context, handler);
						dialogCM.buildSettingDialog(info1);
						break;
					// 联通的彩铃设置
					case 1:
						break;
					// 电信的彩铃设置
					case 2:
						MusicInfo info2 = new MusicInfo();
						info2.setMusicName(detail.getMusicName());
						info2.setUuid(detail.getMusicUUID());
						info2.setChinatelecom(detail.getChinatelecom());
						// 包月
						if (ChinaTelecomPayTypeEnum.MONTHLY.name().equals(
								detail.getChinatelecomPayType())) {
							RingToneDialogCT dialogCT = new RingToneDialogCT(
									context, info2, 0, null);
							dialogCT.buildSettingDialog();
						}
						// 单曲
						else if (ChinaTelecomPayTypeEnum.SINGLE.name().equals(
								detail.getChinatelecomPayType())) {
							RingToneDialogCT dialogCT = new RingToneDialogCT(
									context, info2, 1, null);
							dialogCT.buildSettingDialog();
						} else {
							ToolsUtil.makeToast(context, "无法识别的彩铃类型");
						}
						break;

					default:
						ToolsUtil.makeToast(context, "获取用户运营商失败");
						break;
					}
				}
			}
		});
		// 下载
		itemHolder.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the song's carrier codes, pay types, size and URL into a MusicInfo; the
				// music URL goes in as the short URL.
				RingSetDialog dialog = new RingSetDialog(context);
				MusicInfo musicInfo = new MusicInfo();
				musicInfo.setMusicName(detail.getMusicName());
				musicInfo.setUuid(detail.getMusicUUID());
				musicInfo.setChinatelecom(detail.getChinatelecom());
				musicInfo.setChinatelecomPayType(detail
						.getChinatelecomPayType());
				musicInfo.setChinamobile(detail.getChinamobile());
				musicInfo.setChinamobilePayType(detail.getChinamobilePayType());
				musicInfo.setAuthor(detail.getAuthor());
				musicInfo.setShortURL(detail.getMusicUrl());
				musicInfo.setSize(detail.getSize());
				dialog.buildSettingDialog(musicInfo);
			}
		});
		// 添加到喜欢列表
		itemHolder.love.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Follows the same login-then-replay path as set-ring; with a token it posts the
				// like right away.
				UserInfo userInfo = helper.queryUserInfo();
				if (ToolsUtil.isStringNullOrEmpty(userInfo.getToken())) {
					LoginDialog dialog = new LoginDialog(context, userInfo,
							handler);
					dialog.buildSettingDialog(itemHolder.love);
					loveHolder = itemHolder;
				} else {
					praiseLike(pos);
				}
			}
		});
		return convertView;
	}

	/**
	 * <p>
	 * 添加到喜欢列表
	 * 
	 * @param position
	 */
	private void praiseLike(final int position) {
		String url = "https://api.example/iface/token/like";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("uuid", list.get(position).getMusicUUID());

		List<Header> listHeader = new ArrayList<Header>();
		listHeader.add(new BasicHeader("token", helper.queryUserInfo()
				.getToken()));
		// The header list is copied into an array because post takes a Header array.
		Header[] headers = new Header[listHeader.size()];
		listHeader.toArray(headers);
		finalHttp.post(url, headers, ajaxParams, null,
				new AjaxCallBack<String>() {

					public void onStart() {

					}

					@Override
					public void onFailure(String t, int errorNo, String strMsg) {
						ToolsUtil.makeToast(context, "添加到喜欢列表失败");
					}

					@Override
					public void onSuccess(String t) {

						try {
							LogUtil.error("onSuccessLike=" + t);
							JSONObject jsonObject = new JSONObject(t);
							String code = jsonObject.getString("code");
							if ("SUCCESS".equals(code)) {
								MobclickAgent.onEvent(context,
										"event_love_music",
										list.get(position).getMusicName());// 喜欢
								ToolsUtil.makeToast(context, "已加入喜欢列表");
							} else if ("S010".equals(code)) {
								ToolsUtil.makeToast(context, "您已经喜欢过了");
							} else {
								ToolsUtil.makeToast(context, "添加到喜欢列表失败");
							}
						} catch (JSONException e) {
							ToolsUtil.makeToast(context, "添加到喜欢列表失败");
						}
					}
				});
	}

	/**
	 * <p>
	 * 删除收藏的铃声
	 * 
	 * @param position
	 */
	public void deleteLove(int position) {
		String url = "https://api.example/iface/token/removelike";

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("uuid", list.get(position).getMusicUUID());
		ajaxParams.put("type", LoveModelEnum.RING.name());

		List<Header> listHeader = new ArrayList<Header>();
		listHeader.add(new BasicHeader("token", helper.queryUserInfo()
				.getToken()));
		Header[] headers = new Header[listHeader.size()];
		listHeader.toArray(headers);
		finalHttp.post(url, headers, ajaxParams, null,
				new AjaxCallBack<String>() {

					public void onStart() {

					}

					@Override
					public void onFailure(String t, int errorNo, String strMsg) {
						ToolsUtil.makeToast(context, "删除失败");
					}

					@Override
					public void onSuccess(String t) {

						try {
							LogUtil.error("onSuccessLike=" + t);
							JSONObject jsonObject = new JSONObject(t);
							String code = jsonObject.getString("code");
							if ("SUCCESS".equals(code)) {
								ToolsUtil.makeToast(context, "删除成功");
							} else {
								ToolsUtil.makeToast(context, "删除失败");
							}
						} catch (JSONException e) {
							ToolsUtil.makeToast(context, "删除失败");
						}
					}
				});
	}

}
