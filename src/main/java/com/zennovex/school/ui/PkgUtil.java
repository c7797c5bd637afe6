/*
 * Static helpers that check whether a package is installed and open its launch activity through
 * PackageManager.
 */
package com.zennovex.school.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zennovex.school.util.UIUtils;

public class PkgUtil {
	/**
	 * 检测手机上是否安装了指定包名的应用
	 * 
	 * @param ctx
	 * @param pkg
	 * @return
	 */
	public static boolean isInstall(Context ctx, String pkg) {
		boolean install;
		try {
			// An unknown package makes getPackageInfo throw NameNotFoundException, which the catch
			// turns into false.
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(pkg, 0);
			if (pi != null) {
				install = true;
			} else {
				install = false;
			}
		} catch (Exception e) {
			install = false;
		}
		return install;
	}

	/**
	 * 打开指定包的app
	 * 
	 * @param ctx
	 * @param pkgName
	 */
	public static void startApp(Context ctx, String pkgName) {
		try {
			PackageManager packageManager = ctx.getPackageManager();
			// This is null when the package is missing or has no launch activity, and the intent
			// is passed on unchanged.
			Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
			UIUtils.safeOpenLink(ctx, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
