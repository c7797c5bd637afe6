package com.zennovex.school.ui.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsMessage;

import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.ui.service.msg.MsgThread;

/**
 * Background service started by the splash and login screens: runs the push channel (MsgThread)
 * and hands each incoming SMS to the screens as an SMSInfo on EventBus topic "GET_MSG" (the login
 * screen fills in the verification code from it).
 */
public class MainService extends Service {
	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	/** The push thread runs once a process; it has no way to stop. */
	private static MsgThread msgThread;

	private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SMSInfo info = readSms(intent);
			if (info != null) {
				EventBus.getInstance().notifyObservers("GET_MSG", info);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(SMS_RECEIVED);
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
		registerReceiver(smsReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (MainService.class) {
			if (msgThread == null) {
				try {
					msgThread = new MsgThread(this);
					msgThread.setDaemon(true);
					msgThread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** The message of an SMS_RECEIVED broadcast, its parts joined; null if it carries none. */
	static SMSInfo readSms(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return null;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null || pdus.length == 0) {
			return null;
		}
		String format = bundle.getString("format");
		StringBuilder body = new StringBuilder();
		String address = null;
		long date = 0;
		for (Object pdu : pdus) {
			SmsMessage sms = format != null ? SmsMessage.createFromPdu((byte[]) pdu, format)
					: SmsMessage.createFromPdu((byte[]) pdu);
			if (sms == null) {
				continue;
			}
			address = sms.getOriginatingAddress();
			date = sms.getTimestampMillis();
			body.append(sms.getMessageBody());
		}
		return address == null && body.length() == 0 ? null : new SMSInfo(address, body.toString(), date);
	}
}
