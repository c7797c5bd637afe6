package com.zennovex.school.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import com.zennovex.school.R;
import com.zennovex.school.bean.PushMsgBean;
import com.talnevio.ring.util.ToolsUtil;

public class UiTool {
	private static final String CHANNEL_ID = "push_msg";

	/**
	 * Request signature: lowercase hex MD5 of the timestamp followed by the values (null as ""),
	 * with no separator and no key. The server checks it the same way.
	 */
	public static String sign(long timestamp, String... values) {
		StringBuilder sb = new StringBuilder(String.valueOf(timestamp));
		if (values != null) {
			for (String v : values) {
				if (v != null) {
					sb.append(v);
				}
			}
		}
		return MD5.md5(sb.toString());
	}

	/** Signature of the event pages' links, made as sign(); every argument after the timestamp is a signed value. */
	public static String signHuodong(long timestamp, String... values) {
		return sign(timestamp, values);
	}

	/**
	 * The ring module's code for this mobile and device (ToolsUtil.buildCode). Its HMAC key is blank
	 * in the source, which the JCE refuses: then there is no code and this returns null.
	 */
	public static String buildCode(String mobile, String token) {
		try {
			return ToolsUtil.buildCode(mobile, token);
		} catch (IllegalArgumentException e) {
			ELog.e("UiTool", "buildCode: " + e.getMessage());
			return null;
		}
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Shows a pushed message in the status bar; tapping it opens the message list. */
	public static void showNotification(Context context, PushMsgBean bean) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent();
		intent.setClassName(context, "com.zennovex.school.ui.MyShortActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(bean.getTitle())
				.setContentText(Html.fromHtml(bean.getContent()).toString().replaceAll("[\r\n]", "")) // as the inbox shows it
				.setContentIntent(pi)
				.setAutoCancel(true);
		nm.notify((int) (System.currentTimeMillis() & 0x7fffffff), builder.build());
	}
}
