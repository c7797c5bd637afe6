/*
 * Buys a song's ringback tone through the cmmusic library, first initialising its environment when
 * needed. buildSettingDialog checks the cached LoginConstants.initCmmEnv: if it is missing or its
 * code is not "0", initialisation runs on a background thread and the purchase continues on the
 * handler's thread. Otherwise it buys at once, but only when a stored user exists. buyRing tries
 * the network purchase, falls back to SMS purchase for result code 999011, and otherwise shows the
 * result message.
 */
package com.talnevio.ring.dialog;

import android.content.Context;
import android.os.Handler;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.model.MusicInfo;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.ToolsUtil;

public class RingToneDialogCM {
	private Context context;
	private Handler handler;
	private UserInfo userInfo;
	
	public RingToneDialogCM(final Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		UserShared helper = new UserShared(context);
		// Read once at construction, so this instance does not see later login changes.
		this.userInfo = helper.queryUserInfo();
	}

	public void buildSettingDialog(final MusicInfo musicInfo) {
		if (LoginConstants.initCmmEnv == null || !LoginConstants.initCmmEnv.get("code").equals("0")) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					LoginConstants.initCmmEnv = InitCmmInterface.initCmmEnv(context);
					// Without a handler, initialisation still runs and is cached, but no purchase
					// follows.
					if (handler != null) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// Only null is treated as failure here; a result whose code is not
								// "0" still proceeds to buyRing.
								if (LoginConstants.initCmmEnv == null) {
									LogUtil.error("初始化失败: initCmmEnv=null");
									ToolsUtil.makeToast(context, "初始化失败，请重试!");
								} else {
									LogUtil.error("初始化");
									buyRing(musicInfo);
								}
							}
						});
					}
				}
			}).start();
		} else {
			if (userInfo != null) {
				LogUtil.error("buildDialog1");
				buyRing(musicInfo);
			}
		}
	}
	
	
	public void buyRing(final MusicInfo musicInfo){
		LogUtil.error("musicInfo.getChinamobile()="+musicInfo.getChinamobile());
		RingbackManagerInterface.buyRingbackByNet(context, musicInfo.getChinamobile(), true, new CMMusicCallback<Result>() {
			
			@Override
			public void operationResult(final Result result) {
				LogUtil.error("到这了");
				// A null result is ignored, and replies are posted to the handler, so without one
				// nothing visible happens.
				if (result != null) {
					LogUtil.error(result.getResMsg() + ";" + result.getResCode());
					if (result.getResCode().equals("999011")) {
						if (handler != null) {
							
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									RingbackManagerInterface.buyRingbackBySms(context, musicInfo.getChinamobile(), musicInfo.getMusicName(), musicInfo.getAuthor());
								}
							});
						}
					} else {
						if (handler != null) {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									ToolsUtil.makeToast(context, result.getResMsg());
								}
							});
						}
					}
				}
			}
		});
		
	}
	
	
}
