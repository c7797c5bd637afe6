/*
 * Shows an incoming call and reacts to how it progresses. onCreate looks up the call session from
 * the "session_id" intent extra, using 255 if the extra is absent. It must do this before
 * loadView, which reads the session to show the peer's number. The view handlers accept and
 * stopAudio act on that session. A local broadcast receiver, registered in onCreate and removed in
 * onDestroy, follows status changes of the same session and either closes the screen or replaces
 * it with the audio or video talk screen.
 */
package com.ty.homesick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.ty.homesick.base.BaseActivity;

public class CallComingActivity extends BaseActivity
{
	private CallSession callSession = null;
	private TextView mStatue;
	private TextView mName;
	protected void onCreate(android.os.Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.home_activity_call_coming);
		aList.add(this);
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callStatusChangedReceive,new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));	
		long sessionId = getIntent().getLongExtra("session_id",255);
		callSession = CallApi.getCallSessionById(sessionId);	 
		loadView();
	}
	private void loadView() 
	{
		mName = (TextView) findViewById(R.id.name);
		mStatue = (TextView) findViewById(R.id.statue);
		mStatue.setText("来电");
		mName.setText(callSession.getPeer().getNumber());
	}
	private BroadcastReceiver callStatusChangedReceive = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent)
		{
			CallSession session =(CallSession) intent.getSerializableExtra("call_session");
			// Broadcasts carry whichever session changed, and those about any other session are
			// ignored.
			if(callSession.equals(session))
			{
				int newStatus = intent.getIntExtra("new_status", 0);	
				// status 0 closes this screen, status 4 opens the talk screen
				switch (newStatus) 
				{
				case 0:
					finish();
					break;
				case 4: 
					Intent in =new Intent();
					// Type 0 opens the audio talk screen, and any other type opens the video one.
					if(session.getType()==0)
					{
						in.setClass(CallComingActivity.this,AudioTalkActivity.class);
					}
					else
					{
						in.setClass(CallComingActivity.this,VideoTalkActivity.class);
					}
					startActivity(in);
					finish();
					break;
				default:
					break;
				}	
			}
		};
	};
	public void stopAudio(View v)
	{
		callSession.terminate();
	}
	public void accept(View v)
	{
		callSession.accept(1);
	}
	@Override
	protected void onDestroy()
	{
		// Undoes the registration made in onCreate, so the receiver stops getting broadcasts once
		// the screen is gone.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callStatusChangedReceive);
		super.onDestroy();
	}
}
