/*
 * Shows two contact lists as pages of a NoScrollViewPager. Each page is the window of a child
 * activity, HomeContactsActivity or PhoneContactsActivity, started through a LocalActivityManager.
 * The radio group and the pager are kept in step both ways: checking a button moves the pager, and
 * selecting a page checks the matching button. The manager must be created and given
 * dispatchCreate before initViewPager starts the children.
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
import com.ty.homesick.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ContactsTabActivity extends BaseActivity
{
	private RadioGroup mGroup;
	private RadioButton mHome;
	private RadioButton mPhone;
	private NoScrollViewPager mPager;
	public LocalActivityManager manager = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Single mode, so the manager keeps only one embedded activity resumed at a time.
		manager = new LocalActivityManager(this, true); 
		manager.dispatchCreate(savedInstanceState);
		setContentView(R.layout.home_activity_contacts_tab);
		aList.add(this);
		initView();
		initViewPager();
	}
	private void initView() 
	{
		mGroup = (RadioGroup) findViewById(R.id.group);
		mHome = (RadioButton) findViewById(R.id.contacts_home);
		mPhone = (RadioButton) findViewById(R.id.contacts_phone);
		mGroup.setOnCheckedChangeListener(listener);
	}
	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() 
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// Reads the buttons' state instead of checkedId, and button order maps to page index:
			// home is 0 and phone is 1.
			if(mHome.isChecked())
			{
				mPager.setCurrentItem(0);
			}
			else if(mPhone.isChecked())
			{
				mPager.setCurrentItem(1);
			}
		}
	};
	private void initViewPager()
	{
		List<View> view =new ArrayList<View>();
		mPager = (NoScrollViewPager) findViewById(R.id.contacts_viewpager);
		mPager.setNoScroll(false);
		view =new ArrayList<View>();
		Intent connect =new Intent(this,HomeContactsActivity.class);			
		// The order of the adds fixes each page index, which must match the radio mapping, and the
		// string is the id the manager keeps the child under.
		view.add(getView("home",connect));
		Intent near =new Intent(this,PhoneContactsActivity.class);
		view.add(getView("phone",near));		
		mPager.setAdapter(new ViewAdapter(view));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{			
			@Override
			public void onPageSelected(int arg0)
			{				
				switch (arg0) 
				{
				case 0:
					// setChecked fires onCheckedChanged, whose setCurrentItem then asks for the
					// page already shown.
					mHome.setChecked(true);
					break;
				case 1:
					mPhone.setChecked(true);
					break;				
				default:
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
		// Uses the child's decor view, its whole window, as the page.
		return manager.startActivity(id, intent).getDecorView();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

}
