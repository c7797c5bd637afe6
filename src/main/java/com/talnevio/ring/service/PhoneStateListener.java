/*
 * Broadcast receiver that pauses the shared player from LoginConstants when a call goes out, rings
 * or is answered, and resumes it when the phone returns to idle. Two static flags in
 * SimpleConstants link these broadcasts. isPhoneCall records that a call happened, and isPaused
 * records that this receiver paused a player. Playback resumes only when both are set, and the
 * flags are cleared on resume.
 */
package com.talnevio.ring.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.config.SimpleConstants;
import com.talnevio.ring.util.LogUtil;

/**
 * 监听通话状态，通话时暂停播放，结束后恢复
 */
public class PhoneStateListener extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		 //去电
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			LogUtil.error("呼出电话");
			SimpleConstants.isPhoneCall = true;
			if (LoginConstants.getPlayer(context) != null) {
				SimpleConstants.isPaused = true;
				LoginConstants.getPlayer(context).pause();
				LogUtil.error("暂停播放");
			}
		}
		 //通话状态变化
	  if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
		  TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		  switch (tm.getCallState()) {  //检查状态
		   case TelephonyManager.CALL_STATE_OFFHOOK:
		   case TelephonyManager.CALL_STATE_RINGING:
		    LogUtil.error("电话响铃或接通");
		 	SimpleConstants.isPhoneCall = true;
		 	if (LoginConstants.getPlayer(context) != null) {
				SimpleConstants.isPaused = true;
				// An exception from pause is printed and ignored; isPaused stays true, so idle
				// still tries to resume.
				try {
					LoginConstants.getPlayer(context).pause();
					LogUtil.error("暂停播放");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		    break;
		   case TelephonyManager.CALL_STATE_IDLE:
			   LogUtil.error("电话空闲");
			   // An idle broadcast with no call recorded, or with no player, changes nothing and
			   // leaves the flags as they are.
			   if (SimpleConstants.isPhoneCall) {
				   if (LoginConstants.getPlayer(context) != null) {
					   SimpleConstants.isPhoneCall = false;
					   LogUtil.error("电话空闲1");
					   if (SimpleConstants.isPaused) {
						   LogUtil.error("电话空闲2");
						   SimpleConstants.isPaused = false;
						   LoginConstants.getPlayer(context).continuePlay();
						   LogUtil.error("恢复播放");
					   } 
				   }
			   }
			   break;
		   default:
		    break;
		  }
	  }
	}
}
