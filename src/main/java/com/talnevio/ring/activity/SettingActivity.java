/*
 * Builds the settings screen. It has rows that open other screens, a cache row that shows the
 * total size of six app directories and deletes them, a network-check row, and a login/logout
 * button. A main-thread Handler, also handed to ClearCacheDialog and LoginDialog, clears the cache
 * on 100000 and re-reads the user on 100010. Cache sizing and clearing run on worker threads and
 * reach the views through handler.post. The userInfo field decides the button's text and action;
 * it is refreshed from UserShared in onCreate, on login and in onActivityResult.
 */
package com.talnevio.ring.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.config.SimpleConstants;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.dialog.ClearCacheDialog;
import com.talnevio.ring.dialog.LoginDialog;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.util.FileUtil;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.PhoneMsgUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 软件设置
 *
 */
public class SettingActivity extends ParentActivity{
	
	private RelativeLayout clearCache;
	private RelativeLayout aboutUs;
	private RelativeLayout feedback;
	private RelativeLayout checkUpdate;
	private RelativeLayout serviceHelp;
	private TextView exitLogin;
	private TextView tvClearCache;
	
	private Handler handler;
	private UserShared helper;
	private UserInfo userInfo;
	/**
	 * Read again from preferences on each click; true skips the confirmation dialog.
	 */
	private boolean userConfirm = false;//用户确定要删除缓存
	private PhoneMsgUtil util;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "activity_setting"));
		
		LogUtil.error("setting activity onCreate  stop ");
		// The shared player is stopped before anything else is set up, so playback does not
		// continue behind this screen.
		LoginConstants.getPlayer(this).stopPlay();
		
		
		
		initObj(SettingActivity.this);
		helper = new UserShared(SettingActivity.this);
		userInfo = helper.queryUserInfo();
		
		util = new PhoneMsgUtil(SettingActivity.this);
		
		((TextView) findViewById(MResource.getIdByName(this, "id", "titleText"))).setText("更多");
		findViewById(MResource.getIdByName(this, "id", "backButton")).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						screenManager.popActivity(SettingActivity.this);
					}
				});
		findViewById(MResource.getIdByName(this, "id", "diy")).setVisibility(View.GONE);
		findViewById(MResource.getIdByName(this, "id", "searchButton")).setVisibility(View.GONE);
		
		// Built without a Looper argument, so it runs on the main thread; the worker threads below
		// use handler.post to reach the views.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100000:
					// 确认清除缓存
					clearUserCache();
					break;
				case 100010:
					// 登录成功
					ToolsUtil.makeToast(SettingActivity.this, "登录成功");
					// Re-reading the user makes the next click log out instead of opening the
					// login dialog again.
					userInfo = helper.queryUserInfo();
					exitLogin.setText("退出登录");
					break;

				default:
					break;
				}
			}
		};
		
		
		aboutUs = (RelativeLayout) findViewById(MResource.getIdByName(this, "id", "aboutUs"));
		feedback = (RelativeLayout) findViewById(MResource.getIdByName(this, "id", "feedback"));
		clearCache = (RelativeLayout) findViewById(MResource.getIdByName(this, "id", "clearCache"));
		tvClearCache = (TextView) findViewById(MResource.getIdByName(this, "id", "tvClearCache"));
		serviceHelp = (RelativeLayout) findViewById(MResource.getIdByName(this, "id", "help"));
		
		exitLogin = (TextView) findViewById(MResource.getIdByName(this, "id", "exitLogin"));
		
		exitLogin = (TextView) findViewById(MResource.getIdByName(this, "id", "exitLogin"));
		
		if (userInfo!=null) {
			exitLogin.setText("退出登录");
		}else{
			exitLogin.setText("登\u3000录");
		}
		
		
		aboutUs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
			}
		});
		
		feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
			}
		});
		
		clearCache.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reading "appinfo" on every click means a stored choice takes effect without
				// reopening this screen. With no stored value, false is used and the dialog is
				// shown.
				SharedPreferences preferences = getSharedPreferences("appinfo", Context.MODE_PRIVATE);
				userConfirm = preferences.getBoolean("clearCacheDoNotRemain", false);
				if(userConfirm){
					clearUserCache();
				}else{
					//弹出确认对话框
					ClearCacheDialog dialog = new ClearCacheDialog(SettingActivity.this, handler);
					// In this case clearing waits for the handler's 100000 case.
					dialog.buildSettingDialog();
				}
			}
		});
		checkUpdate = (RelativeLayout) findViewById(MResource.getIdByName(this, "id","checkUpdate"));
		checkUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only a result of 0 or -1 from checkNet shows the toast.
				if (util.checkNet() == 0 || util.checkNet() == -1) {

					ToolsUtil.makeToast(SettingActivity.this,
							"亲~ 网络好像不给力哦！请检查网络");
				}
			}
		});
		
		serviceHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Started for a result so onActivityResult runs on return and re-reads the user,
				// who may have logged in on the help screen.
				startActivityForResult(new Intent(SettingActivity.this,ServiceHelpActivity.class), 0);
			}
		});
		
		exitLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no user, opens LoginDialog, and success comes back as 100010. Otherwise it
				// shows a toast and resets the button text.
				if (userInfo==null) {
					//登陆
					LoginDialog dialog = new LoginDialog(SettingActivity.this, helper.queryUserInfo(), handler);
					dialog.buildSettingDialog(exitLogin);
				}else{
					//退出登录
					ToolsUtil.makeToast(SettingActivity.this, "已退出");
					exitLogin.setText("登\u3000录");
					new Thread(new Runnable() {
						@Override
						public void run() {
						}
					}).start();
				}
				
			}
		});
		
		getCacheSize();
		
	}
	
	
	// 获取单个文件或或多个文件总和size
	private void getCacheSize() {
		new Thread() {
			@Override
			public void run() {

				long size = 0;
				long temp = 0;
				temp = FileUtil.getFilePathSize(SimpleConstants.imageCachePath(SettingActivity.this));
				if (temp >= 0) {
					size += temp;
				}
				temp = FileUtil.getFilePathSize(SimpleConstants.apkPath(SettingActivity.this));
				if (temp >= 0) {
					size += temp;
				}
				temp = FileUtil.getFilePathSize(SimpleConstants.playCachePath(SettingActivity.this));
				if (temp >= 0) {
					size += temp;
				}
				temp = FileUtil.getFilePathSize(SimpleConstants.musicDownloadCachePath(SettingActivity.this));
				if (temp >= 0) {
					size += temp;
				}
				temp = FileUtil.getFilePathSize(SimpleConstants.logPath(SettingActivity.this));
				if (temp >= 0) {
					size += temp;
				}
				temp = FileUtil.getFilePathSize(SimpleConstants.recordPath(SettingActivity.this));
				if (temp >= 0) {
					size += temp;
				}
				LogUtil.info("getCacheSize()=" + size);
				final String str = FileUtil.getFileSizeString(size);
				handler.post(new Runnable() {

					@Override
					public void run() {
						tvClearCache.setText("清除缓存（");
						if("0".equals(str)){
							tvClearCache.append("0 KB）");
						}else{
							tvClearCache.append(str+"）");
						}
					}
				});

			}
		}.start();
	}
	// 清除缓存（应用缓存图片、播放缓存音乐文件）
	private void clearUserCache() {
		new Thread() {
			@Override
			public void run() {
				// Posted first so the label reads "deleting" while the worker thread removes
				// files.
				handler.post(new Runnable() {

					@Override
					public void run() {
						tvClearCache.setText("清除缓存（正在删除...）");
					}
				});
				// 清空图片缓存
				FileUtil.delAllFile(SimpleConstants.imageCachePath(SettingActivity.this));
				// 清空指定目录下所有文件
				FileUtil.delAllFile(SimpleConstants.apkPath(SettingActivity.this));
				FileUtil.delAllFile(SimpleConstants.playCachePath(SettingActivity.this));
				FileUtil.delAllFile(SimpleConstants.musicDownloadCachePath(SettingActivity.this));
				FileUtil.delAllFile(SimpleConstants.logPath(SettingActivity.this));
				FileUtil.delAllFile(SimpleConstants.recordPath(SettingActivity.this));

				handler.post(new Runnable() {

					@Override
					public void run() {
						ToolsUtil.makeToast(SettingActivity.this, "缓存清除完成");
						tvClearCache.setText("清除缓存（计算中...）");
					}
				});

				// Called after both posts are queued, so the new total, posted later from its own
				// thread, replaces the "calculating" label.
				getCacheSize();
			}
		}.start();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library can time each visit to this
		// screen.
		MobclickAgent.onResume(this);
		
		// Uses the userInfo field as it stands; it is only re-read in onCreate,
		// onActivityResult and after a successful login.
		if (userInfo!=null) {
			exitLogin.setText("退出登录");
		}else{
			exitLogin.setText("登\u3000录");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/** 返回时重新读取用户并刷新登录按钮文字 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// requestCode and resultCode are not checked, so any returning activity triggers the
		// refresh.
		userInfo = helper.queryUserInfo();
		if (userInfo!=null) {
			exitLogin.setText("退出登录");
		}else{
			exitLogin.setText("登\u3000录");
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}



	@Override
	protected void onDestroy() {
		
		// Removes this activity from screenManager before the base class tears it down.
		screenManager.removeActivity(this);
		
		super.onDestroy();
		
	}
}
