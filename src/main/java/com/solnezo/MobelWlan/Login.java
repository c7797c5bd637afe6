/*
 * Runs campus network authentication off the UI thread and reports the outcome through an Android
 * Handler. userlogin() and userCodelogin() store the context and handler in fields, then start a
 * thread that calls Authenticate(). Authenticate() gathers prefixed device descriptors, reads the
 * Wi-Fi IP and saves the server name. It then calls the native login for the chosen mode and turns
 * the native return code into messages. The context and handler fields are shared by every thread,
 * so a second call replaces them for threads still running. The static compile.islogin carries
 * login state between attempts.
 */
package com.solnezo.MobelWlan;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class Login {
	MyLog log = new MyLog(Login.class);
	public final static int LOGIN_SUC_QR_LOGINOUT_ERROR = -4; // 二维码验证成功，但是登出失败：账号在线，无法登陆
	public final static int LOGIN_SUC = 1; // 账号登陆成功
	public final static int LOGIN_FAIL = -1; // 登陆失败
	public final static int LOGIN_FAIL_NET_ERROR = -2; // 登陆超时！
	public final static int LOGIN_SUC_QR = 3; // 二维码认证成功
	public final static int LOGIN_FAIL_QR = -3; // 二维码认证失败！

	/**
	 * These are the loginby values: LoginThread passes the literal 1 and CodeLoginThread passes 0.
	 */
	public final static int LOGIN_BY_CODE = 0; // 通过定义的二维码方式登陆
	public final static int LOGIN_BY_INPUT = 1; // 通过用户名密码登陆

	private String strConnErrorInfo = "";
	// 认证服务器域名
	private static final String strServerIP = "auth.campus.example";
	private static String strAutheDomain = "updates.example";

	final String LOG_FILE_IP = "ipinfo.ini";
	static final String FILE_NAME_SERVER = "serverip.ini"; // 存储Server的IP
	private Context context;
	private Handler handler;
	/**
	 * The fields below are refilled by getPhoneInfo() before each attempt, and each one holds a
	 * "key:" prefixed string.
	 */
	private  String strOsSdkVerdion ="";  //操作系统的SDK版本
	private  String strClientVersionName ="";//客户机软件版本名 不含前缀
	private  String strClientVersion="";  //客户机软件版本名 含"ver:"前缀
	private  String strOsVersion="";  //操作系统版本
	private  String phoneBand =""; //型号
	private  String phoneBaseband ="";//基带版
	private  String phoneScreen="";  //手机屏幕分辨率
	private  String phoneIMEI ="";
	private  String phoneNO ="";
	private  DisplayMetrics dm;
	private  String gImsi = "";


	private class LoginThread extends Thread {
		private String loginname;
		private String pwd;

		public LoginThread(String loginname, String pwd) {
			this.loginname = loginname;
			this.pwd = pwd;
		}

		public void run() {
			Login.this.Authenticate(loginname, pwd, 1, null);
		}
	}

	private class CodeLoginThread extends Thread {
		private String loginname;
		private String pwd;
		private String code;

		public CodeLoginThread(String code, String loginname, String pwd) {
			this.loginname = loginname;
			this.pwd = pwd;
			this.code = code;
		}

		public void run() {
			Login.this.Authenticate(loginname, pwd, 0, code);
		}
	}

	public void userlogin(String loginname, String password, Context context,
			Handler handler) {
		this.context = context;
		this.handler = handler;
		// The fields are assigned before start(), so the new thread sees them.
		LoginThread lt = new LoginThread(loginname, password);
		lt.start();
	}

	public void userCodelogin(String code, String loginname, String password,
			Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		CodeLoginThread lt = new CodeLoginThread(code, loginname, password);
		lt.start();
	}

	// 认证
	private void Authenticate(String loginname, String pwd, int loginby,
			String code) {
		// 获取并填充SYSINFO信息
		getPhoneInfo();
		// This is an empty string when there is no Wi-Fi IP, and it is still passed to the native
		// login.
		String strIP = getClientIp(context);
		log.e("--获取客户端ip----", strIP);// 由本机客户端net获取IP
		// 调试启动时使用
		log.i("\nstrOsVersion:%s", strOsVersion);
	     if (strServerIP == null) {
				Message msg = new Message();
				msg.what = LOGIN_FAIL;
				msg.arg1 = LOGIN_FAIL_NET_ERROR; // 没有网络IP
				handler.sendMessage(msg);
		 }
		 else
		 {
			log.i("=%s\r\n", strServerIP);
			if (strServerIP != null) {
				// The server name is rewritten to serverip.ini on every attempt.
				FileOption.WriteToFile(strServerIP, FILE_NAME_SERVER, context);
			}
			// If loginby matches neither mode, res stays -1, which equals LOGIN_FAIL and takes
			// that branch.
			int res = -1;
			if (loginby == LOGIN_BY_INPUT) {
				res = GhcaJni.login(loginname, pwd, strIP, strServerIP, strClientVersion,
						strOsVersion, phoneBand, phoneBaseband, phoneScreen,phoneIMEI, phoneNO, context);
				}
			if (loginby == LOGIN_BY_CODE) {
				Log.e("===========islogin============", String.valueOf(compile.islogin));
				// The code login receives the state left by earlier results: 1 after a login
				// success, 0 after a QR success, -1 after a failure.
				res = GhcaJni.codeLogin(compile.islogin, code, loginname, pwd, strIP, strServerIP,
						strClientVersion, strOsVersion, phoneBand,phoneBaseband, phoneScreen, phoneIMEI, phoneNO, context);
				}
			// A native 0 is sent as LOGIN_SUC (1). Failure codes send a Message with what set to
			// the code, arg1 set to res and obj set to display text. Any other code sends nothing,
			// so the handler is never notified.
			switch (res) {
			case LOGIN_FAIL_QR:
				strConnErrorInfo = GhcaJni.getConErrorInfo();
				log.e("login fail", strConnErrorInfo);
				Message msg_qr_failure = new Message();
				msg_qr_failure.what = Login.LOGIN_FAIL_QR;
				msg_qr_failure.arg1 = res;
				msg_qr_failure.obj = "二维码验证失败 ";
				handler.sendMessage(msg_qr_failure);
				break;
			case 0: // 账号登陆成功
				compile.islogin = 1;
				Log.e("===========islogin1============", String.valueOf(compile.islogin));
				// Only a successful login records the IP in ipinfo.ini.
				FileOption.WriteToFile(strIP, LOG_FILE_IP, context);// 记录最后登录成功的用户IP
				log.e("--登录成功ip----", strIP);
				handler.sendEmptyMessage(LOGIN_SUC);
				break;
			case LOGIN_FAIL:
				compile.islogin = -1;
				Log.e("===========islogin-1==登陆失败==========", String.valueOf(compile.islogin));
				strConnErrorInfo = GhcaJni.getConErrorInfo();
				log.e("login fail", strConnErrorInfo);
				Message msg = new Message();
				msg.what = Login.LOGIN_FAIL; // 登陆失败
				msg.arg1 = res;
				msg.obj = "登录失败 " + strConnErrorInfo;
				handler.sendMessage(msg);
				break;
			case LOGIN_FAIL_NET_ERROR:
				strConnErrorInfo = GhcaJni.getConErrorInfo();
				log.e("login fail", strConnErrorInfo);
				Message msg_outtime = new Message();
				msg_outtime.what = Login.LOGIN_FAIL_NET_ERROR; // 登陆超时
				msg_outtime.arg1 = res;
				msg_outtime.obj = "登录超时 " + strConnErrorInfo;
				handler.sendMessage(msg_outtime);
				break;
			case LOGIN_SUC_QR:
				log.e("--二维码验证成功----", strIP);
				handler.sendEmptyMessage(LOGIN_SUC_QR);
				// The state is set to 0 after the message is posted, so a handler reacting at once
				// may still see the old value.
				compile.islogin = 0;
				break;
			case LOGIN_SUC_QR_LOGINOUT_ERROR:
				log.e("-- 用户下线失败----", strIP);
				handler.sendEmptyMessage(LOGIN_SUC_QR_LOGINOUT_ERROR);
			
				break;
			default:
				break;
			}
		}
		
	}

	private void getPhoneInfo() {

		// Get client PackageInfo
		String pkName = this.context.getPackageName();
		try {
			// If the package lookup fails, strClientVersion keeps whatever it held before it is
			// prefixed.
			strClientVersion = this.context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		strClientVersionName=strClientVersion;
		// Example: a versionName of "2.1" gives "ver:2.1", while strClientVersionName keeps "2.1".
		strClientVersion = "ver:" + strClientVersion;

		strOsVersion = ("Android" + android.os.Build.VERSION.RELEASE);
		strOsVersion = "os:" + strOsVersion;

		phoneBand = android.os.Build.MODEL;
		phoneBand = "model:" + phoneBand;

		// 通过反射读取基带版本
		try {
			// SystemProperties is not public API, so it is reached by reflection. Its get method
			// is static, so the invoker is null. "no message" is returned when the property is
			// absent. Any reflection error leaves an empty value, which becomes "baseband:".
			Class<?> propsClass = Class.forName("android.os.SystemProperties");
			Object invoker = null;
			Method getMethod = propsClass.getMethod("get", String.class, String.class);
			Object result = getMethod.invoke(invoker, "gsm.version.baseband", "no message");
			phoneBaseband = (String) result;
		} catch (Exception e) {
			phoneBaseband = "";
		}
		phoneBaseband = "baseband:" + phoneBaseband;

		

		dm = context.getResources().getDisplayMetrics();
		// Example: 1080 by 1920 pixels gives "screen:1080* 1920".
		phoneScreen = dm.widthPixels + "* " + dm.heightPixels;
		phoneScreen = "screen:" + phoneScreen;
		// get client phone imei

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device ID or line number becomes "imei:null" or "phone:null" through string
		// concatenation.
		phoneIMEI = tm.getDeviceId();
		phoneIMEI = "imei:" + phoneIMEI;

		// get phone number
		phoneNO = tm.getLine1Number();
		phoneNO = "phone:" + phoneNO;

	}

	/**
	 * 获取客户端IP
	 * 
	 * @param context
	 * @return 点分十进制的WiFi IP，未获取到时为空串
	 */
	public String getClientIp(Context context) {
		String ip = "";

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Example: 0x0101A8C0 gives 192.168.1.1. The & 0xff mask also strips sign bits when the
		// top byte is 128 or more. A value of 0 means no Wi-Fi address, so an empty string is
		// returned.
		int ipAddress = wifiInfo.getIpAddress();
		// ipAddress 的最低字节是IP的第一段，逐字节取出拼成点分十进制
		if (ipAddress != 0) {
			ip = ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "."
					+ (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff));
		}

		return ip;
	}

	// 尝试连接认证服务器
	private void conAuthDomin() throws IOException {
		final int time_out = 1000;
		URL url = new URL(strAutheDomain);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(time_out);
		// getResponseCode forces the request and its value is discarded. Only a connect timeout is
		// set, and any IOException goes to the caller.
		connection.getResponseCode();
	}

}
