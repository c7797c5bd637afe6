package com.ty.homesick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.call.CallSession;

/**
 * Opens the incoming-call screen when the call service announces a call
 * (local broadcast com.huawei.rcs.call.INVITATION, registered by LunchActivity).
 */
public class CallInvitationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		CallSession session = (CallSession) intent.getSerializableExtra("call_session");
		if (session == null || session.getStatus() != CallSession.STATUS_INCOMING)
		{
			return;
		}
		Intent in = new Intent(context, CallComingActivity.class);
		in.putExtra("session_id", session.getSessionId());
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(in);
	}
}
