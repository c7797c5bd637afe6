/*
 * Shows the device's current phone, alarm and notification sound names and the logged-in user's
 * ringback status, and lets the user open the download screen, open membership or retry the
 * lookup. onCreate wires the views and calls getCurrentRing, which fills the three sound labels
 * and then calls getUserData; that reloads the stored user and calls isVIP, which branches on
 * ToolsUtil.moibleType of the mobile number to either an SDK query on a worker thread (isCMVip) or
 * an HTTPS query (isCTVIP). Both queries report back by sending numbered messages to the shared
 * handler, whose cases update tvMyRing and the login label or chain into ringMy / ringMyCM to
 * fetch the current tone. The login label's text doubles as state: its click listener picks an
 * action by comparing that text.
 */
package com.talnevio.ring.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.dialog.RingToneDialogCT;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.model.RingtoneLogImpl;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.RingoLiteUtil;
import com.talnevio.ring.util.ToolsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class RingSetActivity extends ParentActivity {
	private LinearLayout changeSet1;
	private LinearLayout changeSet2;
	private LinearLayout changeSet3;
	private UserShared helper;
	/**
	 * Loaded by getUserData; null means no logged-in user. isCTVIP and createBaseHeader read its
	 * token without checking, so they must only run after it is set, which isVIP guarantees for
	 * isCTVIP.
	 */
	private UserInfo userInfo;
	private TextView tvPhone, tvAlarm, tvNotification;
	private TextView tvMyRing;
	/**
	 * Acts as both the action button and a state marker: handler cases set its text and
	 * visibility, and the click listener dispatches on that text.
	 */
	private TextView login;
	/**
	 * Built in onCreate, so it runs on the main thread; the worker threads in isCMVip and
	 * ringMyCM, and the HTTP callbacks, report through it with message codes or posted runnables.
	 */
	private Handler handler;
	/**
	 * A field rather than a local because the runnable posted from ringMy's onSuccess reads it
	 * later when it shows the tone name.
	 */
	private RingtoneLogImpl ringtoneLogImpl;

	/**
	 * The anonymous Handler subclass below holds an implicit reference to this activity.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by resource name through MResource rather than by
		// generated constants.
		setContentView(MResource.getIdByName(this, "layout", "activity_ring_set"));
		initObj(this);
		((TextView) findViewById(MResource.getIdByName(this, "id", "titleText")))
				.setText("铃声设置");
		findViewById(MResource.getIdByName(this, "id", "backButton"))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						screenManager.popActivity(RingSetActivity.this);
					}
				});

		findViewById(MResource.getIdByName(this, "id", "diy")).setVisibility(
				View.GONE);
		findViewById(MResource.getIdByName(this, "id", "searchButton"))
				.setVisibility(View.GONE);

		// Must be set before getCurrentRing runs at the end of onCreate, because getUserData reads
		// the user through it.
		helper = new UserShared(this);
		
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Closes the whole app: clears a notification, pops every activity held by
				// screenManager and stops the shared player.
				case 100000:
					// 退出应用
					NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					manager.cancel(12138);
					screenManager.popAllActivity();
					LoginConstants.getPlayer(RingSetActivity.this).stopPlay();
					break;
				case 100010:
					// 登录成功
					ToolsUtil.makeToast(RingSetActivity.this, "登录成功");
					// After a login, re-reads the stored user so the status check runs with the
					// new token and number.
					getUserData();
					break;
				// 100030 and 100032 both hide the label and fetch the current tone, through the
				// HTTPS path and the SDK path respectively; 100031 and 100081 turn the label into
				// an offer the click listener recognises.
				case 100030:
					//电信是VIP
					login.setVisibility(View.GONE);
					ringMy();
					break;
				case 100031:
					//电信非VIP
					tvMyRing.setText("您不是VIP用户");
					login.setVisibility(View.VISIBLE);
					login.setText("开通VIP");
					break;
				case 100032:
					//移动是VIP
					login.setVisibility(View.GONE);
					ringMyCM();
					break;
				case 100033:
					//移动不是VIP
					tvMyRing.setText("移动用户彩铃包月套餐暂未开放");
					break;
				case 100034:
					//查询出错
					tvMyRing.setText("获取出错");
					login.setVisibility(View.VISIBLE);
					login.setText("重新获取");
					break;
				case 100070:
					//重新查询VIP状态
					isVIP();
					break;
				case 100081:
					//电信非彩铃用户
					tvMyRing.setText("您尚未开通彩铃套餐");
					login.setVisibility(View.VISIBLE);
					login.setText("开通彩铃");
					break;
				default:
					break;
				}
			}
			
		};
		tvPhone = (TextView) findViewById(MResource.getIdByName(this, "id",
				"tvPhone"));
		tvAlarm = (TextView) findViewById(MResource.getIdByName(this, "id",
				"tvAlarm"));
		tvNotification = (TextView) findViewById(MResource.getIdByName(this,
				"id", "tvNotification"));

		// One listener shared by all three sound rows; each opens DownManagerActivity.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RingSetActivity.this,
						DownManagerActivity.class));
			}
		};

		changeSet1 = (LinearLayout) findViewById(MResource.getIdByName(this,
				"id", "changeSet1"));
		changeSet1.setOnClickListener(listener);

		changeSet2 = (LinearLayout) findViewById(MResource.getIdByName(this,
				"id", "changeSet2"));
		changeSet2.setOnClickListener(listener);

		changeSet3 = (LinearLayout) findViewById(MResource.getIdByName(this,
				"id", "changeSet3"));
		changeSet3.setOnClickListener(listener);

		tvMyRing = (TextView) findViewById(MResource.getIdByName(this, "id",
				"tvMyRing"));
		login = (TextView) findViewById(MResource.getIdByName(this, "id",
				"login"));

		// The text comparisons must match the exact strings the handler cases and ringMy set; any
		// other text, or type 1 under the VIP offer, does nothing.
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("开通VIP".equals(login.getText().toString())) {
					int type = ToolsUtil.moibleType(userInfo.getMobile());
					switch (type) {
					case 0:
						// 开通移动会员
						becomeCMVip();
						break;
					case 2:
						// 开通电信会员
						becomeCTVIP();
						break;
					default:
						break;
					}
				} else if ("开通彩铃".equals(login.getText().toString())) {
					// 开通彩铃
					RingToneDialogCT dialog = new RingToneDialogCT(
							RingSetActivity.this, null, 3,
							handler);
					dialog.buildSettingDialog();

				} else if ("重新获取".equals(login.getText().toString())) {
					// The loading text is shown first, and hiding the label keeps it from being
					// tapped again until a handler case makes it visible.
					tvMyRing.setText("获取中...");
					login.setVisibility(View.GONE);
					isVIP();
				} else if ("快去设置".equals(login.getText().toString())) {
					sendBroadcast(new Intent(
							"com.talnevio.changeToRingBoxActivity"));
				}
			}
		});
		getCurrentRing();
	}

	private void getCurrentRing() {
		RingoLiteUtil rul = new RingoLiteUtil(this);
		// Each of the three URIs goes through the same trim: keep what follows the last separator,
		// then drop the last extension. For "/media/audio/Morning.mp3": lastIndexOf("/") is 12,
		// the substring from 13 is "Morning.mp3", and cutting at the last dot gives "Morning".
		// With no separator, lastIndexOf returns -1 and the +1 keeps the whole string.
		String path = rul.getRingName(rul.getRingtoneUri());
		path = path.substring(path.lastIndexOf(File.separator) + 1,
				path.length());
		if (path.contains(".")) {
			path = path.substring(0, path.lastIndexOf("."));
		}
		// An empty name after trimming is shown as "无".
		if ("".equals(path)) {
			tvPhone.setText("无");
		} else {
			tvPhone.setText(path);
		}
		path = rul.getRingName(rul.getAlarmUri());
		path = path.substring(path.lastIndexOf(File.separator) + 1,
				path.length());
		if (path.contains(".")) {
			path = path.substring(0, path.lastIndexOf("."));
		}
		if ("".equals(path)) {
			tvAlarm.setText("无");
		} else {
			tvAlarm.setText(path);
		}
		path = rul.getRingName(rul.getNotificationUri());
		path = path.substring(path.lastIndexOf(File.separator) + 1,
				path.length());
		if (path.contains(".")) {
			path = path.substring(0, path.lastIndexOf("."));
		}
		if ("".equals(path)) {
			tvNotification.setText("无");
		} else {
			tvNotification.setText(path);
		}
		// The ringback status lookup starts only after the three local labels are filled.
		getUserData();
	}

	/**
	 * Public, and also invoked by the login-success message case to refresh the user.
	 */
	public void getUserData() {
		userInfo = helper.queryUserInfo();
		if (userInfo != null) {
			LogUtil.error("用户存在");
			isVIP();
		} else {
			tvMyRing.setText("用户未登录");
			login.setVisibility(View.INVISIBLE);
			// 没有登录
		}
	}
	
	/**
	 * Type 0 goes to the SDK query, type 2 to the HTTPS query, and type 1 shows a not-yet-offered
	 * message; any other value leaves the display unchanged.
	 */
	private void isVIP(){
		if(userInfo == null){
			tvMyRing.setText("用户未登录");
			login.setVisibility(View.GONE);
		} else {
			int type = ToolsUtil.moibleType(userInfo.getMobile());
			switch (type) {
			case 0:
				isCMVip();
				// 是否是VIP
				
				break;
			case 2:
				isCTVIP();
				// 是否是VIP
				break;
			case 1:
				tvMyRing.setText("联通用户包月彩铃包尚未推出，敬请关注");
				login.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * The SDK call blocks, so it runs on a new thread and reports through handler codes. A
	 * "000000" result with memLevel "0" sends 100033 and any other memLevel sends 100032; a
	 * different resCode sends 100033; a null response sends 100034.
	 */
	private void isCMVip(){
		LogUtil.error("ssssss");
		new Thread(new Runnable() {
			@Override
			public void run() {
				GetUserInfoRsp buserInfoRsp = UserManagerInterface
						.getUserInfo(RingSetActivity.this);
				if (buserInfoRsp != null) {
					String resCode = buserInfoRsp.getResCode();
					LogUtil.error("resCode=" + resCode);
					String msg = buserInfoRsp.getResMsg();
					LogUtil.error("resMsg=" + msg);
					if (resCode.equals("000000")) { // 如果查询成功
						com.cmsc.cmmusic.common.data.UserInfo userInfo = buserInfoRsp
								.getUserInfo();
						String memLevel = userInfo.getMemLevel();
						LogUtil.error("memLevel=" + memLevel);
						String username = userInfo.getUsername();
						LogUtil.error("username=" + username);
						LogUtil.error("VIP 等级 ：" + memLevel);
						if (memLevel.equals("0")) {
							// 移动用户不是VIP
							handler.sendEmptyMessage(100033);
						} else {
							// 移动用户是VIP
							
							LogUtil.error("是VIP");
							handler.sendEmptyMessage(100032);
						}
					} else {
						handler.sendEmptyMessage(100033);
					}
				} else {
					// 调用接口出错
					handler.sendEmptyMessage(100034);
				}
			}
		}).start();
	}

	// 查询用户是否是彩铃用户
	private void isCTVIP() {
		// The request carries only the token header and empty params.
		List<Header> listHeader = new ArrayList<Header>();
		Header tokenHeader = new BasicHeader("token",
				userInfo.getToken());
		listHeader.add(tokenHeader);
		Header[] headers = new Header[listHeader.size()];
		listHeader.toArray(headers);
		LogUtil.info("https://api.ringapp.example/service/ring/isVIP2");
		// A "S001" code means message holds a second JSON string to parse. Example:
		// {"code":"S001","message":"{\"vip\":\"0000\",\"pkg\":\"0001\"}"} fails the pkg check and
		// sends 100081; pkg and vip both "0000" send 100030; pkg "0000" with another vip sends
		// 100031.
		finalHttp.post("https://api.ringapp.example/service/ring/isVIP2", headers,
				new AjaxParams(), null, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String s) {
						LogUtil.error("isCTVIP()=" + s);
						try {
							JSONObject jsono = new JSONObject(s);
							String code = jsono.getString("code");
							String message = jsono.getString("message");
							if ("S001".equals(code)) {
								JSONObject json = new JSONObject(message);
								String vip = json.getString("vip"); // vip状态信息
								String pkg = json.getString("pkg"); // 彩铃信息
								if ("0000".equals(pkg)) {
									if ("0000".equals(vip)) {
										// 电信用户VIP
										handler.sendEmptyMessage(100030);
									} else {
										// 电信用户不是VIP
										handler.sendEmptyMessage(100031);
									}
								} else {
									// 电信用户没有彩铃
									handler.sendEmptyMessage(100081);
								}

							} else {
								// 查询出错
								handler.sendEmptyMessage(100034);
							}
						} catch (JSONException e) {
							// getString throws JSONException on a missing key, so a reply lacking
							// code, message, vip or pkg also ends in the retry state.
							handler.sendEmptyMessage(100034);
						}
					}

					@Override
					public void onFailure(String targetUrl, int errorNo,
							String strMsg) {
						handler.sendEmptyMessage(100034);
					}
				});
	}
	
	/**
	 * The base header holds just the token, since createBaseHeader gets a null map. A "S001" reply
	 * is mapped to RingtoneLogImpl; a null object, null info or empty music name all show the "not
	 * set" text with the label offering to set one, and only a real name hides the label.
	 */
	private void ringMy(){
		if(userInfo != null){
			AjaxParams ajaxParams = null;
			finalHttp.post("https://api.ringapp.example/service/ring/my", createBaseHeader(null, this),
					ajaxParams, null, new AjaxCallBack<String>() {
						@Override
						public void onStart() {
							LogUtil.error("ringMy start");
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							LogUtil.error("ringMy=" + response);
							try {
								JSONObject jsono = new JSONObject(response);
								String code = jsono.getString("code");
								String message = jsono.getString("message");
								// Cleared before parsing so a tone from an earlier call is not
								// shown when this reply has no usable data.
								ringtoneLogImpl = null;
								if ("S001".equals(code)) {
									ringtoneLogImpl = gson.fromJson(
											message,
											RingtoneLogImpl.class);
									if (ringtoneLogImpl == null) {
										// 未设置彩铃
										handler.post(new Runnable() {
											@Override
											public void run() {
												tvMyRing.setText("尚未设置彩铃");
												login.setText("快去设置");
												login.setVisibility(View.VISIBLE);

											}
										});
									} else if (ringtoneLogImpl.getInfo() == null) {
										// 未设置彩铃
										handler.post(new Runnable() {
											@Override
											public void run() {
												tvMyRing.setText("尚未设置彩铃");
												login.setText("快去设置");
												login.setVisibility(View.VISIBLE);

											}
										});
									} else if (ToolsUtil
											.isStringNullOrEmpty(ringtoneLogImpl
													.getInfo().getMusicName())) {
										// 未设置彩铃
										handler.post(new Runnable() {
											@Override
											public void run() {
												tvMyRing.setText("尚未设置彩铃");
												login.setText("快去设置");
												login.setVisibility(View.VISIBLE);

											}
										});
									} else {
										// 已经设置彩铃
										handler.post(new Runnable() {
											@Override
											public void run() {
												// Reads the field when the runnable runs, after
												// onSuccess has stored the parsed object.
												tvMyRing.setText(ringtoneLogImpl.getInfo().getMusicName());
												login.setVisibility(View.GONE);
											}
										});
									}
								} else {
									// 查询出错
									handler.post(new Runnable() {
										@Override
										public void run() {
											tvMyRing.setText("获取出错");
											login.setVisibility(View.VISIBLE);
											login.setText("重新获取");
										}
									});
								}
							} catch (JSONException e) {
								// 查询出错
								handler.post(new Runnable() {
									@Override
									public void run() {
										tvMyRing.setText("获取出错");
										login.setVisibility(View.VISIBLE);
										login.setText("重新获取");
									}
								});
							}
						}

						@Override
						public void onFailure(String targetUrl,
								int errorNo, String strMsg) {
							// 查询出错
							handler.post(new Runnable() {
								@Override
								public void run() {
									tvMyRing.setText("获取出错");
									login.setVisibility(View.VISIBLE);
									login.setText("重新获取");
								}
							});
						}
					});
		} else {
			LogUtil.error("用户信息为空");
		}
		
	}
	
	/**
	 * Blocking SDK call on a new thread. A null response or null tone list shows the retry text;
	 * otherwise each tone posts its own update in order, so with several tones the last posted one
	 * stays on screen, and an empty list posts nothing and leaves tvMyRing as it was.
	 */
	private void ringMyCM() {
		LogUtil.error("ringmYCM");
		if(userInfo != null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					CrbtListRsp crbtRsp = RingbackManagerInterface
							.getDefaultCrbt(RingSetActivity.this, userInfo.getMobile());
					if(crbtRsp == null){
						handler.post(new Runnable() {
							@Override
							public void run() {
								tvMyRing.setText("获取出错");
								login.setVisibility(View.VISIBLE);
								login.setText("重新获取");
							}
						});
					}else{
						List<ToneInfo> toneInfos = crbtRsp.getToneInfos();
						if(toneInfos == null){
							handler.post(new Runnable() {
								@Override
								public void run() {
									tvMyRing.setText("获取出错");
									login.setVisibility(View.VISIBLE);
									login.setText("重新获取");
								}
							});
						} else {
							for(int i = 0; i < toneInfos.size(); i++) {
								LogUtil.error("tone name ：" + toneInfos.get(i).getToneName());
								// A final copy so the posted runnable can capture the name for
								// this iteration.
								final String toneName = toneInfos.get(i).getToneName();
								if(toneName != null){
									handler.post(new Runnable() {
										@Override
										public void run() {
											tvMyRing.setText(toneName);
											login.setVisibility(View.GONE);
										}
									});
								} else {
									handler.post(new Runnable() {
										@Override
										public void run() {
											tvMyRing.setText("尚未设置彩铃");
											login.setText("快去设置");
											login.setVisibility(View.VISIBLE);

										}
									});
								}
							}
						}
					}
				}
			}).start();
		} else {
			LogUtil.error("用户信息为空");
		}
		
		
	}

	/**
	 * Opens the settings dialog with mode 2; the handler is passed along with it.
	 */
	private void becomeCTVIP() {
		RingToneDialogCT dialogDianxin = new RingToneDialogCT(
				RingSetActivity.this, null, 2,
				handler);
		dialogDianxin.buildSettingDialog();
	}

	/**
	 * A "000000" result shows a success toast and sends 100032, which hides the label and fetches
	 * the tone through ringMyCM; any other code shows a failure toast and sends 100033. A null
	 * result sends 100033 with no toast.
	 */
	private void becomeCMVip() {
		UserManagerInterface.openMemberByNet(this, false,
				new CMMusicCallback<Result>() {

					@Override
					public void operationResult(final Result result) {
						if (result != null) {
							final String msg = result.getResMsg();
							final String resCode = result.getResCode();

							LogUtil.error("resMsg=" + msg + ";resCode="
									+ resCode);
							// The toast and message run from a runnable posted to the handler
							// rather than directly in the SDK callback.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (resCode.equals("000000")) {
										// 开通成功
										ToolsUtil.makeToast(RingSetActivity.this, "开通成功");
										handler.sendEmptyMessage(100032);
									} else {
										// 开通失败
										ToolsUtil.makeToast(RingSetActivity.this, "开通失败");
										handler.sendEmptyMessage(100033);
									}
								}
							});
						} else {
							// 调用接口出错
							handler.sendEmptyMessage(100033);
						}
					}
				});
	}

	/**
	 * The token header always comes first, followed by one header per map entry in keySet order; a
	 * null map yields only the token. userInfo must be non-null here, and a "token" key in the map
	 * adds a second token header.
	 */
	public Header[] createBaseHeader(Map<String, String> param, Context context) {
		List<Header> listHeader = new ArrayList<Header>();
		Header tokenHeader = new BasicHeader("token",
				userInfo.getToken());
		listHeader.add(tokenHeader);
		if (param != null) {
			Set<String> set = param.keySet();
			for (String key : set) {
				Header header = new BasicHeader(key, param.get(key));
				listHeader.add(header);
			}
		}
		Header[] headers = new Header[listHeader.size()];
		return listHeader.toArray(headers);
	}

}
