package com.zaltatra.gather.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.zaltatra.gather.common.MD5;
import com.zaltatra.gather.dao.GatherDao;
import com.huawei.rcs.RCSApplication;

import java.text.SimpleDateFormat;
import java.util.Timer;

import org.json.JSONObject;

public abstract class BaseGatherApp extends RCSApplication {
	private Timer timer;
	public static int versionCode;
	public static String versionName;
	public static String token;
	private GatherDao gatherDao;

	@Override
	public void onCreate() {
		super.onCreate();
		gatherDao = new GatherDao(this);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String deivceId = getToken_2(this);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionCode = pInfo.versionCode;
			versionName = pInfo.versionName;

			JSONObject data = new JSONObject();
			data.put("DEVICE_TYPE", Build.MODEL);
			// ID=设备编号@版本号
			data.put("ID", deivceId + "@" + pInfo.versionCode);
			data.put("DEVICE_ID", deivceId);
			data.put("APP_VER", pInfo.versionCode);
			data.put("APP_VER_S", pInfo.versionName);
			data.put("SYS_TYPE", 1);
			data.put("SYS_VER", Build.VERSION.RELEASE);
			data.put("INSTALL_TIME",
					simpleDateFormat.format(pInfo.firstInstallTime));
			gatherDao.insert("G_APP", data);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		timer = new Timer();
		// 10秒以后开始循环上传
		timer.schedule(new DataUploadThread(this), 10000, 1000 * 60);
	}

	public void onTerminate() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (gatherDao != null) {
			gatherDao.close();
		}
		super.onTerminate();
	}

	public static String getToken_2(Context context) {
		return MD5.md5(Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID));
	}
}
