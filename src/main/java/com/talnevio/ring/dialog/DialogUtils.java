/*
 * Wraps any content view in a shared bordered dialog frame with a title, and places its window at
 * the top, center or bottom. The frame's title view is kept in a static field, so setTitle can
 * later retitle the most recently built dialog.
 */
package com.talnevio.ring.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.ToolsUtil;

public class DialogUtils {
	/**
	 * Overwritten by each buildSettingDialog call, so it points at the last dialog built, not
	 * necessarily the one on screen.
	 */
	private static TextView tvTitle;

	/**
	 * 重写的alertDialog
	 * 
	 * @param context
	 * @param title
	 * @param contentView
	 *            放入对话框内容区域的布局
	 * @param showTitleBar
	 * @param showingLocation
	 *            0顶部，1居中，2底部
	 */
	@SuppressLint("InflateParams")
	public static Dialog buildSettingDialog(Context context, String title,
			View contentView, boolean showTitleBar, int showingLocation) {
		Dialog dialog = new Dialog(context, MResource.getIdByName(context,
				"style", "CustomDialog"));
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(MResource.getIdByName(context, "layout",
				"dialog_boder"), null);
		tvTitle = (TextView) view.findViewById(MResource.getIdByName(context,
				"id", "title"));
		tvTitle.setText(title);
		LinearLayout content = (LinearLayout) view.findViewById(MResource
				.getIdByName(context, "id", "content"));
		content.addView(contentView);
		// requestWindowFeature must come before setContentView, because Android throws if a window
		// feature is requested after content is set.
		if (!showTitleBar) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		dialog.setContentView(view);
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		// Any value other than 0 or 2 falls back to center; for example, 5 gives Gravity.CENTER.
		switch (showingLocation) {
		case 0:
			dialogWindow.setGravity(Gravity.TOP);
			break;
		case 1:
			dialogWindow.setGravity(Gravity.CENTER);
			break;
		case 2:
			dialogWindow.setGravity(Gravity.BOTTOM);
			break;
		default:
			dialogWindow.setGravity(Gravity.CENTER);
			break;
		}
		return dialog;
	}
	
	public static void setTitle(String title){
		// A null or empty title, or a call made before any dialog is built, only logs an error and
		// leaves the text unchanged.
		if(!ToolsUtil.isStringNullOrEmpty(title)&&tvTitle!=null){
			tvTitle.setText(title);
		}else{
			LogUtil.error("标题设置失败");
		}
	}
}
