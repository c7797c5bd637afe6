/*
 * Shows an ongoing voice call taken from CallApi's foreground session: the peer's number, a
 * running duration, and handlers to add video, toggle mute or hang up. Six local broadcast
 * receivers follow the call's events. They close the screen when the call's status becomes 0,
 * switch to VideoTalkActivity once the call turns into video, and ask the user about incoming
 * video requests. A Timer thread counts seconds and posts each new duration to the main thread
 * through handler. Receivers and timer start in onCreate and are released in onDestroy.
 */
package com.ty.homesick;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.system.SysApi;
import com.ty.homesick.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AudioTalkActivity extends BaseActivity {
	
	private TextView mName;
	private TextView mStatue;
	/**
	 * Session from the latest invitation broadcast; the status receiver uses it to tell that
	 * session's changes apart from the main call's.
	 */
	private CallSession videoShareCallsession = null;
	private Timer timer;
	/**
	 * Seconds elapsed in the call: set once before scheduling, then bumped by the timer thread and
	 * read by the posted runnable.
	 */
	private int callTime;
	private CallSession callSession;
	/**
	 * Kept so the video request dialog can be dismissed from either of its buttons or in
	 * onDestroy.
	 */
	private AlertDialog alertDialog;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_audio_talk);
		aList.add(this);
		
		// With no foreground call there is nothing to show, so views, receivers and timer are all
		// skipped.
		callSession = CallApi.getForegroudCallSession();
		if (callSession == null) {
			return;
		}
		
		initView();
		
		registerReceivers();
		
		// This must follow initView, since each tick writes into mStatue.
		startCallTimeTask();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceivers();
        // Dismissing an open dialog here keeps it from outliving the activity's window.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        // Cancelling stops further ticks; a runnable already posted may still run once.
        stopCallTimeTask();
    }

	private void initView() {
		mName = (TextView) findViewById(R.id.name);
		mStatue = (TextView) findViewById(R.id.statue);
		
		AudioManager audioManamger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean speakerState = audioManamger.isSpeakerphoneOn();
		// The preparing text appears only while the speakerphone is on; either way, the first
		// timer tick replaces it after one second.
		mStatue.setText(speakerState ? "准备中...":"");
		
		mName.setText(callSession.getPeer().getNumber());
	}

    public void toVideo(View v) {
    	// This only requests video; the switch itself is reported later through the type-change
    	// broadcasts.
    	if (callSession != null && callSession.isAbleToAddVideo()) {
			callSession.addVideo();
		}
    }
    
    /**
     * Tracks only taps on this screen and starts false, so the first tap mutes.
     */
    boolean isMute = false;
    public void muteChange(View v) {
    	if (callSession == null) {
    		return;
    	}
    	isMute = !isMute;
    	if (isMute) {
    		callSession.mute();
		}else {
			callSession.unMute();
		}
    }
    
    public void stopAudio(View v) {
    	if (callSession != null) {
    		// Only requests the hang-up; the screen closes when the status receiver sees status 0
    		// for this call.
    		callSession.terminate();
    	}
    }
    
    private BroadcastReceiver callInvitationReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores whichever session the invitation carries, replacing any earlier one, or null
            // if the extra is missing.
            videoShareCallsession = (CallSession) intent.getSerializableExtra("call_session");

            if (videoShareCallsession != null) {
                videoShareCallsession.getType();
            }
        }
    };
    
    private BroadcastReceiver callStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession tempCallSession = (CallSession) intent.getSerializableExtra("call_session");
            // Compared by reference; while videoShareCallsession is null, an intent with no
            // session also lands in this branch.
            if (tempCallSession == videoShareCallsession) {
            	int newStatus = intent.getIntExtra("new_status", 0);
                switch (newStatus) {
                    case 3: {
                        Toast.makeText(getApplicationContext(), "Video Share Seesion is Alerting", Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }else if (callSession.equals(tempCallSession)) {
				int newStatus = intent.getIntExtra("new_status", 0);
				switch (newStatus) {
				// Status 0 for the main call closes the screen; other statuses are ignored.
				case 0: {
					finish();
					break;
				}
				}
			}
        }
    };


    private BroadcastReceiver callTypeChangeInvitationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession tempCallSession = (CallSession) intent.getSerializableExtra("call_session");
            if (callSession.equals(tempCallSession)) {
            	// Built with the activity as context, since a dialog window needs one, and stored
            	// in alertDialog so either button or onDestroy can dismiss it.
            	AlertDialog.Builder dl = new AlertDialog.Builder(AudioTalkActivity.this);
                dl.setTitle("视频通知");
                dl.setMessage("用户" + callSession.getPeer().getNumber() + "请求视频,是否接听？");
                dl.setPositiveButton("接受", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting only answers the request; the move to the video screen happens
                        // when TYPE_CHANGED reports type 1.
                        callSession.acceptAddVideo();
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                });
                dl.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        callSession.rejectAddVideo();
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                });
                alertDialog = dl.create();
                alertDialog.show();
            }
        }
    };

    private BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession tempCallSession = (CallSession) intent.getSerializableExtra("call_session");
            if(callSession.equals(tempCallSession)) {
            	int newType = intent.getIntExtra("new_type", -1);
                // 1: the call has become a video call
                if (newType == 1) {
                	 // The new screen is started before this one finishes, so the call stays on
                	 // screen throughout.
                	 Intent intents = new Intent(AudioTalkActivity.this,VideoTalkActivity.class);
                	 startActivity(intents);
                	 finish();
                }
            }
        }
    };

    private BroadcastReceiver callTypeChangeRejectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession tempCallSession = (CallSession) intent.getSerializableExtra("call_session");
            if (callSession.equals(tempCallSession)) {
                Toast.makeText(getApplicationContext(), "You invitation is rejected", Toast.LENGTH_LONG).show();
            }
        }
    };
    
    private BroadcastReceiver callQosReportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession tempCallSession = (CallSession) intent.getSerializableExtra("call_session");
            if (callSession.equals(tempCallSession)) {
                int quality = intent.getIntExtra("call_qos", 1);
                switch (quality) {
                default:
                    break;
                }
            }
        }
    };
    
    /**
     * Created with the activity on the main thread, so runnables posted from the timer run there,
     * where views may be touched.
     */
    private Handler handler = new Handler();
    
    private void registerReceivers() {
        // LocalBroadcastManager only delivers intents sent within this process; each action gets
        // its own receiver, and unRegisterReceivers lists the same six.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callInvitationReciever,
                new IntentFilter("com.huawei.rcs.call.INVITATION"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callStatusChangedReceiver,
                new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callTypeChangeInvitationReceiver,
                new IntentFilter("com.huawei.rcs.call.TYPE_CHANGE_INVITATION"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callTypeChangedReceiver,
                new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callTypeChangeRejectedReceiver,
                new IntentFilter("com.huawei.rcs.call.TYPE_CHANGE_REJECTED"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callQosReportReceiver,
                new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));
    }
    
    private void startCallTimeTask() {
        timer = new Timer();
        // getOccurDate is treated as epoch milliseconds: a call that began 5,300 ms ago gives 5,
        // and the first tick one second later shows 6.
        callTime = (int) ((System.currentTimeMillis() - callSession.getOccurDate()) / 1000);
       
        // First run after 1000 ms, then every 1000 ms, on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                callTime++;
                // TextView updates must happen on the main thread, so the tick posts to handler
                // instead of setting the text directly.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mStatue.setText(SysApi.PhoneUtils.getCallDurationTime(callTime));
                    }
                });
            }
        }, 1000,1000);
    }
    
    private void unRegisterReceivers() {
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(callInvitationReciever);

        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(callStatusChangedReceiver);

        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(callTypeChangeInvitationReceiver);

        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(callTypeChangedReceiver);

        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(callTypeChangeRejectedReceiver);

        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(callQosReportReceiver);
    }
    
    private void stopCallTimeTask() {
        // The null check covers the case where onCreate returned early and no timer exists.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }
}
