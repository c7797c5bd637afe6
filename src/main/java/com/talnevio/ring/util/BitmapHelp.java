/*
 * Lazily builds one shared BitmapUtils using the image cache directory and returns that same
 * instance on every later call, keeping the Context from the first call.
 */
package com.talnevio.ring.util;

import android.content.Context;

import com.talnevio.ring.config.SimpleConstants;
import com.talnevio.xutils.BitmapUtils;

/**
 * 用于初始化BitmapUtils
 */
public class BitmapHelp {
	// 创建唯一图片下载工具
	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {
	};

	/**
	 * 获取到utils
	 * 
	 * @param appContext
	 *            全局Context
	 * @return
	 */
	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext, SimpleConstants.imageCachePath(appContext));
		}
		return bitmapUtils;
	}
}
