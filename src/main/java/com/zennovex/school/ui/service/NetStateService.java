/*
 * Runs in the background, polling the campus network state and reacting to it. onStartCommand
 * creates a CheckNetwork handed netCheckHandler, which reads the resulting state, stores whether
 * login succeeded, and has refreshHandler build a new CheckNetwork after REFRESH_TIME, forming a
 * loop. After each check, checkRegist may force a logout through LoginOut. Its result arrives on
 * loginOutHandler, and loginOutHandlerRefresh retries it a limited number of times. onDestroy
 * clears all four handlers' queues so no delayed step runs after the service stops.
 */
package com.zennovex.school.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.solnezo.MobelWlan.CheckNetwork;
import com.solnezo.MobelWlan.LoginOut;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.ELog;
import com.zennovex.school.common.LocalPreferences;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.ui.WifiDialogActivity;
import com.zennovex.school.ui.WifiWarnRegisteDialogActivity;

public class NetStateService extends Service {
	public final String TAG="NetStateService.class";
	
	// ------------流程相关-----------
	private CheckNetwork checkNetWork;
	private int nowState;
	private int lastState;
	private Context context;
	private boolean isNeedWarnRegiste = true;
	/**
	 * Static so other code can request a logout through setLoginOutNow. It is reset in onCreate
	 * and consumed by checkRegist.
	 */
	private static boolean loginOutNow = false;

