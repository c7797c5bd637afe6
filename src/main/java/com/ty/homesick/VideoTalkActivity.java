package com.ty.homesick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.system.SysApi;
import com.ty.homesick.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for a video call in progress on the foreground session: peer, call timer, mute, switch to
 * audio and hang up. Closes when the call ends; opens the audio screen when the video is removed.
 */
public class VideoTalkActivity extends BaseActivity
{
	private TextView mName;
	private TextView mStatue;
	private CallSession callSession;
	private Timer timer;
	private int callTime;
	private boolean isMute = false;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_video_talk);
		aList.add(this);
		callSession = CallApi.getForegroudCallSession();
		if (callSession == null)
		{
			finish();
			return;
		}
		mName = (TextView) findViewById(R.id.name);
		mStatue = (TextView) findViewById(R.id.statue);
		mName.setText(callSession.getPeer().getNumber());
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(statusReceiver,
				new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(typeReceiver,
				new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
		callTime = (int) ((System.currentTimeMillis() - callSession.getOccurDate()) / 1000);
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				callTime++;
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mStatue.setText(SysApi.PhoneUtils.getCallDurationTime(callTime));
					}
				});
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(statusReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(typeReceiver);
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	private BroadcastReceiver statusReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (callSession.equals(intent.getSerializableExtra("call_session"))
					&& intent.getIntExtra("new_status", 0) == 0)
			{
				finish();
			}
		}
	};

	private BroadcastReceiver typeReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (callSession.equals(intent.getSerializableExtra("call_session"))
					&& intent.getIntExtra("new_type", -1) == 0)
			{
				startActivity(new Intent(VideoTalkActivity.this, AudioTalkActivity.class));
				finish();
			}
		}
	};

	public void muteChange(View v)
	{
		isMute = !isMute;
		if (isMute)
		{
			callSession.mute();
		} else
		{
			callSession.unMute();
		}
	}

	public void toAudio(View v)
	{
		callSession.removeVideo();
	}

	public void stopVideo(View v)
	{
		callSession.terminate();
	}
}
