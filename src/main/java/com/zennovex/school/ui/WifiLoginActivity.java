/*
 * Runs the broadband Wi-Fi login screen, which shows either a login form or a logged-in panel
 * depending on a cached state string. The login button opens a waiting dialog and starts a network
 * check reporting to dialNumHandler; when a login is needed, doLogin calls Login.userlogin, and
 * loginHandler then caches the state, start time and account and starts NetStateService. Logout
 * goes through LoginOut and loginOutHandler, which clears the state and stops the service. Every
 * path ends in refreshPage, which reads the same LocalPreferences keys, swaps the panels and runs
 * a once-per-second elapsed-time ticker while logged in.
 */
package com.zennovex.school.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatra.gather.base.BaseGatherActivity;
import com.solnezo.MobelWlan.CheckNetwork;
import com.solnezo.MobelWlan.Login;
import com.solnezo.MobelWlan.LoginOut;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.DateUtil;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.LocalPreferences;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.common.event.EventObserver;
import com.zennovex.school.ui.service.NetStateService;
import com.zennovex.school.util.ClickEventUpload;
import com.zennovex.school.widget.ClearEditText;
import com.zennovex.school.widget.CommonDialog;
import com.zennovex.school.widget.DialogUtil;

import java.util.Date;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 宽带登录
 * 
 */
public class WifiLoginActivity extends BaseGatherActivity {

	private ClearEditText accountEdit;
	private ClearEditText pwdEdit;
	private CheckBox remenberPwd;
	private Button loginBtn;
	private Button loginOutBtn;
	private Context context;
	/**
	 * Cache key for the login state; the value is WIFI_LOGIN_STATE_SUCCESS when logged in and an
	 * empty string otherwise, and refreshPage compares against it to pick the panel.
	 */
	private final String WIFI_LOGIN_STATE = "wifi_login_state";

	private Button right_btn;

	public static final String WIFI_LOGIN_STATE_SUCCESS = "wifi_login_state_success";
	private final String WIFI_PWD = "wifi_pwd";
	private final String WIFI_ACCOUNT = "wifi_account";

	/**
	 * Cache key for a millisecond timestamp written by both the login and logout handlers;
	 * getTimeStr() subtracts it from the current time to show how long the user has been online.
	 */
	public static final String WIFI_LOGIN_TIME = "wifi_login_time";
	private CheckNetwork checkNetWork;
	private ImageView animationView;
	private AnimationDrawable animationDrawable;// 动画
	/**
	 * Guards the ticker thread started in refreshPage: it is set true when the thread starts so
	 * repeated refreshPage calls spawn no second thread, and set false (logged-out branch,
	 * onDestroy) so the loop exits.
	 */
	private boolean isRun = false;
	private TextView loginedNameTxt;
	private TextView onLineTimeTxt;

