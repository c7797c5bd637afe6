/*
 * Signs a phone into a campus Wi-Fi portal and shows whether it is online. A login click starts a
 * CheckNetwork probe whose result reaches dialNumHandler, which either calls doLogin when the
 * portal needs a sign-in or closes the waiting dialog. Login reports to loginHandler, LoginOut
 * reports to loginOutHandler, and QR scans return through onActivityResult into
 * Login.userCodelogin. Each path records the outcome in LocalPreferences under the
 * wifi_login_state key and then calls refreshPage, which reads that key to swap layouts and to
 * start or stop a once-per-second online-time ticker.
 */
package com.zennovex.school.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrozo.yl.ts.thread.StringUtils;
import com.zaltatra.gather.base.BaseGatherActivity;
import com.zaltatra.gather.common.GatherConfig;
import com.zaltatra.gather.dao.GatherDao;
import com.solnezo.MobelWlan.CheckNetwork;
import com.solnezo.MobelWlan.Login;
import com.solnezo.MobelWlan.LoginOut;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.DateUtil;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.common.LocalPreferences;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.common.event.EventObserver;
import com.zennovex.school.data.DataUtil;
import com.zennovex.school.ui.service.NetStateService;
import com.zennovex.school.util.ClickEventUpload;
import com.zennovex.school.widget.ClearEditText;
import com.zennovex.school.widget.CommonDialog;
import com.zennovex.school.widget.DialogUtil;

