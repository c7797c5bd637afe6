/*
 * Shows the stored user's number and membership state and links to downloads, favorites, ring
 * settings, feedback, help and a customer-service call. A Handler built in onCreate is where most
 * view changes happen: the worker thread, HTTP callbacks and the login and ring-tone dialogs send
 * it message codes, and each code decides whether the login button or the vip view shows and what
 * the button says. getUserData reads the stored user, then isVIP picks a check by the type
 * ToolsUtil.moibleType returns for the mobile number: isCMVip asks the music SDK on a background
 * thread, isCTVIP posts to an HTTP service. The button's text then decides what a click does.
 */
package com.talnevio.ring.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.dialog.LoginDialog;
import com.talnevio.ring.dialog.RingToneDialogCT;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.util.ImageUtilHead;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.PhoneMsgUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.talnevio.ring.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManagerActivity extends ParentActivity{
	private TextView userId;
	private TextView login;
	private TextView vip;
	private LinearLayout myDownload;
	private LinearLayout myLove;
	private LinearLayout ringSet;
	private LinearLayout feedback;
	private LinearLayout serviceHelp;
	private LinearLayout dial;
	private Handler handler;
	private UserInfo userInfo;
	private PhoneMsgUtil util;
	private CircleImageView userHeadImg;
	private UserShared helper;
	private boolean isOnCreate = true;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "activity_user_manager"));
		// Initialised before the handler's 1200 case can call display.
		ImageUtilHead.init(this);
		initObj(this);
		helper = new UserShared(this);
		util = new PhoneMsgUtil(this);
		// Runs on the main thread, so the background work in isCMVip and the SDK callback hand
		// their results here instead of touching views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 1200 carries an image address in msg.obj and loads it into the round head view,
				// with main_user_icon passed for both fallback images.
				case 1200:
					if (msg.obj.toString() != null) {
						ImageUtilHead.display(msg.obj.toString(), userHeadImg, MResource.getIdByName(UserManagerActivity.this, "drawable", "main_user_icon"), MResource.getIdByName(UserManagerActivity.this, "drawable", "main_user_icon"));
					}
					break;
				// 100000 tears the app down: cancels notification 12138, pops every activity
				// through screenManager and stops the shared player.
				case 100000:
					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					nm.cancel(12138);
					screenManager.popAllActivity();
					LoginConstants.getPlayer(UserManagerActivity.this).stopPlay();
					break;
				// 100032 and 100030 show the vip view in place of the button; 100031, 100081 and
				// 100034 hide vip and relabel the button, which changes what its click does.
				case 100032:
					login.setVisibility(View.GONE);
					vip.setVisibility(View.VISIBLE);
					break;
				case 100031:
					vip.setVisibility(View.GONE);
					login.setVisibility(View.VISIBLE);
					login.setText("开通VIP");
					
					break;
				// 100010 arrives after a login; getUserData re-reads the stored user and re-runs
				// the membership check.
				case 100010:
					ToolsUtil.makeToast(UserManagerActivity.this, "登录成功");
					getUserData();
					break;
				case 100070:
					isVIP();
					break;
				case 100030:
					login.setVisibility(View.GONE);
					vip.setVisibility(View.VISIBLE);
					break;
				case 100081:
					vip.setVisibility(View.GONE);
					login.setVisibility(View.VISIBLE);
					login.setText("开通彩铃");
					break;
				case 100034:
					vip.setVisibility(View.GONE);
					login.setVisibility(View.VISIBLE);
					login.setText("重新获取");
					break;
				// 100033 hides vip but leaves the button's text and visibility as they were.
				case 100033:
					vip.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			};
		};
		userId = (TextView) findViewById(MResource.getIdByName(this, "id", "userId"));
		userId.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the login dialog only while no user is stored; the dialog gets this
				// handler to report back.
				if (userInfo == null) {
					LoginDialog dialog = new LoginDialog(UserManagerActivity.this, helper.queryUserInfo(), handler);
					dialog.buildSettingDialog(userId);
				}
			}
		});
		
		vip = (TextView) findViewById(MResource.getIdByName(this, "id", "vip"));
		
		myDownload = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "myDownload"));
		myDownload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserManagerActivity.this, DownManagerActivity.class));
				
			}
		});
		
		myLove  = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "myLove"));
		myLove.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserManagerActivity.this, LoveManagerActivity.class));
			}
		});
		ringSet = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "ringSet"));
		ringSet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserManagerActivity.this, RingSetActivity.class));
				
			}
		});
		login = (TextView) findViewById(MResource.getIdByName(this, "id", "login"));
		login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label is the state and must match setText exactly: "tap to log in" opens
				// LoginDialog, "open VIP" dispatches by number type (0 to becomeCMVip, 2 to
				// becomeCTVIP), "open ring tone" shows RingToneDialogCT in mode 3, "fetch again"
				// reruns isVIP, and "go set" asks TabLayoutActivity to switch to its first tab.
				if ("点击登录".equals(login.getText().toString())) {
					LoginDialog dialog = new LoginDialog(UserManagerActivity.this, helper.queryUserInfo(), handler);
					dialog.buildSettingDialog(login);
				} else if ("开通VIP".equals(login.getText().toString())) {
					// The "open VIP" label is set only by code 100031, which isCTVIP sends after
					// finding a stored user, so userInfo is set here.
					int type = ToolsUtil.moibleType(userInfo.getMobile());
					switch (type) {
					case 0:
						becomeCMVip();
						break;
					case 2:
						becomeCTVIP();
						break;
					default:
						break;
					}
				} else if ("开通彩铃".equals(login.getText().toString())) {
					RingToneDialogCT dialog = new RingToneDialogCT(UserManagerActivity.this, null, 3, handler);
					dialog.buildSettingDialog();
				} else if ("重新获取".equals(login.getText().toString())) {
					isVIP();
				} else if ("快去设置".equals(login.getText().toString())) {
					sendBroadcast(new Intent("com.talnevio.changeToRingBoxActivity"));
				}
			}
		});
		feedback = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "feedback"));
		feedback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserManagerActivity.this, FeedbackActivity.class));
			}
		});
		serviceHelp = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "serviceHelp"));
		serviceHelp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserManagerActivity.this, ServiceHelpActivity.class));
			}
		});
		dial = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "dial"));
		dial.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 拨打客服电话
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "4000000000"));
				// ACTION_CALL dials at once instead of opening the dialer and needs the call-phone
				// permission; NEW_TASK is set on the intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
	
				
			}
		});
		// Runs last in onCreate, once userId, login and vip are bound.
		getUserData();
	}
	
	/**
	 * 获取用户数据
	 */
	public void getUserData() {
		// Re-read from UserShared on every call, so it picks up a login made in the dialog. An
		// empty mobile shows the unrecognised-user label but still runs isVIP.
		userInfo = helper.queryUserInfo();
		if (userInfo != null) {
			userId.setText(ToolsUtil.isStringNullOrEmpty(userInfo.getMobile()) ? "未识别的用户" : userInfo.getMobile());
			LogUtil.error("用户存在");
			isVIP();
		} else {
			userId.setText("用户未登录");
			login.setText("点击登录");
			login.setVisibility(View.VISIBLE);
			vip.setVisibility(View.GONE);
		}
		isOnCreate = false;
	}
	
	private void isVIP() {
		if (userInfo == null) {
			login.setText("用户未登录");
			login.setVisibility(View.GONE);
		} else {
			// Type 0 goes to the SDK check, 2 to the HTTP check, 1 just hides the button; any
			// other value leaves the views as they are.
			int type = ToolsUtil.moibleType(userInfo.getMobile());
			switch (type) {
			case 0:
				isCMVip();
				break;
			case 1:
				login.setVisibility(View.GONE);
				break;
			case 2:
				isCTVIP();
				break;
			default:
				break;
			}
		}
	}
	
	private void isCMVip() {
		LogUtil.error("ssssss");
		// The SDK call runs off the main thread and answers only through handler codes: a null
		// response sends 100034 (fetch again), resCode 000000 with memLevel "0" or any other
		// resCode sends 100033, and any other memLevel sends 100032.
		new Thread(new Runnable() {
			public void run() {
				GetUserInfoRsp getUserInfoRsp = UserManagerInterface.getUserInfo(UserManagerActivity.this);
				if (getUserInfoRsp != null) {
					String resCode = getUserInfoRsp.getResCode();
					LogUtil.error("resCode=" + resCode);
					String resMsg = getUserInfoRsp.getResMsg();
					LogUtil.error("resMsg=" + resMsg);
					if (resCode.equals("000000")) {
						com.cmsc.cmmusic.common.data.UserInfo userInfoRsp = getUserInfoRsp.getUserInfo();
						String memLevel = userInfoRsp.getMemLevel();
						LogUtil.error("memLevel=" + memLevel);
						String username = userInfoRsp.getUsername();
						LogUtil.error("username=" + username);
						LogUtil.error("VIP 等级 ：" + memLevel);
						if (memLevel.equals("0")) {
							handler.sendEmptyMessage(100033);
						} else {
							
							LogUtil.error("是VIP");
							handler.sendEmptyMessage(100032);
						}
					} else {
						
						handler.sendEmptyMessage(100033);
					}
				} else {
					
					handler.sendEmptyMessage(100034);
				}
			}
		}).start();
	}
	
	/**
	 * 判断是否为彩铃VIP
	 */
	private void isCTVIP() {
		// The token header is collected in a list and copied into the Header[] that finalHttp.post
		// takes.
		List<Header> listHeader = new ArrayList<Header>();
		listHeader.add(new BasicHeader("token", userInfo.getToken()));
		Header[] headers = new Header[listHeader.size()];
		listHeader.toArray(headers);
		LogUtil.error(headers[0].getName());
		String url = "http://iface.example/service/ring/isVIP2";
		finalHttp.post(url, headers, new AjaxParams(), null, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				LogUtil.error("isCTVIP()=" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					// Only code S001 counts; its message is itself a JSON string. pkg 0000 with
					// vip 0000 sends 100030 (show vip), pkg 0000 with another vip sends 100031
					// (open VIP), any other pkg sends 100081 (open ring tone). Any other code,
					// unparsable JSON or a network failure sends 100034.
					if ("S001".equals(code)) {
						JSONObject jsonObject1 = new JSONObject(message);
						String vip = jsonObject1.getString("vip");
						String pkg = jsonObject1.getString("pkg");
						if ("0000".equals(pkg)) {
							
							if ("0000".equals(vip)) {
								handler.sendEmptyMessage(100030);
							} else {
								handler.sendEmptyMessage(100031);
							}
						} else {
							handler.sendEmptyMessage(100081);
						}
					} else {
						handler.sendEmptyMessage(100034);
					}

				} catch (JSONException e) {
					handler.sendEmptyMessage(100034);
				}
			}

			@Override
			public void onFailure(String url, int errorNo, String strMsg) {
				LogUtil.error("onFailure=" + strMsg);
				handler.sendEmptyMessage(100034);
			}
		});
	}
	
	/**
	 * 获取彩铃开通VIP
	 */
	private void becomeCTVIP() {
		// Mode 2 of RingToneDialogCT, where the ring-tone button uses mode 3; the dialog reports
		// through the same handler.
		RingToneDialogCT dialogDianxin = new RingToneDialogCT(this, null, 2, handler);
		dialogDianxin.buildSettingDialog();
	}
	
	/**
	 * 获取彩音VIP
	 */
	private void becomeCMVip() {
		// The result goes through handler.post so the toasts run on the main thread; resCode
		// 000000 sends 100032, any other code or a null result sends 100033.
		UserManagerInterface.openMemberByNet(this, false, new CMMusicCallback<Result>() {
			@Override
			public void operationResult(Result result) {
				if (result != null) {
					String resMsg = result.getResMsg();
					final String resCode = result.getResCode();
					LogUtil.error("resMsg=" + resMsg + ";resCode=" + resCode);
					handler.post(new Runnable() {
						public void run() {
							if (resCode.equals("000000")) {
								
								ToolsUtil.makeToast(UserManagerActivity.this, "开通成功");
								handler.sendEmptyMessage(100032);
							} else {
								
								ToolsUtil.makeToast(UserManagerActivity.this, "开通失败");
								handler.sendEmptyMessage(100033);
							}
						}
					});
					
				} else {
					
					handler.sendEmptyMessage(100033);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.error("requestCode=" + requestCode);
		LogUtil.error("resultCode=" + resultCode);

	}

	@Override
	protected void onResume() {
		super.onResume();
		sendBroadcast(new Intent("com.talnevio.resetPlaying"));
		
		// Warns only when a user is stored and checkNet returns 0 or -1; checkNet can run twice.
		if (userInfo != null && (util.checkNet() == 0 || util.checkNet() == -1)) {
			ToolsUtil.makeToast(UserManagerActivity.this, "亲~ 网络好像不给力哦！请检查网络");
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as unhandled and skips Activity's own key handling.
		return false;
	}
	
	public Header[] createBaseHeader(Map<String, String> map, Context context) {
		List<Header> list = new ArrayList<Header>();
		// The token header always comes first, followed by one header per map entry in the map's
		// key order; a stored userInfo is required.
		list.add(new BasicHeader("token", userInfo.getToken()));
		if (map != null) {
			Set<String> keySet = map.keySet();
			for (String key : keySet) {
				list.add(new BasicHeader(key, map.get(key)));
			}
		}
		Header[] headers = new Header[list.size()];
		list.toArray(headers);
		return headers;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
