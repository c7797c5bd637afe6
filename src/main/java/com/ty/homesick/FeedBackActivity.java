/*
 * Feedback screen with its layout, whose submit and chanel handlers only close it and send
 * nothing.
 */
package com.ty.homesick;

import android.os.Bundle;
import android.view.View;

import com.ty.homesick.base.BaseActivity;

public class FeedBackActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.home_activity_feedback);	
		aList.add(this);
	}
	public void submit(View v)
	{
		finish();
	}
	public void chanel(View v)
	{
		finish();
	}
}
