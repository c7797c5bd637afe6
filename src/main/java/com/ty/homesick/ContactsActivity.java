/*
 * Bare screen that runs the base setup and adds itself to aList without setting any layout.
 */
package com.ty.homesick;

import android.os.Bundle;

import com.ty.homesick.base.BaseActivity;

public class ContactsActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		aList.add(this);
		
	}
}
