/*
 * Opens the ShareSDK one-key share dialog with the app's fixed title, download link and
 * promotional text.
 */
package com.zennovex.school.util;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.ShareSDK;

import com.zennovex.school.R;
import com.zennovex.school.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtils {

	private static Bitmap bitmap;

	public static void showShare(final Context context) {
		// The SDK is initialized on every call, before the OnekeyShare is built. show must come
		// last, after every field has been set.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 通知栏标题
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ空间和开心网使用
		oks.setTitle(context.getString(R.string.share));
		// titleUrl标题网络链接，QQ和QQ空间使用
		oks.setTitleUrl("http://download.campus.example/m_index.html");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("【SC掌上大学】。 http://download.campus.example/m_index.html");
		// site是分享此内容的网站名称，QZone使用
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，QZone使用
		oks.setSiteUrl("http://download.campus.example/m_index.html");
		// 启动分享
		oks.show(context);
	}
}
