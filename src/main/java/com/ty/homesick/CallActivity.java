/*
 * Places an outgoing video call to the number passed in the "phone" extra, and shows that number
 * while the call is set up. A background thread waits, then sends message 100; its handler on the
 * main thread starts the call and keeps the session. One local receiver watches that session's
 * status: 0 closes the screen, and 4 opens the audio or video talk screen depending on the
 * session's type. Back, or the hang-up handler, ends the call.
 */
package com.ty.homesick;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.ty.homesick.base.BaseActivity;

/**
 * 通话页面
 */

public class CallActivity extends BaseActivity {
	private TextView mName;
	private String number;
	/**
	 * Null until message 100 is handled; each handler checks for null because it may be tapped
	 * before then.
	 */
	CallSession callSession = null;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100 && !isFinishing()) {
				 // Relies on loadData having set number; this message arrives about two seconds
				 // after onCreate. A screen closed before then places no call.
				 callSession = CallApi.initiateVideoCall(number);
			        // A nonzero error code means the call could not be placed, so the user is told
			        // and the screen closes.
			        if (callSession.getErrCode() != 0) {
			        	showToast("呼叫失败");
			        	finish();
			        }
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_conversation);
		aList.add(this);

		mName = (TextView) findViewById(R.id.name);

		// Registered before the call starts, so the new session's status broadcasts already have a
		// listener.
		LocalBroadcastManager
				.getInstance(getApplicationContext())
				.registerReceiver(callStatusChangedReceive,
						new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));

		// The loop sends message 100 on its second pass, after two one-second sleeps, then breaks;
		// the third pass is never reached.
		new Thread() {
			public void run() {
				int i = 0;
				while (i < 3) {
					i++;
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (i == 2) {
						Message m = new Message();
						m.what = 100;
						mHandler.sendMessage(m);
						break;
					}
				}
			};
		}.start();

		loadData();
	}

	private void loadData() {
		// 加载资料
		number = getIntent().getStringExtra("phone");

		mName.setText(number);
	}

	public void registerContent() {

		LocalBroadcastManager
				.getInstance(getApplicationContext())
				.registerReceiver(callStatusChangedReceive,
						new IntentFilter("com.huawei.rcs.call.INVITATION"));

		LocalBroadcastManager
				.getInstance(getApplicationContext())
				.registerReceiver(callStatusChangedReceive,
						new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));

		LocalBroadcastManager
				.getInstance(getApplicationContext())
				.registerReceiver(callStatusChangedReceive,
						new IntentFilter(
								"com.huawei.rcs.call.TYPE_CHANGE_INVITATION"));

		LocalBroadcastManager
				.getInstance(getApplicationContext())
				.registerReceiver(callStatusChangedReceive,
						new IntentFilter(
								"com.huawei.rcs.call.TYPE_CHANGE_REJECTED"));

		LocalBroadcastManager
				.getInstance(getApplicationContext())
				.registerReceiver(callStatusChangedReceive,
						new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));

		LocalBroadcastManager
				.getInstance(getApplicationContext())
				.registerReceiver(callStatusChangedReceive,
						new IntentFilter(
								"com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED"));

		LocalBroadcastManager
				.getInstance(getApplicationContext())
				.registerReceiver(callStatusChangedReceive,
						new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));

		LocalBroadcastManager
				.getInstance(getApplicationContext())
				.registerReceiver(callStatusChangedReceive,
						new IntentFilter("com.huawei.rcs.call.CAMERA_STARTED"));

		LocalBroadcastManager
				.getInstance(getApplicationContext())
				.registerReceiver(callStatusChangedReceive,
						new IntentFilter(
								"com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED"));
	}

	private BroadcastReceiver callStatusChangedReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession tempCallSession = (CallSession) intent
					.getSerializableExtra("call_session");
			
			// Before message 100 there is no session of this screen, so other calls' changes are ignored.
			if(callSession != null && callSession.equals(tempCallSession)) {
				int newStatus = intent.getIntExtra("new_status", 0);
				switch (newStatus) {
				case 0: {
					finish();
					break;
				}
				// 4: the call is connected
				case 4: {
					Intent intentTalking=new Intent();
					// Type 0 is treated as a voice call, and any other type as video.
					if (tempCallSession.getType() == 0) {
						intentTalking.setClass(CallActivity.this,AudioTalkActivity.class);
					}else{
						intentTalking.setClass(CallActivity.this,VideoTalkActivity.class);
					}
					// No extras are passed; AudioTalkActivity reads the session from CallApi's
					// foreground call instead.
					startActivity(intentTalking);
					finish();
					break;
				}
				}
			}
		}
	};

	private boolean isMute = false;

	public void muteChange(View v) {
		if (callSession == null) {
			return;
		}
		// The flag starts false and reflects only taps here, so the first tap mutes.
		isMute = !isMute;
		if (isMute) {
			callSession.mute();
		} else {
			callSession.unMute();
		}
	}

	/**
	 * With a session, terminate only asks to hang up, and a later status-0 broadcast finishes the
	 * screen; without one there is nothing to end, so the screen closes at once.
	 */
	public void stopVideo(View v) {
		if (callSession != null) {
			callSession.terminate();
		} else {
			finish();
		}
	}

	public void toAudio(View v) {
		if (callSession != null) {
			callSession.removeVideo();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the call and closes the screen; every key, back or not, is reported as handled
		// by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			stopVideo(this.getWindow().getDecorView());

			finish();

		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// finish is called even when a session exists, so the screen closes without waiting for
		// the status-0 broadcast.
		stopVideo(this.getWindow().getDecorView());

		finish();
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver drops every filter this receiver was registered with.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callStatusChangedReceive);
		super.onDestroy();
	}
}