	// ------------数据相关-----------
	private final String WIFI_LOGIN_STATE = "wifi_login_state";
	private final String WIFI_LOGIN_STATE_SUCCESS = "wifi_login_state_success";
	/**
	 * The delay used both between checks and between logout retries: 2 × 60 × 1000 = 120000 ms.
	 */
	private int REFRESH_TIME = 2 * 60 * 1000;
	private int login_out_time = 0;
	private final long WARN_TIME=1*60*1000;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		loginOutNow = false;
		// The registration prompt appears at creation only if the user is unregistered and the
		// last stored state was a successful login.
		if (!isHaveRegist() && isOnline()) {
			showRegistWarnDialog("提示",
					"为保证您的一键上网更快捷、更稳定，请您及时注册学校信息", true);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkNetWork = new CheckNetwork(context, netCheckHandler);
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		ELog.d(TAG,"onDestroy");
		refreshHandler.removeCallbacksAndMessages(null);
		loginOutHandlerRefresh.removeCallbacksAndMessages(null);
		netCheckHandler.removeCallbacksAndMessages(null);
		loginOutHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 checkNetWork = new CheckNetwork(context, netCheckHandler);
		}
	};

	private Handler loginOutHandlerRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Counts 0 through 3 each trigger a retry, so four retries run and the fifth message
			// stops the service.
			if (login_out_time <= 3) {
				loginOutNet();
				login_out_time++;
			} else {
				/* 结束服务 */
				stopSelf();
			}
		}
	};

	private Handler netCheckHandler = new Handler() {
		public void handleMessage(final Message msg) {
			// Switches on the state read from the current CheckNetwork, not on the message
			// contents.
			switch (checkNetWork.getNetState()) {
			case 0:
				refreshHandler.sendEmptyMessageDelayed(1, REFRESH_TIME);
				break;
			case 3:
				refreshHandler.sendEmptyMessageDelayed(1, REFRESH_TIME);
				break;
			// This is the only state that schedules no further check. It opens the web login
			// dialog and stops the service, though checkRegist and the broadcast after the switch
			// still run.
			case 4:
				// 弹出web认证界面
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_LOGIN_STATE, "");
				Intent web_intent = new Intent(getBaseContext(),
						WifiDialogActivity.class);
				web_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(web_intent);
				stopSelf();
				break;
			case 5:
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_LOGIN_STATE, "");
				refreshHandler.sendEmptyMessageDelayed(1, REFRESH_TIME);
				break;
			// Only this state records a successful login, which isOnline reads later. The states
			// that clear it store an empty string instead.
			case 6:
				// 更新是否连接网络的状态
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_LOGIN_STATE, WIFI_LOGIN_STATE_SUCCESS);
				refreshHandler.sendEmptyMessageDelayed(1, REFRESH_TIME);
				break;
			case 7:
				// 已经通过其他wifi连接到了互联网
				Toast.makeText(context, "已经通过其他wifi连接上互联网",
						Toast.LENGTH_LONG).show();
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_LOGIN_STATE, "");
				refreshHandler.sendEmptyMessageDelayed(1, REFRESH_TIME);
				break;
			case 8:
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_LOGIN_STATE, "");
				refreshHandler.sendEmptyMessageDelayed(1, REFRESH_TIME);
				// 不是正确的网络
				Toast.makeText(context, "请连接正确的网络", Toast.LENGTH_LONG).show();
				break;

			default:
				refreshHandler.sendEmptyMessageDelayed(1, REFRESH_TIME);
				break;
			}
			// 检查注册情况
			checkRegist();
			// 刷新网络状态
			sendRefreshBroadCast();
		};
	};

	private Handler loginOutHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Success clears the login flag, stores the logout time and stops the service. A local
			// network failure and a server address error both retry the logout after REFRESH_TIME,
			// and the latter also shows the message carried in msg.obj.
			switch (msg.what) {
			// 下线成功
			case 11:
				/* 保存当前断开互联网 的时间 */
				LocalPreferences.getInstance(context).saveCacheString(
						WIFI_LOGIN_STATE, "");
				LocalPreferences.getInstance(context).saveCahceLong(
						"wifi_login_time", System.currentTimeMillis());
				
				// 刷新网络状态
				sendRefreshBroadCast();
				/* 结束服务 */
				stopSelf();
				break;
			// 本地网络断网
			case -1:
				loginOutHandlerRefresh.sendEmptyMessageDelayed(1, REFRESH_TIME);
				break;
			// 本地服务器IP异常
			case 999999:
				loginOutHandlerRefresh.sendEmptyMessageDelayed(1, REFRESH_TIME);
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * @describe 是否已经注册
	 * */
	public boolean isHaveRegist()
	{
		AccountTool account = new AccountTool(this);
		String schoolId = account.getSchoolId();
		String phoneNum = account.getString("STUDENT_MOBILE", "0");
		// A missing phone number falls back to "0", and either value equal to "0" counts as
		// unregistered.
		if ("0".equals(schoolId) || "0".equals(phoneNum)) {
			return false;
		}
		return true;
	}

	/**
	 * @describe 距上次保存的连接时间是否已超过5分钟
	 */
	public boolean isOverTime() {
		long nowTime = System.currentTimeMillis();
		long lastConnectTime = LocalPreferences.getInstance(context)
				.getCacheLong("wifi_login_time");
		// Uses whole minutes by integer division. 299999 ms gives 4 and returns false, while
		// 300000 ms gives 5 and returns true. The stored time is the one loginOutHandler writes
		// after a successful logout.
		long chaTime = (nowTime - lastConnectTime) / 60000;
		if (chaTime >= 5) {
			return true;
		}
		return false;
	}
	public boolean isOnline()
	{
		String state=LocalPreferences.getInstance(context).getCacheString(
				WIFI_LOGIN_STATE);
		if (WIFI_LOGIN_STATE_SUCCESS.equals(state)) {
			return true;
		}
		return false;
	}
	
	/**
	 * @describe 弹出注册对话框的提示
	 */
	public void showRegistWarnDialog(String title, String content,
			boolean isForceRegist) {
		Intent web_intent = new Intent(getBaseContext(),
				WifiWarnRegisteDialogActivity.class);
		web_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		web_intent.putExtra("isFromWifiLoginActivity", true);
		web_intent.putExtra("title", title);
		web_intent.putExtra("content", content);
		web_intent.putExtra("isForceRegist", isForceRegist);
		startActivity(web_intent);
	}
	
	/**
	 * @describe 强制下线
	 * */
	public void loginOutNet()
	{
		// Observers are told of the logout before the request is sent. Its outcome arrives on
		// loginOutHandler.
		EventBus.getInstance().notifyObservers("loginOutWifi");
		LoginOut loginOut = new LoginOut();
		loginOut.UserLoginOut(context, loginOutHandler);
	}
	
	/**
	 * @describe 通知网络状态已改变
	 * */
	public void sendRefreshBroadCast()
	{
		EventBus.getInstance().notifyObservers("wifi_state_changes");
	}
	
	/**
	 * @describe 检查注册情况后，强制下线
	 * */
	public void checkRegist()
	{
		// A pending request from setLoginOutNow comes first and is cleared once acted on.
		// Otherwise the check on unregistered users runs only until it finds a registration or
		// forces one logout, after which isNeedWarnRegiste stays false for this service instance.
		if (isLoginOutNow()) {
			loginOutNet();
			setLoginOutNow(false);
		}else if (isNeedWarnRegiste) {
			// 判断是否注册了信息
			if (isHaveRegist()) {
				isNeedWarnRegiste = false;
			} else {
				// 判断是否在线
				if (isOnline()) {
					// 判断是否可以提示了
					if (isOverTime()) {
						// 超过5分钟，强制下线
						loginOutNet();
						isNeedWarnRegiste = false;
					}
				}
			}
		}	
	}

	public static boolean isLoginOutNow() {
		return loginOutNow;
	}

	public static void setLoginOutNow(boolean loginOutNow) {
		NetStateService.loginOutNow = loginOutNow;
	}
}
