package com.solnezo.MobelWlan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 下线: 向最后登录的认证服务器注销最后登录的IP, 结果通知handler
 * (11 成功, -1 失败, -2 超时, 999999 本地记录的服务器异常, obj为说明).
 */
public class LoginOut {
	public static final int LOGINOUT_SUC = 11;
	public static final int LOGINOUT_FAIL = -1;
	public static final int LOGINOUT_NET_ERROR = -2;
	public static final int LOGINOUT_SERVER_ERROR = 999999;

	public void UserLoginOut(final Context context, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				String server = FileOption.ReadFile(Login.FILE_NAME_SERVER, context).trim();
				if (server.length() == 0) {
					msg.what = LOGINOUT_SERVER_ERROR;
					msg.obj = "未找到认证服务器地址,请先登录";
					handler.sendMessage(msg);
					return;
				}
				String ip = FileOption.ReadFile(new Login().LOG_FILE_IP, context).trim();
				int res = GhcaJni.logout(ip, server, context);
				if (res == 0) {
					compile.islogin = 0;
					msg.what = LOGINOUT_SUC;
				} else if (res == Login.LOGIN_FAIL_NET_ERROR) {
					msg.what = LOGINOUT_NET_ERROR;
				} else {
					msg.what = LOGINOUT_FAIL;
				}
				msg.obj = GhcaJni.getConErrorInfo();
				handler.sendMessage(msg);
			}
		}).start();
	}
}
