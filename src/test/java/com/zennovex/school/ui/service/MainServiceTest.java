package com.zennovex.school.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.common.event.EventObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

	/** A GSM SMS-DELIVER PDU from the sender, UCS-2 text. */
	private static byte[] pdu(String sender, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00); // no SMSC
		out.write(0x04); // SMS-DELIVER
		out.write(sender.length());
		out.write(0x81);
		String digits = sender.length() % 2 == 0 ? sender : sender + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0x00); // PID
		out.write(0x08); // UCS-2
		byte[] scts = { 0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00 };
		out.write(scts, 0, scts.length);
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		out.write(text.length);
		out.write(text, 0, text.length);
		return out.toByteArray();
	}

	private static Intent smsReceived(String sender, String body) {
		Intent intent = new Intent(MainService.SMS_RECEIVED);
		intent.putExtra("pdus", new Object[] { pdu(sender, body) });
		intent.putExtra("format", "3gpp");
		return intent;
	}

	private SMSInfo received;

	private final EventObserver observer = new EventObserver() {
		@Override
		public void update(Object data) {
			received = (SMSInfo) data;
		}
	};

	/** An incoming SMS reaches the screens (the login screen takes its code) as an SMSInfo on "GET_MSG". */
	@Test
	public void incomingSmsIsHandedOn() {
		EventBus.getInstance().addObserver("GET_MSG", observer);
		try {
			Robolectric.buildService(MainService.class).create();
			RuntimeEnvironment.getApplication().sendBroadcast(smsReceived("1069000001", "【483920】SC掌上大学验证码，90秒内有效"));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("【483920】SC掌上大学验证码，90秒内有效", received.smsBody);
			assertEquals("1069000001", received.address);
			assertEquals("483920", received.smsBody.substring(1, 7));
		} finally {
			EventBus.getInstance().delObserver(observer);
		}
	}

	/** A broadcast without PDUs hands nothing on; a stopped service no longer listens. */
	@Test
	public void noPdusOrStoppedServiceHandsNothingOn() {
		EventBus.getInstance().addObserver("GET_MSG", observer);
		try {
			org.robolectric.android.controller.ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MainService.SMS_RECEIVED));
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(received);
			service.destroy();
			RuntimeEnvironment.getApplication().sendBroadcast(smsReceived("1069000001", "【483920】"));
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(received);
		} finally {
			EventBus.getInstance().delObserver(observer);
		}
	}
}
