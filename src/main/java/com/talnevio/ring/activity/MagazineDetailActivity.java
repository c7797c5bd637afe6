/*
 * Shows one magazine as a list of entries, each carrying a recording and a song, and plays them
 * one after another through the shared player from LoginConstants.getPlayer. onCreate reads the
 * magazine from the Intent, wires the views, then sends two POST requests: the detail request
 * fills data and the banner, and the next request fills the footer link; both hand results to the
 * main-thread handler. Playback state is held in startItem, isRecord, isPlaying, buffering and
 * goOnPlaying. clickItem and runnable start audio, and the PlayerCallback methods redraw the
 * active row and move the chain from recording to song to the next row's recording. Like and share
 * need a stored token and open a LoginDialog when it is missing or rejected.
 */
package com.talnevio.ring.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.adapter.BannerAdapter;
import com.talnevio.ring.adapter.MagazineDetailAdapter;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.dialog.LoginDialog;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.inter.MusicMenuClickCallback;
import com.talnevio.ring.inter.PlayerCallback;
import com.talnevio.ring.model.Banner;
import com.talnevio.ring.model.MagazineDetailTempModel;
import com.talnevio.ring.model.MusicCollection;
import com.talnevio.ring.model.MusicCollectionDetail;
import com.talnevio.ring.model.ShareModel;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.model.enumModel.MagaEnum;
import com.talnevio.ring.model.enumModel.ShareTypeEnum;
import com.talnevio.ring.util.ImageUtilHead;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.PhoneMsgUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.talnevio.ring.widget.CircleFlowIndicator;
import com.talnevio.ring.widget.CircleImageView;
import com.talnevio.ring.widget.PlayButton;
import com.talnevio.ring.widget.ViewFlow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 杂志详情
 * 
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MagazineDetailActivity extends ParentActivity implements BannerAdapter.BannerCallback,
		PlayerCallback, MusicMenuClickCallback {
	// The magazine comes from the Intent. nextMagazine stays null until publicity_next succeeds.
	// While it is null the footer shows its end text and tapping it does nothing.
	private MusicCollection magazine, nextMagazine;
	// Cleared and refilled in place with clear and addAll rather than replaced, because the
	// adapter was constructed with this list object.
	private List<MusicCollectionDetail> data;
	private List<Banner> bannerData;
	private MagazineDetailAdapter adapter;
	// Index passed in by the caller, -1 when absent. It is sent back in the like and share
	// broadcasts, and position + 1 is passed on to the next magazine's screen.
	private int position = -1;
	// isRecord true means the current part of startItem is its recording, false its song. It
	// starts true, so the first thing played is a recording. goOnPlaying lets stopPlay advance
	// automatically. buffering is true between a play request and the startPlay callback. isLove
	// and isShare mark which button message 100010 should click again.
	private boolean hideLoveIcon = false, isLove = false, isShare = false,
			isRecord = true, goOnPlaying = true, buffering = false,
			isPlaying = false;
	private ListView listView;
	private RelativeLayout type;
	private LinearLayout noResourcesFound, love, share, goOnPlayingSwitcher,
			progressView;
	private ViewFlow viewflow;
	private RelativeLayout viewFlowParent;
	private CircleFlowIndicator circleFlowIndicator;
	private TextView title, des, author, next, loveCount, shareCount, tvType,
			tvShare;
	private CircleImageView authorImg;
	private ImageView goOnPlayingImg, progressImg;
	private Animation rotate;
	private Handler handler;
	// Message codes for the two network results. Both requests always send their code, even on
	// failure, so the UI always leaves its loading state.
	private final int WHAT_DID_LOAD_DATA = 1001, WHAT_DID_LOAD_NEXT_DATA = 1002;
	private UserShared helper;
	private String bufferingHtml, playingHtml, pauseHtml;

	// Set in onCreate: resource ids need the base context.
	private void initHtml() {
		// Each string is an img tag whose src is a drawable's numeric id. imageGetter later parses
		// that number back to load the icon appended after a recording's text.
		bufferingHtml = " <img src=\""
			+ MResource.getIdByName(MagazineDetailActivity.this, "drawable",
					"music_play_loading_2") + "\"/>"; playingHtml = " <img src=\""
			+ MResource.getIdByName(MagazineDetailActivity.this, "drawable",
					"music_play_pause") + "\"/>"; pauseHtml = " <img src=\""
			+ MResource.getIdByName(MagazineDetailActivity.this, "drawable",
					"music_play_playing") + "\"/>";
	}
	// Turns the numeric src of the tags built in initHtml into drawables for Html.fromHtml.
	private Html.ImageGetter imageGetter;
	// Set when the active row scrolls off screen. The next onScroll that finds the row visible
	// again redraws it once and then clears the flag.
	private boolean executeOnScroll = false;
	private boolean showFooter = false;
	// startItem is the row index being played, -1 for none. lastStartItem equals startItem from
	// startPlay until stopPlay resets it to -1, and updateProgress uses it to tell whether
	// playback of the current row has really begun.
	private int startItem = -1,lastStartItem=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before anything builds Html text, because setInit, onScroll and the callbacks
		// append these strings.
		initHtml();
		setContentView(MResource.getIdByName(this, "layout",
				"activity_magazine_detail"));

		// The extra must be present, since its title is read a few lines below.
		magazine = (MusicCollection) getIntent().getSerializableExtra(
				"magazine");
		helper = new UserShared(this);
		hideLoveIcon = getIntent().getBooleanExtra("hideLoveIcon", false);
		position = getIntent().getIntExtra("position", -1);
		showFooter = getIntent().getBooleanExtra("showFooter", false);
		// Stops whatever the shared player was playing for another screen before this one takes it
		// over.
		LoginConstants.getPlayer(this).stopPlay();

		MobclickAgent.onEvent(this, "event_enter_magazine_detail",magazine.getTitle());

		initObj(this);
		findViewById(
				MResource.getIdByName(MagazineDetailActivity.this, "id",
						"backButton")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears the auto-advance state first, so the stopPlay callback that
						// follows does not start the next entry.
						destoyPlaying();
						screenManager.popActivity(MagazineDetailActivity.this);
					}
				});
		// Created on the main thread, so everything posted or sent to it, including player
		// callbacks, touches views on the UI thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_DID_LOAD_DATA:
					adapter.notifyDataSetChanged();
					// An empty result, whether from no entries, a non-SUCCESS code, bad JSON or a
					// network failure, shows the tappable no-resources view instead of the list.
					if (data.size() == 0) {
						progressImg.clearAnimation();
						progressView.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						noResourcesFound.setVisibility(View.VISIBLE);
					} else {
						progressImg.clearAnimation();
						progressView.setVisibility(View.GONE);
						noResourcesFound.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						if (goOnPlaying) {
							// With auto-play on, the first entry's recording starts as soon as the
							// list is shown.
							handler.post(loadRunnable);
						}
					}
					break;
				case WHAT_DID_LOAD_NEXT_DATA:
					// Appends to the footer label set in onCreate. A missing title gets a fallback
					// text, and no next magazine gets the end text.
					if (nextMagazine != null) {
						next.append(ToolsUtil
								.isStringNullOrEmpty(nextMagazine.getTitle()) ? "杂志名称获取失败"
								: "【" + nextMagazine.getTitle() + "】");
					} else {
						next.append("没有了");
					}
					break;
				// This code is never sent from this class. The handler is given to each
				// LoginDialog. When it arrives, it clicks again whichever action was waiting for
				// login and clears that flag.
				case 100010:
					if (isLove) {
						love.performClick();
						isLove = false;
					} else if (isShare) {
						share.performClick();
						isShare = false;
					}
					break;
				case 1000040:
					// The displayed share count is read back from the TextView, which onCreate set
					// from getSharecount, then raised by one. The broadcast carries the list
					// position.
					int sCount = Integer.parseInt(shareCount.getText().toString());
					shareCount.setText(String.valueOf(sCount + 1));
					Intent intent = new Intent("com.talnevio.addMagazineShare");
					intent.putExtra("position", position);
					sendBroadcast(intent);
					break;
				}
			}
		};
		imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// source is the decimal resource id written by initHtml. The icon is sized to a
				// 12.75dp square so it fits inline with the text.
				int rId = Integer.parseInt(source);
				Drawable drawable = getResources().getDrawable(rId);
				drawable.setBounds(0, 0, PhoneMsgUtil.dip2px(
						MagazineDetailActivity.this, 12.75f), PhoneMsgUtil
						.dip2px(MagazineDetailActivity.this, 12.75f));
				return drawable;
			}
		};
		viewFlowParent = (RelativeLayout) findViewById(MResource.getIdByName(
				this, "id", "viewFlowParent"));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewFlowParent
				.getLayoutParams();
		PhoneMsgUtil util = new PhoneMsgUtil(this);
		int[] dpi = util.getDPI();
		// The banner height is the first getDPI value divided by 1.8. For example, 1080 gives 600
		// px.
		params.height = (int) (dpi[0] / 1.8);
		viewFlowParent.setLayoutParams(params);
		rotate = AnimationUtils.loadAnimation(this,
				MResource.getIdByName(this, "anim", "progress_rotate"));
		progressView = (LinearLayout) findViewById(MResource.getIdByName(this,
				"id", "progressView"));
		progressImg = (ImageView) findViewById(MResource.getIdByName(this, "id",
				"img"));
		noResourcesFound = (LinearLayout) findViewById(MResource.getIdByName(
				this, "id", "noResourcesFound"));
		noResourcesFound.setVisibility(View.GONE);
		// Tapping the empty view retries the detail request and shows the spinner again.
		noResourcesFound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noResourcesFound.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
				progressImg.startAnimation(rotate);
				getMagazineDetailData();
			}
		});

		// 设置监听器
		LoginConstants.getPlayer(this).setCallBack(this);

		progressView.setVisibility(View.VISIBLE);
		progressImg.startAnimation(rotate);
		title = (TextView) findViewById(MResource.getIdByName(this, "id",
				"title"));
		title.setText("【"
				+ (ToolsUtil.isStringNullOrEmpty(magazine.getTitle()) ? "标题读取错误"
						: magazine.getTitle()) + "】");
		des = (TextView) findViewById(MResource.getIdByName(this, "id", "des"));
		des.setText(ToolsUtil.isStringNullOrEmpty(magazine.getTitleSmall()) ? "没有简介"
				: magazine.getTitleSmall());
		type = (RelativeLayout) findViewById(MResource.getIdByName(this, "id",
				"type"));
		type.setVisibility(View.GONE);
		tvType = (TextView) findViewById(MResource.getIdByName(this, "id",
				"tvType"));
		String tempStr = ToolsUtil.isStringNullOrEmpty(magazine.getTypeStr()) ? "其他"
				: magazine.getTypeStr();
		// Adjusts line spacing for 2- and 3-character type labels (1.2 and 0.8). Other lengths
		// keep the layout's spacing, and empty types show a fallback label.
		if (tempStr.length() == 2) {
			tvType.setLineSpacing(0f, 1.2f);
		} else if (tempStr.length() == 3) {
			tvType.setLineSpacing(0f, 0.8f);
		}
		tvType.setText(tempStr);
		authorImg = (CircleImageView) findViewById(MResource.getIdByName(this,
				"id", "authorImg"));

		params = (RelativeLayout.LayoutParams) authorImg.getLayoutParams();
		// Places the avatar 20dp below the banner, using the same height as above. With 1080 that
		// is 600 px plus 20dp.
		params.topMargin = PhoneMsgUtil.dip2px(this, 20)
				+ (int) (dpi[0] / 1.8);
		authorImg.setLayoutParams(params);
		ImageUtilHead.init(MagazineDetailActivity.this);
		ImageUtilHead.display(
				magazine.getHeadImg(),
				authorImg,
				MResource.getIdByName(MagazineDetailActivity.this, "drawable",
						"main_user_icon"),
				MResource.getIdByName(MagazineDetailActivity.this, "drawable",
						"main_user_icon"));
		author = (TextView) findViewById(MResource.getIdByName(this, "id",
				"author"));
		author.setText(ToolsUtil.isStringNullOrEmpty(magazine.getAuthor()) ? "未知作者"
				: magazine.getAuthor());
		love = (LinearLayout) findViewById(MResource.getIdByName(this, "id",
				"love"));
		loveCount = (TextView) findViewById(MResource.getIdByName(this, "id",
				"loveCount"));
		loveCount.setText(String.valueOf(magazine.getLikecount()));
		// hideLoveIcon removes the like button entirely, so no like request can be made from this
		// screen.
		if (hideLoveIcon) {
			love.setVisibility(View.GONE);
		} else {
			love.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserInfo user = helper.queryUserInfo();
					// With a token the like is sent at once. Without one a login dialog opens and
					// isLove is set, so message 100010 can click love again.
					if (!ToolsUtil.isStringNullOrEmpty(user.getToken())) {
						raiseLoveCount();
					} else {
						LoginDialog dialog = new LoginDialog(
								MagazineDetailActivity.this, user, handler);
						dialog.buildSettingDialog(love);
						isLove = true;
					}
				}
			});
		}
		share = (LinearLayout) findViewById(MResource.getIdByName(this, "id",
				"share"));
		shareCount = (TextView) findViewById(MResource.getIdByName(this, "id",
				"shareCount"));
		tvShare = (TextView) findViewById(MResource.getIdByName(this, "id",
				"tvShare"));
		shareCount.setText(String.valueOf(magazine.getSharecount()));
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfo user = helper.queryUserInfo();
				// Shows a waiting label and disables the button until isLogined answers. Every
				// branch of isLogined makes the button clickable again.
				if (!ToolsUtil.isStringNullOrEmpty(user.getToken())) {
					tvShare.setText("获取中");
					share.setClickable(false);
					isLogined();
				} else {
					LoginDialog dialog = new LoginDialog(
							MagazineDetailActivity.this, user, handler);
					dialog.buildSettingDialog(share);
					isShare = true;
				}
			}
		});
		goOnPlayingImg = (ImageView) findViewById(MResource.getIdByName(this,
				"id", "goOnPlayingImg"));
		goOnPlayingSwitcher = (LinearLayout) findViewById(MResource
				.getIdByName(this, "id", "goOnPlayingSwitcher"));
		goOnPlayingSwitcher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		listView = (ListView) findViewById(MResource.getIdByName(this, "id",
				"detail"));
		viewflow = (ViewFlow) findViewById(MResource.getIdByName(this, "id",
				"viewFlow"));
		circleFlowIndicator = (CircleFlowIndicator) findViewById(MResource
				.getIdByName(this, "id", "circleFlow"));
		viewflow.setFlowIndicator(circleFlowIndicator);

		data = new ArrayList<MusicCollectionDetail>();
		bannerData = new ArrayList<Banner>();
		adapter = new MagazineDetailAdapter(data, this);
		adapter.setClickCallback(this);
		// Inflated without a parent and added before setAdapter. Older ListView versions accept
		// footers only before an adapter is set.
		View view = LayoutInflater.from(this).inflate(
				MResource.getIdByName(this, "layout", "magazine_detail_footer"),
				null);
		next = (TextView) view.findViewById(MResource.getIdByName(this, "id",
				"next"));
		// Without showFooter the footer view is still added but hidden, and the next-magazine text
		// is appended to a hidden view.
		if (showFooter) {
			next.setText("下一篇：");
			next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (nextMagazine != null) {
						MobclickAgent.onEvent(MagazineDetailActivity.this, "event_magazine_next");
						LoginConstants.getPlayer(MagazineDetailActivity.this).stopPlay();
						Intent intent = new Intent(
								MagazineDetailActivity.this,
								MagazineDetailActivity.class);
						intent.putExtra("magazine", nextMagazine);
						// Starts a new detail screen for the next magazine with position one
						// higher and the footer on, then finishes this one so the two screens are
						// not stacked.
						intent.putExtra("position", position + 1);
						intent.putExtra("showFooter", true);
						startActivity(intent);
						finish();
					}
				}
			});
		} else {
			next.setVisibility(View.GONE);
		}
		listView.addFooterView(view);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// ListView recycles row views, so the active row must be redrawn from state when
				// it scrolls back into view. This runs only when startItem is a valid index inside
				// the visible range.
				if (startItem >= 0 && startItem < data.size()
						&& startItem <= listView.getLastVisiblePosition()
						&& startItem >= listView.getFirstVisiblePosition()) {
					if(executeOnScroll){
						LogUtil.info("executeOnScroll");
						View startView = listView.getChildAt(startItem
								- listView.getFirstVisiblePosition());
						// Song mode. The playback time label is reset to the full length,
						// formatted as minutes and two-digit seconds, and the button is shown as
						// prepared, buffering or idle.
						if (!isRecord) {
							PlayButton playButton = (PlayButton) startView
									.findViewById(MResource.getIdByName(
											MagazineDetailActivity.this, "id",
											"buttonPlay"));
							TextView playTime = (TextView) startView
									.findViewById(MResource.getIdByName(
											MagazineDetailActivity.this, "id",
											"playTime"));
							int time = (int) data.get(startItem)
									.getMusicPlayTime();
							if (isPlaying) {
								if (!buffering) {
									// Example: a length of 125 gives "2:05", since 125 / 60 = 2
									// and 125 % 60 = 5, padded to "05".
									String currTime = (int) (time / 60) + ":"
											+ String.format("%02d", time % 60);
									playTime.setText(currTime);
									playButton.reset();
									playButton.prepared();
									double percent = (time * 100)
											/ data.get(startItem)
											.getMusicPlayTime();
									int progress = 100 - (int) percent;
									playButton.cusview.setProgress(progress);
								} else {
									time = (int) data.get(startItem)
											.getMusicPlayTime();
									playTime.setText((int) (time / 60) + ":"
											+ String.format("%02d", time % 60));
									playButton.reset();
									playButton.start();
								}
							} else {
								time = (int) data.get(startItem)
										.getMusicPlayTime();
								playTime.setText((int) (time / 60) + ":"
										+ String.format("%02d", time % 60));
								playButton.reset();
							}
						} else {
							TextView tvDes = (TextView) startView
									.findViewById(MResource.getIdByName(
											MagazineDetailActivity.this, "id",
											"tvDes"));
							if (isPlaying) {
								if (!buffering) {
									// Recording mode. Player state 3 chooses playingHtml, any
									// other state pauseHtml, and buffering uses bufferingHtml. The
									// highlighted background and white text mark the row as
									// active.
									if (LoginConstants
											.getPlayer(
													MagazineDetailActivity.this)
											.getPlayState() == 3) {
										String str = (ToolsUtil
												.isStringNullOrEmpty(data.get(
														startItem).getContent()) ? "该录音没有配文"
												: ToolsUtil
														.firstLineIndentForHtml(data
																.get(startItem)
																.getContent()
																.trim()))
												+ playingHtml;
										tvDes.setText(Html.fromHtml(str,
												imageGetter, null));
									} else {
										String str = (ToolsUtil
												.isStringNullOrEmpty(data.get(
														startItem).getContent()) ? "该录音没有配文"
												: ToolsUtil
														.firstLineIndentForHtml(data
																.get(startItem)
																.getContent()
																.trim()))
												+ pauseHtml;
										tvDes.setText(Html.fromHtml(str,
												imageGetter, null));
									}
								} else {
									String str = (ToolsUtil
											.isStringNullOrEmpty(data.get(
													startItem).getContent()) ? "该录音没有配文"
											: ToolsUtil
													.firstLineIndentForHtml(data
															.get(startItem)
															.getContent()
															.trim()))
											+ bufferingHtml;
									tvDes.setText(Html.fromHtml(str,
											imageGetter, null));
								}
								tvDes.setBackgroundDrawable(getResources()
										.getDrawable(
												MResource
														.getIdByName(
																MagazineDetailActivity.this,
																"drawable",
																"magazine_detail_record_play_bg")));
								tvDes.setTextColor(Color.parseColor("#FFFFFF"));
							} else {
								// Not playing, so the plain indented text with grey colour and the
								// idle background is restored.
								tvDes.setText(ToolsUtil
										.isStringNullOrEmpty(data.get(startItem)
												.getContent()) ? "该录音没有配文"
										: ToolsUtil
												.firstLineIndent(data.get(
														startItem).getContent()
														.trim()));
								tvDes.setBackgroundDrawable(getResources()
										.getDrawable(
												MResource.getIdByName(
														MagazineDetailActivity.this,
														"drawable",
														"setting_up_pressed_false")));
								tvDes.setTextColor(Color.parseColor("#787878"));
							}
						}
						// Cleared so the redraw happens once per return into view, not on every
						// scroll event.
						executeOnScroll = false;
					}
				} else {
					// The active row is off screen or not yet laid out, so the next time it
					// becomes visible it must be redrawn.
					if(startItem>=0){
						executeOnScroll = true;
					}
				}
			}
		});
		// Both requests run at once. Each result is handled independently by its own message code.
		getMagazineDetailData();
		getNextDetailData();
	}

	// Posts the magazine uuid and fills data from the detail array and bannerData from the img
	// array. Every failure path still sends WHAT_DID_LOAD_DATA, so the spinner is always
	// dismissed.
	private void getMagazineDetailData() {
		String url = "http://api.ringapp.example/iface/paper_detail";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("uuid", magazine.getUuid());
		finalHttp.post(url, ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				LogUtil.error("getMagazineDetailData()=" + t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					// getString throws JSONException when a key is missing, and the catch still
					// sends the load message, so the empty view appears.
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					if ("SUCCESS".equals(code)) {
						// message is itself a JSON string, parsed a second time. Its detail and
						// img values are JSON array strings handed to gson.
						JSONObject jsonObject2 = new JSONObject(message);
						String detail = jsonObject2.getString("detail");
						String img = jsonObject2.getString("img");
						data.clear();
						List<MusicCollectionDetail> list = gson
								.fromJson(
										detail,
										new TypeToken<List<MusicCollectionDetail>>() {
										}.getType());
						data.addAll(list);
						LogUtil.error("getMagazineData()=" + data.size());
						// Sent before the banner is built. The handler runs later on the main
						// thread, so the list update and banner setup do not block each other.
						handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
						
						bannerData.clear();
						LogUtil.error("img=" + img);
						// Only each entry's url is kept. The other fields of the temporary model
						// are dropped when a Banner is built.
						List<MagazineDetailTempModel> list2 = gson.fromJson(img, new TypeToken<List<MagazineDetailTempModel>>(){}.getType());
						for(MagazineDetailTempModel temp:list2){
							Banner banner = new Banner();
							banner.setImgUrl(temp.getUrl());
							bannerData.add(banner);
						}
						getBannerList();
					} else {
						handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
				}
			}

			@Override
			public void onFailure(String t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
			}
		});
	}

	// Asks for the magazine that follows this one. Success, error code, bad JSON and network
	// failure all send WHAT_DID_LOAD_NEXT_DATA, and the handler decides from nextMagazine.
	private void getNextDetailData() {
		String url = "http://api.ringapp.example/iface/publicity_next";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("uuid", magazine.getUuid());
		finalHttp.post(url, ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				LogUtil.error("getNextDetailData()=" + t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					if ("SUCCESS".equals(code)) {
						// Cleared first so a failed gson parse does not leave a value behind. gson
						// returns null for a null message, which the handler treats as no next
						// magazine.
						nextMagazine = null;
						nextMagazine = gson.fromJson(message,
								new TypeToken<MusicCollection>() {
								}.getType());
						handler.sendEmptyMessage(WHAT_DID_LOAD_NEXT_DATA);
					} else {
						handler.sendEmptyMessage(WHAT_DID_LOAD_NEXT_DATA);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(WHAT_DID_LOAD_NEXT_DATA);
				}
			}

			@Override
			public void onFailure(String t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(WHAT_DID_LOAD_NEXT_DATA);
			}
		});
	}

	// Does nothing when no images came back. The side buffer equals the image count, the indicator
	// is linked before the adapter is set, and auto-scrolling starts last.
	private void getBannerList(){
		if(bannerData.size() != 0){
			BannerAdapter bannerAdapter = new BannerAdapter(MagazineDetailActivity.this,
					bannerData);
			bannerAdapter.setCallBack(this);
			viewflow.setmSideBuffer(bannerData.size());
			circleFlowIndicator.setViewFlow(viewflow);
			viewflow.setAdapter(bannerAdapter);
			viewflow.startAutoFlowTimer();
		}
	}
	
	// Sends a like for this magazine with the stored token as a header and the PUBLICITY type name
	// as a parameter, then acts on the result code.
	private void raiseLoveCount() {
		String url = "https://api.ringapp.example/iface/token/likepaper";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("uuid", magazine.getUuid());
		ajaxParams.put("type", MagaEnum.PUBLICITY.name());
		List<Header> listHeader = new ArrayList<Header>();
		listHeader.add(new BasicHeader("token", helper.queryUserInfo()
				.getToken()));
		Header[] headers = new Header[listHeader.size()];
		listHeader.toArray(headers);
		finalHttp.post(url, headers, ajaxParams, null,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							LogUtil.error("raiseLoveCount()=" + t);
							JSONObject jsonObject = new JSONObject(t);
							String code = jsonObject.getString("code");
							// SUCCESS raises the shown count and broadcasts the position. S010
							// only tells the user, S008 asks for login again, and any other code
							// or exception shows the failure toast.
							if ("SUCCESS".equals(code)) {
								Toast.makeText(MagazineDetailActivity.this,
										"已加入喜欢列表", Toast.LENGTH_SHORT).show();
								// The count is read back from the TextView, which onCreate set
								// from getLikecount, then raised by one locally, not reloaded from
								// the server.
								loveCount.setText(String.valueOf(Integer
										.parseInt(loveCount.getText()
												.toString()) + 1));
								MobclickAgent.onEvent(MagazineDetailActivity.this, "event_magazine_love",magazine.getTitle());
								// 广播通知更新喜欢数量
								Intent intent = new Intent(
										"com.talnevio.addMagazineLove");
								intent.putExtra("position", position);
								sendBroadcast(intent);
							} else if ("S010".equals(code)) {
								Toast.makeText(MagazineDetailActivity.this,
										"您已经喜欢过了", Toast.LENGTH_SHORT).show();
							} else if ("S008".equals(code)) {
								Toast.makeText(MagazineDetailActivity.this,
										"您的登录状态已失效，请重新登录", Toast.LENGTH_SHORT)
										.show();
								LoginDialog dialog = new LoginDialog(
										MagazineDetailActivity.this,
										helper.queryUserInfo(), handler);
								// The dialog gets no anchor view. isLove makes a later message
								// 100010 retry the like.
								dialog.buildSettingDialog(null);
								isLove = true;
							} else {
								Toast.makeText(MagazineDetailActivity.this,
										"添加到喜欢列表失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(MagazineDetailActivity.this,
									"添加到喜欢列表失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(String t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(MagazineDetailActivity.this,
								"添加到喜欢列表失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		LogUtil.error("执行onDestroy这里了");
		// Removes this activity from screenManager before the framework tears it down.
		screenManager.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void intentTo(int pos) {
	}

	// Reports one play of a song by uuid. On SUCCESS it raises the stored and shown play count of
	// the given row. Any exception in the handling is swallowed and the count stays unchanged.
	private void raisePlayCount(final String uuid, final int position) {
		String url = "http://api.ringapp.example/iface/music/play";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("uuid", uuid);
		finalHttp.post(url, ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					LogUtil.error("raisePlayCount()=" + t);
					JSONObject jsonObject = new JSONObject(t);
					String code = jsonObject.getString("code");
					if ("SUCCESS".equals(code)) {
						// The row is updated only if startItem is still visible and still in song
						// mode. A recording started in the meantime leaves the count untouched.
						if (startItem >= 0 && startItem < data.size()
								&& startItem <= listView
										.getLastVisiblePosition()
								&& startItem >= listView
										.getFirstVisiblePosition()) {
							View startView = listView.getChildAt(startItem
									- listView.getFirstVisiblePosition());
							if (!isRecord) {
								MusicCollectionDetail musicCollectionDetail = data
										.get(position);
								// The model is updated as well as the TextView, so a recycled row
								// rebuilt by the adapter shows the new count.
								musicCollectionDetail.setPlayCount(data.get(position).getPlayCount() + 1);
								data.set(position, musicCollectionDetail);
								TextView playCount = (TextView) startView
										.findViewById(MResource.getIdByName(
												MagazineDetailActivity.this,
												"id", "playCount"));
								int pCount = Integer.parseInt(playCount
										.getText().toString());
								playCount.setText(String.valueOf(pCount + 1));
							}
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(String t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	public ImageView getGoOnPlayingImg() {
		return goOnPlayingImg;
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

	// /////////////////////////////////////播放器相关手法///////////////////////////////////////
	@Override
	public void startPlay() {
		// The player reports that audio is actually playing. Buffering ends, and lastStartItem now
		// matches startItem, which lets updateProgress drive the row.
		LogUtil.error("startPlay");
		buffering = false;
		lastStartItem = startItem;
		// Posted to the main-thread handler, so view changes happen on the UI thread whatever
		// thread the player calls from.
		handler.post(new Runnable() {

			@Override
			public void run() {
				LogUtil.error("调用开始播放");
				if (startItem >= 0 && startItem < data.size()
						&& startItem <= listView.getLastVisiblePosition()
						&& startItem >= listView.getFirstVisiblePosition()) {
					View startView = listView.getChildAt(startItem
							- listView.getFirstVisiblePosition());
					PlayButton playButton = (PlayButton) startView
							.findViewById(MResource.getIdByName(
									MagazineDetailActivity.this, "id",
									"buttonPlay"));
					if (!isRecord) {
						TextView playTime = (TextView) startView
								.findViewById(MResource.getIdByName(
										MagazineDetailActivity.this, "id",
										"playTime"));
						int time = (int) data.get(startItem)
								.getMusicPlayTime();
						playTime.setText((int) (time / 60) + ":"
								+ String.format("%02d", time % 60));
						// The song row shows its full length and a prepared button. The recording
						// row gets its text followed by playingHtml.
						playButton.cusview.reset();
						playButton.prepared();
					} else {
						TextView tvDes = (TextView) startView
								.findViewById(MResource.getIdByName(
										MagazineDetailActivity.this, "id",
										"tvDes"));
						String str = (ToolsUtil.isStringNullOrEmpty(data.get(
								startItem).getContent()) ? "该录音没有配文"
								: ToolsUtil.firstLineIndentForHtml(data.get(
										startItem).getContent().trim()))
								+ playingHtml;
						tvDes.setText(Html.fromHtml(str,
								imageGetter, null));
					}
				}
			}
		});
	}

	@Override
	public void stopPlay(final String string) {
		// Called by the player when audio ends, and also by this class on failures. A non-null
		// string is shown as a toast first.
		LogUtil.error("stopPlay");
		if(string != null){
			ToolsUtil.makeToast(this, string);
		}
		// Resetting lastStartItem stops updateProgress from starting the button until the next
		// startPlay.
		lastStartItem = -1;
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (startItem >= 0 && startItem < data.size()
						&& startItem <= listView.getLastVisiblePosition()
						&& startItem >= listView.getFirstVisiblePosition()) {
					View startView = listView.getChildAt(startItem
							- listView.getFirstVisiblePosition());
					if (!isRecord) {
						PlayButton playButton = (PlayButton) startView
								.findViewById(MResource.getIdByName(
										MagazineDetailActivity.this, "id",
										"buttonPlay"));
						TextView playTime = (TextView) startView
								.findViewById(MResource.getIdByName(
										MagazineDetailActivity.this, "id",
										"playTime"));
						int time = (int) data.get(startItem)
								.getMusicPlayTime();
						playTime.setText((int) (time / 60) + ":"
								+ String.format("%02d", time % 60));
						playButton.reset();
					} else {
						TextView tvDes = (TextView) startView
								.findViewById(MResource.getIdByName(
										MagazineDetailActivity.this, "id",
										"tvDes"));
						tvDes.setText(ToolsUtil.isStringNullOrEmpty(data.get(
								startItem).getContent()) ? "该录音没有配文"
								: ToolsUtil.firstLineIndent(data.get(startItem)
										.getContent().trim()));
						tvDes.setBackgroundDrawable(getResources().getDrawable(
								MResource.getIdByName(MagazineDetailActivity.this,
										"drawable",
										"setting_up_pressed_false")));
						tvDes.setTextColor(Color.parseColor("#787878"));
					}
				}
				// Auto-advance order: a finished song moves to the next row's recording, and a
				// finished recording moves to the same row's song. Example: song of row 2 ends, so
				// startItem becomes 3 with isRecord true.
				if (goOnPlaying) {
					if (!isRecord) {
						// 歌曲播放完，接着播放下一条的录音
						isRecord = true;
						buffering = true;
						++startItem;
					} else {
						// 录音播放完，接着播放本条的歌曲
						isRecord = false;
						buffering = true;
					}
					isPlaying = true;
					// Within the list, the new row is redrawn as buffering if visible and runnable
					// plays it. Past the end, auto-play stops and the magazine's closing recording
					// plays if it has a url and a positive length.
					if (startItem < data.size()) {
						if (startItem >= 0 && startItem < data.size()
								&& startItem <= listView.getLastVisiblePosition()
								&& startItem >= listView.getFirstVisiblePosition()) {
							setInit();
						}
						handler.post(runnable);
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								LoginConstants.getPlayer(
										MagazineDetailActivity.this).stopPlay();
								goOnPlaying = false;
								startItem = -1;
								// 播放特殊标签录音
								if (!ToolsUtil.isStringNullOrEmpty(magazine
										.getTagUrl())
										&& magazine.getTagRecordTime() > 0) {
									LogUtil.info("开始播放结尾录音："
											+ magazine.getTagUrl() + ", time="
											+ magazine.getTagRecordTime());
									// The closing recording is passed its recorded length plus
									// one. It is not tied to any row, since startItem is already
									// -1.
									LoginConstants
											.getPlayer(MagazineDetailActivity.this)
											.playUrl(
													magazine.getTagUrl(),
													magazine.getTitle()
															+ "结束语",
													magazine.getTagRecordTime()+1,
													magazine.getTagRecordSize());
								}
							}
						});
					}
				} else {
					// Without auto-advance nothing follows, and the selection is cleared.
					startItem = -1;
				}
			}
		});
	}

	@Override
	public void failurePlay(int errorNo, int msg) {
		// Shows which kind failed, then goes through stopPlay(null), so with auto-play on the
		// chain moves past the failed part.
		LogUtil.error("failurePlay");
		if (!isRecord) {
			ToolsUtil.makeToast(MagazineDetailActivity.this, "歌曲播放失败");
		} else {
			ToolsUtil.makeToast(MagazineDetailActivity.this, "录音播放失败");
		}
		stopPlay(null);
	}

	@Override
	public void startBuffer() {
		LogUtil.error("startBuffer");
	}

	@Override
	public void updateProgress(final int sec) {
		// sec is the elapsed playback seconds. Posted to the UI thread like the other callbacks.
		LogUtil.info("updateProgress: sec=" + sec);
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (startItem >= 0 && startItem < data.size()
						&& startItem <= listView.getLastVisiblePosition()
						&& startItem >= listView.getFirstVisiblePosition()) {
					View startView = listView.getChildAt(startItem
							- listView.getFirstVisiblePosition());
					if (!isRecord) {
						PlayButton playButton = (PlayButton) startView
								.findViewById(MResource.getIdByName(
										MagazineDetailActivity.this, "id",
										"buttonPlay"));
						TextView playTime = (TextView) startView
								.findViewById(MResource.getIdByName(
										MagazineDetailActivity.this, "id",
										"playTime"));
						// Remaining time is the length minus sec. For example, length 200 and sec
						// 50 leave 150, shown as "2:30", with percent 75 and progress 25.
						int time = (int) (data.get(startItem)
								.getMusicPlayTime() - sec);
						String currTime = (int) (time / 60) + ":"
								+ String.format("%02d", time % 60);
						// Skips the label when sec exceeds the stored length, so no negative time
						// is shown. The progress bar is likewise limited to 0 through 100.
						if (time >= 0) {
							playTime.setText(currTime);
						}
						// start2 and the recording text refresh happen only once startPlay has
						// marked this row as playing.
						if (lastStartItem == startItem) {
							playButton.start2();
						}
						double percent = (time * 100)
								/ data.get(startItem).getMusicPlayTime();
						int progress = 100 - (int) percent;
						if(progress >= 0 && progress <= 100){
							playButton.cusview.setProgress(progress);
						}
					} else {
						TextView tvDes = (TextView) startView
								.findViewById(MResource.getIdByName(
										MagazineDetailActivity.this, "id",
										"tvDes"));
						String str = ToolsUtil.isStringNullOrEmpty(data.get(
								startItem).getContent()) ? "该录音没有配文"
								: ToolsUtil.firstLineIndentForHtml(data.get(
										startItem).getContent().trim());
						str += playingHtml;
						if (lastStartItem == startItem) {
							tvDes.setText(Html.fromHtml(str,
									imageGetter, null));
						}
						tvDes.setBackgroundDrawable(getResources().getDrawable(
								MResource.getIdByName(MagazineDetailActivity.this,
										"drawable",
										"magazine_detail_record_play_bg")));
						tvDes.setTextColor(Color.parseColor("#FFFFFF"));
					}
				}
			}
		});
	}

	// Redraws the startItem row for the current isRecord and buffering flags, only when that row
	// is visible. Song rows get full length and a reset or buffering button, recording rows plain
	// or buffering text.
	private void setInit() {
		if (startItem >= 0 && startItem < data.size()
				&& startItem <= listView.getLastVisiblePosition()
				&& startItem >= listView.getFirstVisiblePosition()) {
			View startView = listView.getChildAt(startItem
					- listView.getFirstVisiblePosition());
			if (!isRecord) {
				PlayButton playButton = (PlayButton) startView
						.findViewById(MResource.getIdByName(
								MagazineDetailActivity.this, "id", "buttonPlay"));
				TextView playTime = (TextView) startView
						.findViewById(MResource.getIdByName(
								MagazineDetailActivity.this, "id", "playTime"));
				int time = (int) data.get(startItem).getMusicPlayTime();
				playTime.setText((int) (time / 60) + ":"
						+ String.format("%02d", time % 60));
				playButton.reset();
				if (buffering) {
					playButton.start();
				}
			} else {
				TextView tvDes = (TextView) startView
						.findViewById(MResource.getIdByName(
								MagazineDetailActivity.this, "id", "tvDes"));
				if (!buffering) {
					tvDes.setText(ToolsUtil.isStringNullOrEmpty(data.get(
							startItem).getContent()) ? "该录音没有配文"
							: ToolsUtil.firstLineIndent(data.get(startItem)
									.getContent().trim()));
					tvDes.setBackgroundDrawable(getResources().getDrawable(
							MResource.getIdByName(MagazineDetailActivity.this,
									"drawable", "setting_up_pressed_false")));
					tvDes.setTextColor(Color.parseColor("#787878"));
				} else {
					String str = (ToolsUtil.isStringNullOrEmpty(data.get(
							startItem).getContent()) ? "该录音没有配文"
							: ToolsUtil.firstLineIndentForHtml(data
									.get(startItem).getContent().trim()))
							+ bufferingHtml;
					tvDes.setText(Html.fromHtml(str, imageGetter,
							null));
					tvDes.setBackgroundDrawable(getResources().getDrawable(
							MResource.getIdByName(MagazineDetailActivity.this,
									"drawable", "magazine_detail_record_play_bg")));
					tvDes.setTextColor(Color.parseColor("#FFFFFF"));
				}
			}
		}
	}
	
	/**
	 * 重现创建播放
	 */
	public void prePlay() {
		// Only starts when data holds entries. The row is redrawn first, then runnable is posted
		// to play it.
		if(data.size() > 0){
			setInit();
			handler.post(runnable);
		}
	}
	
	// Stops the player, then plays the song or recording of startItem according to isRecord. A
	// missing url or a non-positive length goes to stopPlay(null) instead, which advances the
	// chain when auto-play is on.
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.error("先暂停正在播放的");
			// 播放recordPath或者url
			LoginConstants.getPlayer(MagazineDetailActivity.this).stopPlay();
			// -1 means nothing was selected yet, so playback starts from the first row.
			if (startItem == -1) {
				startItem = 0;
			}
			if (startItem < data.size()) {
				MusicCollectionDetail musicCollectionDetail = data
						.get(startItem);
				if (!isRecord) {
					if (!ToolsUtil.isStringNullOrEmpty(musicCollectionDetail
							.getMusicUrl())
							&& musicCollectionDetail.getMusicPlayTime() > 0) {
						MobclickAgent.onEvent(MagazineDetailActivity.this,
								"event_music_play", "music");
						LoginConstants.getPlayer(MagazineDetailActivity.this)
								.stopPlay();
						LogUtil.error("开始播放音乐547="
								+ musicCollectionDetail.getMusicUrl());
						LoginConstants
								.getPlayer(MagazineDetailActivity.this)
								.playUrl(
										musicCollectionDetail.getMusicUrl(),
										musicCollectionDetail.getMusicName(),
										musicCollectionDetail
												.getMusicPlayTime(),
										musicCollectionDetail.getSize());
						// The play count is reported as soon as the song request is made, not when
						// playback ends.
						raisePlayCount(data.get(startItem).getMusicUUID(),
								startItem);
					} else {
						LogUtil.error("开始播放音乐556歌曲播放失败");
						ToolsUtil.makeToast(MagazineDetailActivity.this,
								"歌曲播放失败");
						stopPlay(null);
					}
				} else {
					if (!ToolsUtil.isStringNullOrEmpty(musicCollectionDetail
							.getRecordUrl())
							&& musicCollectionDetail.getRecordTime() > 0) {
						MobclickAgent.onEvent(MagazineDetailActivity.this,
								"event_music_play", "record");
						LoginConstants.getPlayer(MagazineDetailActivity.this)
								.stopPlay();
						LoginConstants
								.getPlayer(MagazineDetailActivity.this)
								.playUrl(
										musicCollectionDetail.getRecordUrl(),
										musicCollectionDetail.getMusicName()
												+ "record",
										musicCollectionDetail.getRecordTime(),
										musicCollectionDetail.getRecordSize());
						LogUtil.error("开始播放录音570="
								+ musicCollectionDetail.getRecordUrl());
					} else {
						// An entry with neither recording nor text is skipped silently, while one
						// with text but no playable recording gets a failure toast.
						if (!ToolsUtil.isStringNullOrEmpty(musicCollectionDetail
								.getContent())) {
							LogUtil.error("开始播放录音573=录音播放失败");
							ToolsUtil.makeToast(MagazineDetailActivity.this, "录音播放失败");
						}
						LoginConstants
								.getPlayer(MagazineDetailActivity.this)
								.stopPlay();
						stopPlay(null);
					}
				}
			}
		}
	};
	
	// Posted after the list loads with auto-play on. It starts row 0's recording through the same
	// path as a tap.
	private Runnable loadRunnable = new Runnable() {
		
		@Override
		public void run() {
			clickItem(0,true);
		}
	};
	
	// Handles a tap on row i's song (isRecord false) or recording (isRecord true). The parameter
	// shadows the field, so this.isRecord is the current mode and isRecord is the requested one.
	@Override
	public void clickItem(int i,boolean isRecord) {
		
		LogUtil.error("播放startItem1="+startItem);
		LogUtil.error("this.isRecord="+this.isRecord+", isRecord="+isRecord);
		
		if(startItem == i){
			LogUtil.info("播放行相同");
			if(this.isRecord== isRecord){
				LogUtil.info("播放文件相同");
				// Same row and same part: player state 3 pauses it and redraws it idle. Any other
				// state sets buffering and restarts it through prePlay.
				if(LoginConstants.getPlayer(this).getPlayState() == 3){
					LoginConstants.getPlayer(this).stopPlay();
					if(!isRecord){
						buffering = false;
						isPlaying = false;
						setInit();
						LogUtil.info("歌曲暂停");
					}else{
						buffering = false;
						isPlaying = false;
						setInit();
						LogUtil.info("歌曲暂停");
					}
				}else{
					if(!isRecord){
						buffering = true;
						isPlaying = true;
						prePlay();
						LogUtil.info("歌曲恢复");
					}else{
						buffering = true;
						isPlaying = true;
						prePlay();
						LogUtil.info("录音恢复");
					}
				}
			}else{
				// Same row but the other part: the field is first set to the old part so setInit
				// redraws that view idle, then it is switched to the requested part and played.
				LogUtil.info("播放文件不同");
				if(!isRecord){
					isPlaying = false;
					buffering = false;
					this.isRecord = true;
					setInit();
					
					isPlaying = true;
					buffering = true;
					this.isRecord = false;
					prePlay();
				}else{
					isPlaying = false;
					buffering = false;
					this.isRecord = false;
					setInit();
					
					isPlaying = true;
					buffering = true;
					this.isRecord = true;
					prePlay();
				}
			}
		}else{
			LogUtil.info("播放行不同");
			LogUtil.error("播放startItem2="+startItem);
			
			// Switching rows: the old row, if any, is stopped and redrawn idle before startItem
			// moves, then the requested part of row i is played. The scroll redraw flag is cleared
			// since the new row is being drawn now.
			executeOnScroll = false;
			if(LoginConstants.getPlayer(this).getPlayState() == 3){
				LoginConstants.getPlayer(this).stopPlay();
			}
			isPlaying = false;
			buffering = false;
			if(startItem >= 0){
				setInit();
			}
			startItem = i;
			
			if(!isRecord){
				this.isRecord = false;
			}else{
				this.isRecord = true;
			}
			
			isPlaying = true;
			buffering = true;
			prePlay();
		}
	}

	@Override
	public void openItem(int i) {
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////播放相关//////////////////////////////////////////
	public int getStartItem() {
		// -1 means no row is active. Together with the flags below, this is the state setInit and
		// the callbacks use to draw rows.
		return startItem;
	}

	public boolean isBuffering() {
		return buffering;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public boolean isRecord() {
		return isRecord;
	}

	public void setGoOnPlaying(boolean goOnPlaying) {
		// Turning it off stops stopPlay from advancing to the next part or row.
		this.goOnPlaying = goOnPlaying;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops playback and auto-advance first, then the default handling runs.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			LogUtil.info("按下了BACK键");
			destoyPlaying();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void destoyPlaying() {
		// goOnPlaying is cleared before stopPlay, so the stopPlay callback takes the no-advance
		// branch and leaves startItem at -1.
		goOnPlaying = false;
		startItem = -1;
		LoginConstants.getPlayer(MagazineDetailActivity.this).stopPlay();
	}
	
	// Checks with the server that the stored token is still valid before sharing. Each outcome
	// re-enables the share button and restores its label.
	private void isLogined() {
		List<Header> listHeader = new ArrayList<Header>();
		listHeader.add(new BasicHeader("token", helper.queryUserInfo()
				.getToken()));
		Header[] headers = new Header[listHeader.size()];
		listHeader.toArray(headers);
		finalHttp.get("https://api.ringapp.example/iface/token/logined", headers,
				null, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							LogUtil.error("isLogined=" + t);
							JSONObject jsonObject = new JSONObject(t);
							String code = jsonObject.getString("code");
							// On a valid token a ShareModel is filled from the magazine: summary,
							// title, cover image, uuid and a page url built from the uuid.
							if ("SUCCESS".equals(code)) {
								LogUtil.info("用户已登录");
								tvShare.setText("分享");
								share.setClickable(true);
								ShareModel shareModel = new ShareModel();
								shareModel.setContent(magazine.getTitleSmall());
								shareModel.setUrl("http://api.ringapp.example/service/"
										+ "publicity/index/" + magazine.getUuid());
								shareModel.setTitle(magazine.getTitle());
								shareModel.setTypeEnum(ShareTypeEnum.PUBLICITY);
								shareModel.setUuid(magazine.getUuid());
								LogUtil.error("magazine.getTitleImg()="+magazine.getTitleImg());
								shareModel.setImage(magazine.getTitleImg());
							} else {
								// A rejected token opens the login dialog. isShare lets message
								// 100010 click share again afterwards.
								LogUtil.info("用户未登录");
								tvShare.setText("分享");
								share.setClickable(true);
								ToolsUtil.makeToast(MagazineDetailActivity.this, "您的登录状态已失效，请重新登录");
								LoginDialog dialog = new LoginDialog(
										MagazineDetailActivity.this,
										helper.queryUserInfo(), handler);
								dialog.buildSettingDialog(null);
								isShare = true;
							}
						} catch (JSONException e) {
							// Unparseable replies and network failures both give the same retry
							// toast, without opening a login dialog.
							LogUtil.error("获取登录状态出错:"
									+ e.getMessage());
							tvShare.setText("分享");
							share.setClickable(true);
							ToolsUtil.makeToast(MagazineDetailActivity.this,
									"获取登录状态出错，请重试");
						}
					}

					@Override
					public void onFailure(String t, int errorNo, String strMsg) {
						LogUtil.error("获取登录状态出错:"
								+ strMsg);
						tvShare.setText("分享");
						share.setClickable(true);
						ToolsUtil.makeToast(MagazineDetailActivity.this,
								"获取登录状态出错，请重试");
					}
				});
	}
}
