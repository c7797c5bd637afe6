package com.ty.homesick;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.contact.ContactApi;
import com.ty.homesick.base.BaseActivity;

/**
 * Entry of the module, started from the app's home tile with extra "mobile" (the user's phone).
 * Readies the call service, listens for incoming calls and opens the home screen.
 */
public class LunchActivity extends BaseActivity
{
	private static final CallInvitationReceiver invitationReceiver = new CallInvitationReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luncher);
		aList.add(this);
		String mobile = getIntent().getStringExtra("mobile");
		if (mobile == null || mobile.trim().equals("") || mobile.equals("0"))
		{
			showToast("请先绑定手机号");
			finish();
			return;
		}
		CallApi.init(getApplicationContext());
		ContactApi.init(getApplicationContext());
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
		lbm.unregisterReceiver(invitationReceiver);
		lbm.registerReceiver(invitationReceiver, new IntentFilter("com.huawei.rcs.call.INVITATION"));
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
}
