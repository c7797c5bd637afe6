package com.ty.homesick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ty.homesick.base.BaseActivity;

import java.util.ArrayList;

/**
 * "More" page: about, reset password, and leaving the module.
 */
public class MoreActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_more);
		aList.add(this);
	}

	public void toAbout(View v)
	{
		startActivity(new Intent(this, AboutActivity.class));
	}

	public void toResetPwd(View v)
	{
		startActivity(new Intent(this, RestPasswordActivity.class));
	}

	public void exit(View v)
	{
		for (Activity activity : new ArrayList<Activity>(aList))
		{
			activity.finish();
		}
		aList.clear();
	}
}
