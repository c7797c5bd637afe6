/*
 * Sets self to this activity in onCreate, after the platform call; the actionBar field is left
 * unassigned here.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.app.ActionBar;

/**
 * Activity基类
 *
 */
public class BaseActivity extends FragmentActivity {
	protected FragmentActivity self;
	/**
	 * 标题栏
	 */
	protected ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
	}
}
