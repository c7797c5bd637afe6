/*
 * Stand-in for the Huawei RCS SDK's CallApi, the call service. No telecom network here: a call to a
 * well-formed number rings (status 3, alerting) and the far end answers after RING_MILLIS (status 4,
 * talking); terminate() ends it (status 0). A malformed number fails at once (error code, status 0).
 * Changes go out as the SDK's local broadcasts with extras call_session, new_status and new_type.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

public class CallApi {
	public static final String EVENT_CALL_INVITATION = "com.huawei.rcs.call.INVITATION";
	public static final String EVENT_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";
	public static final String EVENT_CALL_TYPE_CHANGED = "com.huawei.rcs.call.TYPE_CHANGED";
	public static final String PARAM_CALL_SESSION = "call_session";
	public static final String PARAM_NEW_STATUS = "new_status";
	public static final String PARAM_NEW_TYPE = "new_type";

	public static final int ERR_NONE = 0;
	public static final int ERR_BAD_NUMBER = 1;
	public static final int ERR_NOT_READY = 2;

	/** How long the far end rings before it answers. */
	public static final long RING_MILLIS = 3000;

	static Context context;
	private static Handler handler;
	private static long nextId = 1;
	private static final Map<Long, CallSession> sessions = new HashMap<Long, CallSession>();
	private static CallSession foreground;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		handler = new Handler(Looper.getMainLooper());
	}

	public static synchronized CallSession initiateVideoCall(String number) {
		final CallSession session = new CallSession(nextId++, number, CallSession.TYPE_VIDEO,
				CallSession.STATUS_ALERTING);
		if (context == null) {
			session.setErrCode(ERR_NOT_READY);
			session.setStatus(CallSession.STATUS_IDLE);
			return session;
		}
		sessions.put(session.getSessionId(), session);
		if (number == null || !number.matches("\\+?[0-9*#]{3,20}")) {
			session.setErrCode(ERR_BAD_NUMBER);
			changeStatus(session, CallSession.STATUS_IDLE);
			return session;
		}
		foreground = session;
		sendStatus(session, CallSession.STATUS_ALERTING);
		handler.postDelayed(new Runnable() {
			public void run() {
				if (session.getStatus() == CallSession.STATUS_ALERTING) {
					changeStatus(session, CallSession.STATUS_CONNECTED);
				}
			}
		}, RING_MILLIS);
		return session;
	}

	/**
	 * The far end of the stand-in network: a call from peerNumber arrives, announced by INVITATION.
	 */
	public static synchronized CallSession receiveCall(String peerNumber, int type) {
		CallSession session = new CallSession(nextId++, peerNumber, type, CallSession.STATUS_INCOMING);
		sessions.put(session.getSessionId(), session);
		if (foreground == null) {
			foreground = session;
		}
		send(new Intent(EVENT_CALL_INVITATION).putExtra(PARAM_CALL_SESSION, session));
		return session;
	}

	public static synchronized CallSession getCallSessionById(long id) {
		return sessions.get(id);
	}

	public static synchronized CallSession getForegroudCallSession() {
		return foreground;
	}

	static synchronized void changeStatus(CallSession session, int status) {
		session.setStatus(status);
		if (status == CallSession.STATUS_IDLE) {
			sessions.remove(session.getSessionId());
			if (session.equals(foreground)) {
				foreground = null;
			}
		} else if (status == CallSession.STATUS_CONNECTED) {
			foreground = session;
		}
		sendStatus(session, status);
	}

	static void changeType(CallSession session, int type) {
		session.setType(type);
		send(new Intent(EVENT_CALL_TYPE_CHANGED).putExtra(PARAM_CALL_SESSION, session)
				.putExtra(PARAM_NEW_TYPE, type));
	}

	private static void sendStatus(CallSession session, int status) {
		send(new Intent(EVENT_CALL_STATUS_CHANGED).putExtra(PARAM_CALL_SESSION, session)
				.putExtra(PARAM_NEW_STATUS, status));
	}

	private static void send(Intent intent) {
		if (context != null) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
}