import java.util.Date;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiLoginActivity1  extends BaseGatherActivity {
	/**
	 * Both request codes lead to userCodelogin in onActivityResult. Only the SCAN_REQUEST_CODE
	 * branch also shows the scanned text in code_tv, and both scan buttons here start that one.
	 */
	private static final int LOGGED_IN_SCAN_REQUEST_CODE = 4;
	private static final int SCAN_REQUEST_CODE = 3;
	private Context context;
	private ImageView animationView;
	private GatherDao gatherDao;
	private View checkBoxParentView;
	/**
	 * Holds WIFI_LOGIN_STATE_SUCCESS while online and an empty string otherwise, and refreshPage
	 * reads it to choose the layout.
	 */
	private final String WIFI_LOGIN_STATE = "wifi_login_state";
	public static final String WIFI_LOGIN_STATE_SUCCESS = "wifi_login_state_success";
	/**
	 * Epoch milliseconds of the last successful login, or of the last logout. getTimeStr()
	 * subtracts it from the current time to show how long the phone has been online.
	 */
	public static final String WIFI_LOGIN_TIME = "wifi_login_time";
	private final String WIFI_PWD = "wifi_pwd";
	private final String WIFI_ACCOUNT = "wifi_account";
	
	private TextView code_tv;
	private Button loginBtn, captureBtn, captureBtn2,loginOutBtn,right_btn;
	private ClearEditText accountEdit, pwdEdit;
	private CheckBox remenberPwd;
	private View loginLayout;
	private View loginOutLayout;
	private TextView loginedNameTxt;
	private TextView onLineTimeTxt;
	private TextView servicesDialTxt;
	/**
	 * Gates the ticker thread: refreshPage sets it true when online and false otherwise, and
	 * onDestroy clears it. The loop checks it on each pass, so the thread ends within about one
	 * second of it being cleared.
	 */
	private boolean isRun = false;
	
	/**
	 * The probe created in onCreate. Both handlers read the network state from this field.
	 */
	private CheckNetwork checkNetWork;
	/**
	 * Modal shown while a probe, login or logout is in progress. Each handler path that ends the
	 * operation closes it, with a null check because a handler can run before any click has
	 * created it.
	 */
	private CommonDialog waitingDailog;
	/**
	 * 点击登录后,根据检测到的网络状态决定是否登录
	 */
	private Handler dialNumHandler =  new Handler(){
		public void handleMessage(Message m) {
			// STATE_NEED_LOGIN is the one case that leaves the dialog open, because doLogin
			// carries on and loginHandler closes it. STATE_ONLINE marks success without calling
			// Login and without resetting the login time.
			switch (checkNetWork.getNetState()) {
			case CheckNetwork.STATE_IDLE:
				if(waitingDailog != null){
					waitingDailog.closeDialog();
				}
				break;
			case CheckNetwork.STATE_TIMEOUT:
				Toast.makeText(context, "连接超时,请连接电信wifi后重试", 1).show();
				if(waitingDailog != null){
					waitingDailog.closeDialog();
				}
				break;
			case CheckNetwork.STATE_NO_WIFI:
				Toast.makeText(context,"wifi未连接", 1).show();
				if(waitingDailog != null){
					waitingDailog.closeDialog();
				}
				break;
			case CheckNetwork.STATE_NEED_LOGIN:
				doLogin();
				break;
			case CheckNetwork.STATE_ONLINE:
				LocalPreferences.getInstance(context).saveCacheString(WIFI_LOGIN_STATE, WIFI_LOGIN_STATE_SUCCESS);
				if(waitingDailog != null){
					waitingDailog.closeDialog();
				}
				break;
			case CheckNetwork.STATE_OTHER_WIFI:
				Toast.makeText(context,"已经通过其他wifi连接上互联网", 1).show();
				if(waitingDailog != null){
					waitingDailog.closeDialog();
				}
				break;
			case CheckNetwork.STATE_ERROR:
				Toast.makeText(context, "连接异常", 1).show();
				if(waitingDailog != null){
					waitingDailog.closeDialog();
				}
				break;
			default:
				break;
			}
			// Runs for every state. After NEED_LOGIN the stored state is still unchanged, so the
			// page stays on the login layout until loginHandler reports.
			refreshPage();
		};
	};
	
	/**
	 * 检测当前网络状态
	 */
	private Handler netCheckHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Start-up check. Every outcome except ONLINE clears the stored flag, so a success
			// left over from an earlier session cannot keep the logged-in layout. TIMEOUT and IDLE
			// fall to default and leave the flag as it was.
			switch (checkNetWork.getNetState()) {
			case CheckNetwork.STATE_NO_WIFI:
				LocalPreferences.getInstance(context).saveCacheString(WIFI_LOGIN_STATE, "");
				break;
			case CheckNetwork.STATE_NEED_LOGIN:
				LocalPreferences.getInstance(context).saveCacheString(WIFI_LOGIN_STATE, "");
				break;
			case CheckNetwork.STATE_ONLINE:
				LocalPreferences.getInstance(context).saveCacheString(WIFI_LOGIN_STATE, WIFI_LOGIN_STATE_SUCCESS);
				break;
			case CheckNetwork.STATE_OTHER_WIFI:
				Toast.makeText(context,"已经通过其他wifi连接上互联网", 1).show();
				LocalPreferences.getInstance(context).saveCacheString(WIFI_LOGIN_STATE, "");
				break;
			case CheckNetwork.STATE_ERROR:
				Toast.makeText(context, "连接异常", 1).show();
				LocalPreferences.getInstance(context).saveCacheString(WIFI_LOGIN_STATE, "");
				break;
			default:
				break;
			}
			refreshPage();
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutwifi);
		context = this;
		
		// 网络检测
		checkNetWork = new CheckNetwork(this,netCheckHandler);
		initView();
		initListener();
		// Paired with delObserver in onDestroy, so the bus stops notifying this activity once it
		// is destroyed.
		EventBus.getInstance().addObserver("wifi_state_changes", wifiStateChangeObserver);
		ClickEventUpload.uploadEvent(this, ClickEventUpload.WIFI_LOGIN_ACTIVITY);
	}
	public void initListener() {
		// The whole row toggles the checkbox, so a tap anywhere on it flips the remember-password
		// choice.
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
		findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				App.playSound(3);
				finish();
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 App.playSound(3);
				 glog(1L,1010101L, 0);
				 String account = WifiLoginActivity1.this.accountEdit.getText().toString();
				 // A non-blank account is cached before any login is tried, so the field refills
				 // next time. A blank entry leaves the earlier cached value in place.
				 GatherConfig.setEXT1_S(account);
				 if(!StringUtil.isBlank(account)){
					 LocalPreferences.getInstance(context).saveCacheString(WIFI_ACCOUNT, account);
				 }
				waitingDailog = DialogUtil.waiting(context);
				// A new probe is made for each click and is not kept. Its result is delivered to
				// dialNumHandler.
				new CheckNetwork(WifiLoginActivity1.this,dialNumHandler);
				ClickEventUpload.uploadEvent(context, ClickEventUpload.WIFI_DIAL);
			}
		});
		captureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 App.playSound(3);
				 glog(1L,1010101L, 0);
				 String account = WifiLoginActivity1.this.accountEdit.getText().toString();
				 GatherConfig.setEXT1_S(account);
				 if(!StringUtil.isBlank(account)){
					 LocalPreferences.getInstance(context).saveCacheString(WIFI_ACCOUNT, account);
				 }
				 // No credential check happens here. Whether account and password are filled is
				 // checked only when the scan result returns.
				 Intent intent = new Intent(WifiLoginActivity1.this,CaptureActivity.class);
				 startActivityForResult(intent, SCAN_REQUEST_CODE);
			}
		});
		captureBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.playSound(3);
				 glog(1L,1010101L, 0);
				 String account = WifiLoginActivity1.this.accountEdit.getText().toString();
				 GatherConfig.setEXT1_S(account);
				 if(!StringUtil.isBlank(account)){
					 LocalPreferences.getInstance(context).saveCacheString(WIFI_ACCOUNT, account);
				 }
				 Intent intent = new Intent(WifiLoginActivity1.this,CaptureActivity.class);
				 startActivityForResult(intent, SCAN_REQUEST_CODE);
			}
		});
		loginOutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.playSound(3);
				 glog(1L,1010101L, 0);

				// The result arrives in loginOutHandler, which also closes this dialog.
				new  LoginOut().UserLoginOut(WifiLoginActivity1.this, loginOutHandler);
				waitingDailog = DialogUtil.waiting(context);
			}
		});
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three gates come before the query: the app account must be logged in, the stored
				// Wi-Fi flag must be success, and the stored mobile number must start with one of
				// five prefixes. For example, a number beginning with 189 passes, while one
				// beginning with 138 gets the unsupported-number toast.
				boolean isLogin = new AccountTool(context).isLogin();
				if(!isLogin){
					Toast.makeText(context, "您还没登录", 1).show();
				}else{
					String login_state = LocalPreferences.getInstance(context).getCacheString(WIFI_LOGIN_STATE);
					if(!WIFI_LOGIN_STATE_SUCCESS.equals(login_state)){
						Toast.makeText(context, "请先登录wifi", 1).show();
					}else{
						String mobel = new AccountTool(WifiLoginActivity1.this).getString("STUDENT_MOBILE", "");
						if(
								mobel.startsWith("181") ||
								mobel.startsWith("180") ||
								mobel.startsWith("153") ||
								mobel.startsWith("133") ||
								mobel.startsWith("189")){
							Toast.makeText(context, "正在获取剩余时长", 1).show();
							AsyncUtil.goAsync(new Callable<String>() {
								@Override
								public String call() throws Exception {
									// Runs off the main thread through AsyncUtil. The date
									// parameter is the current time formatted by
									// DateUtil.yymmddhhmmss1, and the reply bytes are decoded as
									// GBK.
									String url = "http://"+com.zennovex.school.Config.SERVER_IP+":8888/rate_query/FlowQueryServlet?phone=" + new AccountTool(WifiLoginActivity1.this).getString("STUDENT_MOBILE", "")
											+ "&date=" + DateUtil.yymmddhhmmss1.format(new Date(System.currentTimeMillis()));
									return new String(HttpUtil.getBytes(url),"GBK");
								}
							}, new com.zennovex.school.async.Callback<String>() {
								@Override
								public void onHandle(String param) {
									try {
										// Expects a reply shaped like
										// {"data":{"code":1,"msg":...}}. A reply that does not
										// parse this way throws into the catch, which writes the
										// failure text into totalTime. A non-1 code only shows a
										// toast.
										JSONObject obj = new JSONObject(param);
										obj = obj.getJSONObject("data");
										int code = obj.getInt("code");
										if(code == 1){
											String msg = obj.getString("msg");
											((TextView)findViewById(R.id.searchresult)).setText("拨号成功\n" + msg);
											findViewById(R.id.proLayout).setVisibility(View.VISIBLE);
										}else{
											Log.e("result", "查询失败");
											Toast.makeText(context, "查询失败，请重试", 1).show();
										}
									} catch (Exception e) {
										((TextView)findViewById(R.id.totalTime)).setText("获取数据失败");
										findViewById(R.id.proLayout).setVisibility(View.VISIBLE);
										e.printStackTrace();
									}
								}
							});
						}else{
							Toast.makeText(context, "查询功能暂时只支持中国电信号码", 1).show();
						}
					}
				}
			}
		});

		((TextView)findViewById(R.id.problems)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,WebViewActivity.class);
				intent.putExtra("title", "拨号帮助");
				intent.putExtra("url", "http://down.example/m_bhbz.html");
				startActivity(intent);
			}
		});

		servicesDialTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks for confirmation before dialling. The positive button fires the CALL action
				// directly, so the call starts without the dialer screen and needs the call-phone
				// permission.
				final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setIcon(getResources().getDrawable(R.drawable.home_listview_item_icon));
				alertDialog.setTitle("客服热线");
				alertDialog.setMessage("\n是否拨打客服电话10000?\n");
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent("android.intent.action.CALL");
						Uri data = Uri.parse("tel:10000");
						intent.setData(data);
						startActivity(intent);
					}
				});
				alertDialog.show();
			}
		});
	}

	public void initView() {
		gatherDao = new GatherDao(this);
		accountEdit = (ClearEditText) findViewById(R.id.account);
		pwdEdit = (ClearEditText) findViewById(R.id.pwd);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		captureBtn = (Button) findViewById(R.id.captureBtn);
		captureBtn2 = (Button) findViewById(R.id.captureBtn2);
		loginOutBtn = (Button) findViewById(R.id.loginOutBtn);
		right_btn = (Button) findViewById(R.id.right_btn);
		
		checkBoxParentView = findViewById(R.id.checkBoxParentView);
		remenberPwd = (CheckBox) findViewById(R.id.checkBox);
		
		animationView = (ImageView) findViewById(R.id.animation);
		
		code_tv = (TextView) findViewById(R.id.code_tv);
		servicesDialTxt = (TextView) findViewById(R.id.services_dial);
		
		
		((TextView)findViewById(R.id.title)).setText("上WiFi");

		// Prefills from the cache. The password is present only if remember was checked at the
		// last login, because doLogin stores an empty password otherwise.
		accountEdit.setText(LocalPreferences.getInstance(context).getCacheString(WIFI_ACCOUNT));
		pwdEdit.setText(LocalPreferences.getInstance(context).getCacheString(WIFI_PWD));
		loginLayout = findViewById(R.id.loginLayout);
		loginOutLayout = findViewById(R.id.loginOutLayout);
		loginedNameTxt = (TextView) findViewById(R.id.loginedName);
		onLineTimeTxt = (TextView) findViewById(R.id.onLineTime);
		right_btn.setText("查询时长");
		right_btn.setVisibility(View.VISIBLE);
		// Placed after the layout and text lookups, because refreshPage uses loginLayout,
		// loginOutLayout, loginedNameTxt and animationView.
		refreshPage();
		((TextView)findViewById(R.id.problems)).setText(Html.fromHtml("拨号帮助"));
		servicesDialTxt.setText(Html.fromHtml("<u>客服电话:10000</u>"));
	}

	public void refreshPage(){
		String login_state = LocalPreferences.getInstance(context).getCacheString(WIFI_LOGIN_STATE);
		long login_time = LocalPreferences.getInstance(context).getCacheLong(WIFI_LOGIN_TIME);
		// Logged-in branch: shows the logged-out-button layout, runs the Wi-Fi animation and shows
		// the cached account name.
		if (LocalPreferences.getInstance(context).getCacheString(WIFI_LOGIN_STATE).equals(WIFI_LOGIN_STATE_SUCCESS)) {
			loginLayout.setVisibility(View.GONE);
			loginOutLayout.setVisibility(View.VISIBLE);
			animationView.setImageResource(R.drawable.wifi_animation_list);
			animationDrawable = (AnimationDrawable) animationView.getDrawable();
			animationDrawable.start();
			loginedNameTxt.setText(LocalPreferences.getInstance(context).getCacheString(WIFI_ACCOUNT));
			// The flag stops a second ticker thread from starting when refreshPage runs again
			// while still online.
			if(!isRun){
			isRun = true;
			// 每秒刷新一次在线时长
			new Thread(new Runnable(){
				public void run() {
					while(isRun){
						// The worker thread cannot touch views, so it posts a message and
						// onlineRefreshHandler updates the text on the main thread.
						onlineRefreshHandler.sendEmptyMessage(1);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
			}).start();
			}
			// The banner is re-fetched on each refresh while online.
			getWifiImageInfo();
		} else {
			// Clearing the flag ends the ticker loop on its next pass. The animation is stopped
			// only if one was started earlier.
			isRun = false;
			if(animationDrawable != null && animationDrawable.isRunning()){
				animationDrawable.stop();
			}
			loginLayout.setVisibility(View.VISIBLE);
			loginOutLayout.setVisibility(View.GONE);
			animationView.setImageResource(R.drawable.wifi2_01);
		}
	}
	
	/**
	 * Splits a count of minutes into days, hours and minutes, as HTML for Html.fromHtml. Minutes
	 * are always appended, even when zero. For example, 1505 gives 1505/1440 = 1 day, 65/60 = 1
	 * hour and 5 minutes, shown as 1天1时5分.
	 */
	public String getTimeStr(long minites){
		long hour = 60;
		long day = hour*24;
		long _day = minites/day;
		long _hour = (minites-_day*day)/hour;
		long _min = minites-_day*day-_hour*hour;
		StringBuffer str = new StringBuffer();
		if(_day > 0){
			str.append(_day+"天");
		}
		if(_hour>0){
			str.append("<font  color='#ffffff'>"+_hour + "</font>" + "时");
		}
		if(_min >= 0){
			str.append("<font   color='#ffffff'>"+_min + "</font>" + "分");
		}
		return str.toString();
	}
	
	/**
	 * Elapsed milliseconds since WIFI_LOGIN_TIME are split into days, hours, minutes and seconds,
	 * and each unit is appended only when above zero. For example, 3,725,000 ms gives 1 hour,
	 * 125,000 ms left, which is 2 minutes and 5 seconds, shown as 1时2分5秒. Under one second the
	 * result is an empty string.
	 */
	public String getTimeStr(){
		long minites = System.currentTimeMillis() - LocalPreferences.getInstance(context).getCacheLong(WIFI_LOGIN_TIME);
		long sec = 1000;
		long min = sec*60;
		long hour = min*60;
		long day = hour*24;
		long _day = minites/day;
		long _hour = (minites-_day*day)/hour;
		long _min = (minites-_day*day-_hour*hour)/min;
		long _sec = (minites-_day*day-_hour*hour-_min*min)/sec;
		StringBuffer str = new StringBuffer();
		if(_day > 0){
			str.append(_day+"天");
		}
		if(_hour>0){
			str.append("<font  color='#ffffff'>"+_hour + "</font>" + "时");
		}
		if(_min > 0){
			str.append("<font   color='#ffffff'>"+_min + "</font>" + "分");
		}
		if(_sec > 0){
			str.append("<font  color='#0ccba2'>"+_sec + "</font>" + "秒");
		}
		return str.toString();
	}
	
	/**
	 * Called when a wifi_state_changes event is posted, and only redraws the page from the stored
	 * state.
	 */
	EventObserver wifiStateChangeObserver = new EventObserver() {
		@Override
		public void update(Object data) {
			refreshPage();
		}
	};
	@Override
	protected void onDestroy() {
		isRun = false;
		EventBus.getInstance().delObserver(wifiStateChangeObserver);
		super.onDestroy();
	}
	Handler loginHandler = new Handler(){
		public void handleMessage(final android.os.Message msg) {
			// Outcome codes come from Login. Code 1 is success: it stores the flag, the login time
			// and the account, and starts NetStateService. The dialog is closed after the switch
			// for every code, including ones not matched here.
			switch (msg.what) {
			case -1:
				// Expects msg.obj to be set, since toString is called on it before the blank
				// check.
				if(StringUtil.isBlank(msg.obj.toString())){
					Toast.makeText(context,
							"登录失败", 1)
							.show();
				}else{
					Toast.makeText(context,
							"登录失败:" + msg.obj.toString(), 1)
							.show();
				}
				break;

			case -2:
				Toast.makeText(context, msg.obj.toString(), 1).show();
				break;
			case -3:
				Toast.makeText(context, msg.obj.toString(), 1).show();
				break;
			case -4:
				Toast.makeText(context,
						"二维码验证通过，手机端用户下线失败", 1).show();
				refreshPage();
				break;
			case 1:
				LocalPreferences.getInstance(context).saveCacheString(WIFI_LOGIN_STATE, WIFI_LOGIN_STATE_SUCCESS);
				LocalPreferences.getInstance(context).saveCahceLong(WIFI_LOGIN_TIME, System.currentTimeMillis());
				LocalPreferences.getInstance(context).saveCacheString(WIFI_ACCOUNT, accountEdit.getText().toString());
				refreshPage();
				ClickEventUpload.uploadEvent(context, ClickEventUpload.WIFI_DIAL);
				context.startService(new Intent(context,NetStateService.class));
				break;
			case 3:
				Toast.makeText(context,
						"已发送登录消息至PC登录器,移动端WIFI网络已断开.", 1)
						.show();
				refreshPage();
				// Forces the login layout after refreshPage, whatever the stored flag says.
				loginLayout.setVisibility(View.VISIBLE);
				loginOutLayout.setVisibility(View.GONE);
				break;
			}
			if(waitingDailog != null){
				waitingDailog.closeDialog();
			}
		};
	};

	private void doLogin() {
		String account = accountEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		// Only empty fields are rejected here. Whitespace-only values still go on to Login.
		if (account == null || "".equals(account) || pwd == null|| "".equals(pwd)) {
			Toast.makeText(context,
					"账号和密码不能为空", Toast.LENGTH_SHORT).show();
			if(waitingDailog != null){
				waitingDailog.closeDialog();
			}
		} else {
			// Unchecking remember clears the stored password but keeps the stored account.
			if (remenberPwd.isChecked()) {
				LocalPreferences.getInstance(context).saveCacheString(WIFI_ACCOUNT,account);
				LocalPreferences.getInstance(context).saveCacheString(WIFI_PWD,pwd);
			} else {
				LocalPreferences.getInstance(context).saveCacheString(WIFI_PWD,"");
			}
			Login login = new Login();
			login.userlogin(account, pwd,context, loginHandler);
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fields are read before the switch. Both branches call getExtras on data when the
		// result is RESULT_OK, so a successful scan must return an intent.
		Log.e("requestCode", "1--requestCode:"+requestCode+"|resultCode:"+resultCode);
		String account = accountEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		Login login = new Login();
		switch (requestCode) {
		case SCAN_REQUEST_CODE:
			// 处理扫描结果（在界面上显示）
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String code = bundle.getString("result");
				// Trimmed fields are checked here, so whitespace-only credentials block a scan
				// login even though doLogin would accept them.
				if(account.trim().equals("") || pwd.trim().equals("")){
					Toast.makeText(context, "当前未登录WIFI,请登录成功后再扫描二维码!", 1).show();
				}else{
					login.userCodelogin(code, account, pwd, context, loginHandler);
					code_tv.setText(code);
				}
			}
			break;
		case LOGGED_IN_SCAN_REQUEST_CODE:
			// 处理扫描结果
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String code = bundle.getString("result");
				if(account.trim().equals("") || pwd.trim().equals("")){
					Toast.makeText(context, "当前未登录WIFI,请登录成功后再扫描二维码!", 1).show();
				}else{
					login.userCodelogin(code, account, pwd, context, loginHandler);
				}
			}
			break;
		}
	}
	Handler loginOutHandler = new Handler(){
		public void handleMessage(final android.os.Message msg) {
			// Codes come from LoginOut. Code 11 is success: it clears the flag, resets the login
			// time to now and stops NetStateService. As in loginHandler, the dialog is closed
			// after every code.
			switch (msg.what) {
			case -1:
				Toast.makeText(context,"下线失败", 1).show();
				break;
			case -2:
				Toast.makeText(context, "登出时网络超时", 1).show();
				break;
			case -3:
				Toast.makeText(context, msg.obj.toString(), 1).show();
				break;
			case -4:
				Toast.makeText(context,"二维码验证通过，手机端用户下线失败", 1).show();
				refreshPage();
				break;
			case 3:
				Toast.makeText(context,"已发送登录消息至PC登录器,移动端WIFI网络已断开.", 1).show();
				refreshPage();
				loginLayout.setVisibility(View.VISIBLE);
				loginOutLayout.setVisibility(View.GONE);
				break;
			case 11:
				LocalPreferences.getInstance(context).saveCacheString(WIFI_LOGIN_STATE, "");
				LocalPreferences.getInstance(context).saveCahceLong(WIFI_LOGIN_TIME, System.currentTimeMillis());
				refreshPage();
				context.stopService(new Intent(context,NetStateService.class));
				break;
			case 999999:
				Toast.makeText(context, msg.obj.toString(), 1).show();
				break;
			}
			if(waitingDailog != null){
				waitingDailog.closeDialog();
			}
		};
	};
	/**
	 * Receives each tick from the ticker thread and redraws the online time on the main thread.
	 */
	Handler onlineRefreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			onLineTimeTxt.setText(Html.fromHtml(getTimeStr()));
		}
	};
	/**
	 * Kept as a field so the logged-out branch of refreshPage can stop the animation started in
	 * the logged-in branch.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Shows the cached banner URL first, if any, then fetches fresh data. It caches and shows the
	 * pic field of the first array element. An empty array keeps the cached image, and a parse
	 * error is only printed.
	 */
	private void getWifiImageInfo(){
		final ImageView imageView = (ImageView)findViewById(R.id.image_background);
		String url = LocalPreferences.getInstance(App.self).getCacheString(key);
		if(!StringUtils.isBlank(url)) {
			ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtil.createNormalOption(R.drawable.logo_h1, R.drawable.logo_h1, R.drawable.logo_h1));
		}
		DataUtil.getWifiImageInfo(new com.zennovex.school.async.Callback<String>() {
			@Override
			public void onHandle(String param) {
				try {
					JSONArray array = new JSONArray(param);
					if(array.length() > 0) {
						String url = array.getJSONObject(0).getString("pic");
						LocalPreferences.getInstance(App.self).saveCacheString(key, url);
						ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtil.createNormalOption(R.drawable.logo_h1, R.drawable.logo_h1, R.drawable.logo_h1));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Preferences key for the cached banner URL. It is read and written through App.self rather
	 * than this activity's context.
	 */
	private static final String key = "WifiLoginActivity1:getWifiAd";
}
