/*
 * Main screen with three pages in a ViewPager, each the window of a child activity started through
 * a LocalActivityManager. The pages are the contact tabs (ContactsTabActivity, which itself hosts
 * embedded activities), the dial pad and log (DialActivity) and MoreActivity. The radio group and
 * the pager are kept in step both ways. onCreate must create the manager and call dispatchCreate
 * before initViewPager starts the children, and it runs initView first so the page listener has
 * the buttons.
 */
package com.ty.homesick;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ty.homesick.adapter.ViewAdapter;
import com.ty.homesick.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity
{
	private RadioGroup mGroup;
	private RadioButton mContacts;
	private RadioButton mDial;
	private RadioButton mMore;
	private ViewPager mPager;
	public LocalActivityManager manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Single mode, so only one embedded activity is kept resumed at a time.
		manager = new LocalActivityManager(this, true);
		// Passes the saved state on to the embedded activities, and must come before any
		// startActivity on the manager.
		manager.dispatchCreate(savedInstanceState);
		setContentView(R.layout.home_activity_home);
		aList.add(this);
		initView();
		initViewPager();
	}

	private void initView()
	{
		mGroup = (RadioGroup) findViewById(R.id.group);
		mContacts = (RadioButton) findViewById(R.id.contacts);
		mDial = (RadioButton) findViewById(R.id.dial);
		mMore = (RadioButton) findViewById(R.id.more);
		mGroup.setOnCheckedChangeListener(listener);
	}

	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// Page index follows button order: contacts is 0, dial is 1 and more is 2.
			if (mContacts.isChecked())
			{
				mPager.setCurrentItem(0);
			} else if (mDial.isChecked())
			{
				mPager.setCurrentItem(1);
			} else if (mMore.isChecked())
			{
				mPager.setCurrentItem(2);
			}
		}
	};

	private void initViewPager()
	{
		List<View> view = new ArrayList<View>();
		mPager = (ViewPager) findViewById(R.id.viewpager);
		view = new ArrayList<View>();
		Intent connect = new Intent(this, ContactsTabActivity.class);
		// The order of the adds sets each page index and must match the radio mapping above.
		view.add(getView("connect", connect));
		Intent near = new Intent(this, DialActivity.class);
		view.add(getView("near", near));
		Intent share = new Intent(this, MoreActivity.class);
		view.add(getView("share", share));
		mPager.setAdapter(new ViewAdapter(view));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int arg0)
			{
				// setChecked fires onCheckedChanged, which then requests the page already
				// selected.
				switch (arg0)
				{
				case 0:
					mContacts.setChecked(true);
					break;
				case 1:
					mDial.setChecked(true);
					break;
				case 2:
					mMore.setChecked(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
	}

	private View getView(String id, Intent intent)
	{
		return manager.startActivity(id, intent).getDecorView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

}
