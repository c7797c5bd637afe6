package com.zennovex.school.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.zennovex.school.util.UIUtils;

/**
 * One-tap share of a title, link and text. No share platform is set up (see the ShareSDK
 * stand-in), so show() hands the content to the apps of the system share sheet.
 */
public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private boolean disableSSO;
	private int notificationIcon;
	private String notificationTitle;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setSite(String site) {
		params.set("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.set("siteUrl", siteUrl);
	}

	public void show(Context context) {
		if (!ShareSDK.isInitialized()) {
			ShareSDK.initSDK(context);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (params.getTitle() != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		}
		String text = params.getText();
		if (text == null) {
			text = params.getTitleUrl();
		} else if (params.getTitleUrl() != null && !text.contains(params.getTitleUrl())) {
			text = text + " " + params.getTitleUrl();
		}
		send.putExtra(Intent.EXTRA_TEXT, text);
		UIUtils.safeOpenLink(context, Intent.createChooser(send, params.getTitle()));
	}
}
