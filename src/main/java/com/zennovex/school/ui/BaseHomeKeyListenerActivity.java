/*
 * Switches into a locked mode when started with the extra isFromWifiLoginActivity set to true. In
 * that mode it cannot be closed by touching outside or by the back key, a home key press or long
 * press tells NetStateService to log out now, and an observer on the EventBus topic loginOutWifi
 * finishes the activity. onDestroy stops the home key watcher and removes the observer, each only
 * if it was created.
 */
package com.zennovex.school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatra.gather.base.BaseGatherActivity;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.common.event.EventObserver;
import com.zennovex.school.ui.reciever.HomeKeyListener;
import com.zennovex.school.ui.service.NetStateService;

/**
 * 支持hometkey事件监听的Activity
 * 
 */
public class BaseHomeKeyListenerActivity extends BaseGatherActivity {
	private HomeKeyListener listener;

	protected boolean isFromWifiLoginActivity = false;

	private EventObserver eventObserver;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("isFromWifiLoginActivity")) {
			// Read only when the key is present; otherwise the flag keeps its false default.
			isFromWifiLoginActivity = intent.getBooleanExtra(
					"isFromWifiLoginActivity", false);
		}

		if (isFromWifiLoginActivity) {
			setFinishOnTouchOutside(false);
			listener = new HomeKeyListener(this);
			listener.setOnHomePressedListener(new HomeKeyListener.OnHomePressedListener() {
				@Override
				public void onHomePressed() {
					NetStateService.setLoginOutNow(true);
				}

				@Override
				public void onHomeLongPressed() {
					NetStateService.setLoginOutNow(true);
				}
			});
			listener.startWatch();

			eventObserver = new EventObserver() {
				public void update(Object data) {
					finish();
				}
			};
			EventBus.getInstance().addObserver("loginOutWifi", eventObserver);

		}


	}

	@Override
	protected void onDestroy() {
		if (listener != null) {
			listener.stopWatch();
		}

		if (eventObserver != null) {
			EventBus.getInstance().delObserver(eventObserver);
		}
		super.onDestroy();
	}

	public void onBackPressed() {
		// Back is swallowed in locked mode; the activity then closes through the loginOutWifi
		// event.
		if (!isFromWifiLoginActivity) {
			super.onBackPressed();
		}
	}
}
