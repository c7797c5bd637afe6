package com.zennovex.school;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zaltatra.gather.base.BaseGatherApp;
import com.zaltatra.gather.common.GatherConfig;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.dao.ConfigDaoAdapter;

public class App extends BaseGatherApp {
	private static final String TAG = "App";

	public static App self;
	public static ConfigDaoAdapter configDaoAdapter;

	@Override
	public void onCreate() {
		self = this;
		super.onCreate();
		token = getToken_2(this);
		configDaoAdapter = new ConfigDaoAdapter(this);
		initImageLoader(this);
		AccountTool acc = new AccountTool(this);
		if (acc.isLogin()) {
			try {
				GatherConfig.setEXT1_I(Long.parseLong(acc.getId()));
			} catch (NumberFormatException e) {
				Log.w(TAG, "student id is not a number: " + acc.getId());
			}
		}
	}

	private static void initImageLoader(Context context) {
		try {
			ImageLoader loader = ImageLoader.getInstance();
			if (loader.isInited()) {
				loader.destroy();
			}
			loader.init(new ImageLoaderConfiguration.Builder(context)
					.threadPoolSize(3)
					.denyCacheImageMultipleSizesInMemory()
					.defaultDisplayImageOptions(ImageLoaderUtil.createNormalOption())
					.build());
		} catch (Throwable e) {
			Log.e(TAG, "image loader init failed", e);
		}
	}

	/** Plays the key click (callers pass 3, the click of buttons and list items). */
	public static void playSound(int type) {
		if (self == null) {
			return;
		}
		try {
			AudioManager am = (AudioManager) self.getSystemService(Context.AUDIO_SERVICE);
			am.playSoundEffect(AudioManager.FX_KEY_CLICK, -1.0f);
		} catch (Throwable e) {
			Log.w(TAG, "playSound", e);
		}
	}
}