	private View loginLayout;
	private View loginOutLayout;
	/**
	 * Waiting dialog shared by the buttons and the handlers; it is replaced on each button press,
	 * and each outcome handler closes it if it is set.
	 */
	private CommonDialog waitingDailog;
	private View checkBoxParentView;
	/**
	 * Handles the check started by the login button, reading the state held by checkNetWork; most
	 * outcomes show a toast and close the dialog, the online state caches success, and refreshPage
	 * runs after every message.
	 */
	private Handler dialNumHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (checkNetWork.getNetState()) {
			case CheckNetwork.STATE_IDLE:
				if (waitingDailog != null) {
					waitingDailog.closeDialog();
				}
				break;
			case 1:
				break;
			case 2:
				break;
			case CheckNetwork.STATE_TIMEOUT:
				Toast.makeText(context, "连接超时,请连接电信wifi后重试", Toast.LENGTH_LONG)
						.show();
				if (waitingDailog != null) {
					waitingDailog.closeDialog();
				}
				break;
			case CheckNetwork.STATE_NO_WIFI:
				Toast.makeText(context, "wifi未连接", Toast.LENGTH_LONG).show();
				if (waitingDailog != null) {
					waitingDailog.closeDialog();
				}
				break;
			// The dialog stays open here, because either doLogin (on empty input) or loginHandler
			// (on a login result) closes it.
			case CheckNetwork.STATE_NEED_LOGIN:
				doLogin();
				break;
			case CheckNetwork.STATE_ONLINE:
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_LOGIN_STATE, WIFI_LOGIN_STATE_SUCCESS);
				if (waitingDailog != null) {
					waitingDailog.closeDialog();
				}
				break;
			case CheckNetwork.STATE_OTHER_WIFI:
				Toast.makeText(context, "已经通过其他wifi连接上互联网",
						Toast.LENGTH_LONG).show();
				if (waitingDailog != null) {
					waitingDailog.closeDialog();
				}
				break;
			case CheckNetwork.STATE_ERROR:
				Toast.makeText(context, "连接异常", Toast.LENGTH_LONG).show();
				if (waitingDailog != null) {
					waitingDailog.closeDialog();
				}
				break;
			}
			refreshPage();
		};
	};
	/**
	 * Handles the check created in onCreate and only syncs the cached state: online caches
	 * success; no-wifi, need-login, other-wifi and error clear it; idle and timeout leave it
	 * unchanged.
	 */
	private Handler netCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (checkNetWork.getNetState()) {
			case CheckNetwork.STATE_IDLE:
				break;
			case 1:
				break;
			case 2:
				break;
			case CheckNetwork.STATE_TIMEOUT:
				break;
			case CheckNetwork.STATE_NO_WIFI:
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_LOGIN_STATE, "");
				break;
			case CheckNetwork.STATE_NEED_LOGIN:
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_LOGIN_STATE, "");
				break;
			case CheckNetwork.STATE_ONLINE:
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_LOGIN_STATE, WIFI_LOGIN_STATE_SUCCESS);
				break;
			case CheckNetwork.STATE_OTHER_WIFI:
				Toast.makeText(context, "已经通过其他wifi连接上互联网",
						Toast.LENGTH_LONG).show();
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_LOGIN_STATE, "");
				break;
			case CheckNetwork.STATE_ERROR:
				Toast.makeText(context, "连接异常", Toast.LENGTH_LONG).show();
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_LOGIN_STATE, "");
				break;
			}
			refreshPage();
		};
	};
	/**
	 * Receives the result of Login.userlogin by msg.what: 1 caches success, the current time for
	 * the elapsed counter and the typed account, refreshes the page and starts NetStateService; -1
	 * and -2 show toasts; the dialog is closed whatever the code.
	 */
	private Handler loginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_LOGIN_STATE, WIFI_LOGIN_STATE_SUCCESS);
				LocalPreferences.getInstance(context).saveCahceLong(
						WIFI_LOGIN_TIME, System.currentTimeMillis());
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_ACCOUNT, accountEdit.getText().toString());
				refreshPage();
				context.startService(new Intent(context, NetStateService.class));
				break;
			case -1:

				// For -1 and -2 msg.obj must be non-null, since toString is called on it; a blank
				// reason falls back to the generic failure text.
				if (StringUtil.isBlank(msg.obj.toString())) {
					Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "登录失败:" + msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				}
				break;
			case -2:
				// The duration passed is 1, the value of Toast.LENGTH_LONG.
				Toast.makeText(context, msg.obj.toString(), 1).show();
				break;
			default:
				break;
			}
			if(waitingDailog!=null)
			waitingDailog.closeDialog();
		};
	};
	/**
	 * Receives the LoginOut result: 11 clears the cached state, overwrites the stored time,
	 * refreshes the page so the login form returns, and stops NetStateService; -1, -2 and 999999
	 * only show toasts.
	 */
	private Handler loginOutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_LOGIN_STATE, "");
				LocalPreferences.getInstance(context).saveCahceLong(
						WIFI_LOGIN_TIME, System.currentTimeMillis());
				refreshPage();
				context.stopService(new Intent(context, NetStateService.class));
				break;
			case -1:
				Toast.makeText(context, "下线失败", Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(context, "登出时网络超时", Toast.LENGTH_LONG).show();
				break;
			case 999999:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			}
			if(waitingDailog!=null)
			waitingDailog.closeDialog();
		}
	};
	/**
	 * Posted once a second by the ticker thread; it rewrites the elapsed time here because views
	 * may only be changed on the UI thread.
	 */
	private Handler onlineRefreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			onLineTimeTxt.setText(Html.fromHtml(getTimeStr()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_layout);
		context = this;
		// Kept in a field; both network handlers read getNetState() from this instance.
		checkNetWork= new CheckNetwork(this, netCheckHandler);
		initView();
		initListener();
		// Paired with delObserver in onDestroy so the bus stops calling refreshPage for this
		// activity.
		EventBus.getInstance().addObserver("wifi_state_changes", wifiStateChangeObserver);
		ClickEventUpload.uploadEvent(this, ClickEventUpload.WIFI_LOGIN_ACTIVITY);
	}

	public void initListener() {
		// The row around the checkbox flips it, so a tap anywhere on the row toggles
		// remember-password.
		checkBoxParentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				App.playSound(3);
				if (remenberPwd.isChecked()) {
					remenberPwd.setChecked(false);
				} else {
					remenberPwd.setChecked(true);
				}

			}
		});
		findViewById(R.id.title).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						App.playSound(3);
						finish();
					}
				});
		loginBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.playSound(3);
				String account = accountEdit.getText().toString();
				// A non-blank account is cached before any login is tried, so initView restores it
				// next time whether or not remember-password is checked.
				if (!StringUtil.isBlank(account)) {
					LocalPreferences.getInstance(context).saveCacheString(
							WIFI_ACCOUNT, account);
				}
				waitingDailog = DialogUtil.waiting(context);
				// A fresh check reporting to dialNumHandler; the instance is not stored.
				new CheckNetwork(WifiLoginActivity.this, dialNumHandler);
				ClickEventUpload.uploadEvent(context, ClickEventUpload.WIFI_DIAL);
			}
		});
		loginOutBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.playSound(3);
				LoginOut lo = new LoginOut();
				lo.UserLoginOut(context, loginOutHandler);

				waitingDailog = DialogUtil.waiting(context);
			}
		});
		right_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The usage dialog needs both an app account login and a cached Wi-Fi success
				// state; otherwise a toast explains which is missing.
				if (!new AccountTool(context).isLogin()) {
					Toast.makeText(context, "您还没登录", Toast.LENGTH_LONG).show();
				} else {
					String state = LocalPreferences.getInstance(context)
							.getCacheString(WIFI_LOGIN_STATE);
					if (WIFI_LOGIN_STATE_SUCCESS.equals(state)) {
						final CommonDialog commonDialog = new CommonDialog(
								context, R.layout.wifi_info_dialog,
								R.style.MyDialog) {
							@Override
							public void initListener() {
								Button okBtn = (Button) findViewById(R.id.ok);
								okBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										closeDialog();
									}
								});
							}
						};
						commonDialog.show();
						// Queries the rate service off the main thread, using the STUDENT_MOBILE
						// value from AccountTool and the current time formatted by
						// DateUtil.yymmddhhmmss1; the callback fills the dialog.
						AsyncUtil.goAsync(new Callable<String>() {

							@Override
							public String call() throws Exception {
								return new String(
										HttpUtil
												.getBytes("http://"+com.zennovex.school.Config.SERVER_IP+":8080/rate_query/Interview?phone="
														+ new AccountTool(
																WifiLoginActivity.this)
																.getString(
																		"STUDENT_MOBILE",
																		"")
														+ "&date="
														+ DateUtil.yymmddhhmmss1
																.format(new Date(
																		System.currentTimeMillis()))));
							}
						}, new Callback<String>() {

							@Override
							public void onHandle(String param) {
								// Expects a JSON array whose first element has a "data" object
								// holding minute counts as strings under CumulationTotall,
								// CumulationAlready and CumulationLeft, each formatted by
								// getTimeStr(long); any parse error lands in the catch, which puts
								// a no-data text in totalTime and still swaps the progress layout
								// for the info layout.
								try {
									JSONObject obj = new JSONArray(param)
											.getJSONObject(0).getJSONObject(
													"data");
									((TextView) commonDialog
											.findViewById(R.id.totalTime))
											.setText("总时长:"
													+ Html.fromHtml(getTimeStr(Long.valueOf(obj.getString("CumulationTotall")))));
									((TextView) commonDialog
											.findViewById(R.id.onlineTime))
											.setText("在线时长:"
													+ Html.fromHtml(getTimeStr(Long.valueOf(obj.getString("CumulationAlready")))));
									((TextView) commonDialog
											.findViewById(R.id.leaveTime))
											.setText("剩余时长:"
													+ Html.fromHtml(getTimeStr(Long.valueOf(obj.getString("CumulationLeft")))));
									commonDialog.findViewById(R.id.infoLayout)
											.setVisibility(View.VISIBLE);
									commonDialog.findViewById(R.id.proLayout)
											.setVisibility(View.INVISIBLE);
								} catch (Exception e) {
									((TextView) commonDialog
											.findViewById(R.id.totalTime))
											.setText("没有获取到数据");
									commonDialog.findViewById(R.id.infoLayout)
											.setVisibility(View.VISIBLE);
									commonDialog.findViewById(R.id.proLayout)
											.setVisibility(View.INVISIBLE);
									e.printStackTrace();
								}
							}
						});

					} else {
						Toast.makeText(context, "请先登录wifi", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});

		((TextView) findViewById(R.id.problems)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				// Opens the help page bundled in the app assets.
				intent.putExtra("url", "file:///android_asset/index.html");
				intent.putExtra("title", "拨号帮助");
				startActivity(intent);
			}
		});
	}

	public void initView() {
		accountEdit = (ClearEditText) findViewById(R.id.account);
		pwdEdit = (ClearEditText) findViewById(R.id.pwd);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		loginOutBtn = (Button) findViewById(R.id.loginOutBtn);
		right_btn = (Button) findViewById(R.id.right_btn);
		checkBoxParentView = findViewById(R.id.checkBoxParentView);
		remenberPwd = (CheckBox) findViewById(R.id.checkBox);
		animationView = (ImageView) findViewById(R.id.animation);
		((TextView) findViewById(R.id.title)).setText("上wifi");
		// Prefills from the cache; the password is only there if remember-password was checked at
		// the last login.
		accountEdit.setText(LocalPreferences.getInstance(context).getCacheString(
				WIFI_ACCOUNT));
		pwdEdit.setText(LocalPreferences.getInstance(context).getCacheString(
				WIFI_PWD));

		loginLayout = findViewById(R.id.loginLayout);
		loginOutLayout = findViewById(R.id.loginOutLayout);
		
		loginedNameTxt = (TextView) findViewById(R.id.loginedName);
		onLineTimeTxt = (TextView) findViewById(R.id.onLineTime);

		// Must run after every view above is assigned, since refreshPage touches the layouts,
		// animation view and text views.
		refreshPage();
		((TextView)findViewById(R.id.problems)).setText(Html.fromHtml("拨号帮助"));
	}

	/**
	 * Chooses the panel from the cached state: on success it hides the form, starts the frame
	 * animation, shows the cached account and starts the ticker if none is running; otherwise it
	 * ends the ticker, stops the animation and shows the form with a still image.
	 */
	public void refreshPage() {

		String loginState = LocalPreferences.getInstance(context)
				.getCacheString(WIFI_LOGIN_STATE);
		long loginTime = LocalPreferences.getInstance(context).getCacheLong(
				WIFI_LOGIN_TIME);
		if (LocalPreferences.getInstance(context).getCacheString(WIFI_LOGIN_STATE).equals(WIFI_LOGIN_STATE_SUCCESS) ) {
			loginLayout.setVisibility(View.GONE);
			loginOutLayout.setVisibility(View.VISIBLE);
			
			animationView.setImageResource(R.drawable.wifi_animation_list);
			animationDrawable = (AnimationDrawable) animationView
					.getDrawable();
			animationDrawable.start();
			loginedNameTxt.setText(LocalPreferences.getInstance(context)
					.getCacheString(WIFI_ACCOUNT));
			if (!isRun) {
			isRun = true;
			// Posts to onlineRefreshHandler every 1000 ms until isRun is false, so the loop ends
			// within about a second of logout or onDestroy.
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (isRun) {
						onlineRefreshHandler.sendEmptyMessage(1);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
			}
		} else {
			isRun = false;
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			loginLayout.setVisibility(View.VISIBLE);
			loginOutLayout.setVisibility(View.GONE);
			animationView.setImageResource(R.drawable.wifi2_01);
		}
	}

	/**
	 * Splits a count of minutes into days, hours and minutes; for example, 1500 gives day 1, hour
	 * (1500-1440)/60 = 1 and min 0, so the result is 1天, 1时, 0分. Days and hours are left out when
	 * zero, but minutes are appended when ≥ 0, so 0 yields 0分.
	 */
	public String getTimeStr(long minites) {

		long time = minites;
		long day = time / (24 * 60);
		long hour = (time - day * 24 * 60) / 60;
		long min = (time - day * 24 * 60 - hour * 60);
		StringBuffer str = new StringBuffer();
		if (day > 0) {
			str.append(day + "天");
		}
		if (hour > 0) {
			str.append("<font  color='#ffffff'>"+hour+"</font>时");
		}
		if (min >= 0) {
			str.append("<font   color='#ffffff'>"+min+"</font>分");
		}
		return str.toString();
	}

	/**
	 * Splits the milliseconds since WIFI_LOGIN_TIME into days, hours, minutes and seconds and
	 * leaves out each zero part; for example, 3,725,000 ms gives 1时 2分 5秒, and a gap under one
	 * second returns an empty string.
	 */
	public String getTimeStr() {
		long time = System.currentTimeMillis()
				- LocalPreferences.getInstance(context).getCacheLong(
						WIFI_LOGIN_TIME);
		long day = time / (24 * 60 * 60 * 1000);
		long hour = (time - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
		long min = (time - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000)
				/ (60 * 1000);
		long sec = (time - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000;
		StringBuffer str = new StringBuffer();
		if (day > 0) {
			str.append(day + "天");
		}
		if (hour > 0) {
			str.append("<font  color='#ffffff'>"+hour+"</font>"+"时");
		}
		if (min > 0) {
			str.append("<font   color='#ffffff'>"+min+"</font>"+"分");
		}
		if (sec > 0) {
			str.append("<font  color='#0ccba2'>"+sec+"</font>"+"秒");
		}
		return str.toString();
	}

	@Override
	protected void onDestroy() {
		// Clearing isRun lets the ticker thread exit instead of posting to a destroyed screen.
		isRun = false;
		EventBus.getInstance().delObserver(wifiStateChangeObserver);
		super.onDestroy();
	}
	
	/**
	 * Called when the check reports that a login is needed; it needs a non-empty account and
	 * password. With remember checked it caches both; without, it blanks the cached password but
	 * keeps the account that the button already saved.
	 */
	private void doLogin() {
		String account = accountEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		if (account != null && !"".equals(account) && pwd != null
				&& !"".equals(pwd)) {
			if (remenberPwd.isChecked()) {
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_ACCOUNT, account);
				LocalPreferences.getInstance(context).saveCacheString(WIFI_PWD,
						pwd);
			} else {
				LocalPreferences.getInstance(context).saveCacheString(WIFI_PWD,
						"");
			}
			Login login = new Login();
			login.userlogin(account, pwd, context, loginHandler);
		} else {
			// The dialog opened by the login button is closed here, because no login handler will
			// run.
			Toast.makeText(context, "账号和密码不能为空", Toast.LENGTH_SHORT).show();
			if (waitingDailog != null) {
				waitingDailog.closeDialog();
			}
		}
	}
	
	/**
	 * Any wifi_state_changes event re-runs refreshPage so the panel follows the cached state.
	 */
	EventObserver wifiStateChangeObserver = new EventObserver() {
		@Override
		public void update(Object args) {
			refreshPage();
		}
	};
}
