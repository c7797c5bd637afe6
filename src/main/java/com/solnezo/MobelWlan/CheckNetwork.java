package com.solnezo.MobelWlan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * 网络状态检测: 构造时在后台检测, 结束后通知handler, 再由getNetState()读取结果.
 * 状态为设备当前的网络状态, 各实例共用最近一次检测的结果.
 */
public class CheckNetwork {
	public static final int STATE_IDLE = 0; // 未检测
	public static final int STATE_TIMEOUT = 3; // 连接认证服务器超时
	public static final int STATE_NO_WIFI = 4; // wifi未连接
	public static final int STATE_NEED_LOGIN = 5; // 已连接校园wifi, 未认证
	public static final int STATE_ONLINE = 6; // 已认证上网
	public static final int STATE_OTHER_WIFI = 7; // 通过其他wifi连接互联网
	public static final int STATE_ERROR = 8; // 连接异常或网络不正确

	/** 认证服务器, 与Login的相同; 登录后以Login记录的为准 */
	private static final String DEFAULT_SERVER = "auth.campus.example";

	private static volatile int netState = STATE_IDLE;

	private final Context context;
	private final Handler handler;

	public CheckNetwork(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		new Thread(new Runnable() {
			public void run() {
				netState = check();
				CheckNetwork.this.handler.sendEmptyMessage(netState);
			}
		}).start();
	}

	public int getNetState() {
		return netState;
	}

	private int check() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm == null ? null : cm.getActiveNetworkInfo();
		if (wifi == null || !wifi.isConnected() || wifi.getType() != ConnectivityManager.TYPE_WIFI) {
			return STATE_NO_WIFI;
		}
		String ip = new Login().getClientIp(context);
		String server = FileOption.ReadFile(Login.FILE_NAME_SERVER, context).trim();
		return GhcaJni.getOnlineState(ip, server.length() == 0 ? DEFAULT_SERVER : server, context);
	}
}
