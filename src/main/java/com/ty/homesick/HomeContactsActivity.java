/*
 * Lists the contacts from ContactApi.getContactSummaryList(2) through ConstactsListAdapter, and
 * addUser opens AddUserActivity. loadView must run before loadData, because loadData sets the
 * adapter on the list view that loadView found.
 */
package com.ty.homesick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.ty.homesick.adapter.ConstactsListAdapter;
import com.ty.homesick.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeContactsActivity extends BaseActivity
{
	private ListView mHomeConstactsListView;
	private ConstactsListAdapter mAdapter;
	private List<ContactSummary> contacts = new ArrayList<ContactSummary>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_home_contacts);
		aList.add(this);
		loadView();
		loadData();		
	}
	private void loadView()
	{
		mHomeConstactsListView = (ListView) findViewById(R.id.constacts_list);			
	}
	private void loadData() 
	{
		List<ContactSummary> list = ContactApi.getContactSummaryList(2);			
		// Appends to the existing list, so each call of loadData would add the contacts again; it
		// runs only from onCreate.
		contacts.addAll(list);
		mAdapter=new ConstactsListAdapter(this,contacts);
		mHomeConstactsListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * The list is built only in onCreate, so it is not reloaded on return from AddUserActivity.
	 */
	public void addUser(View v)
	{
		startActivity(new Intent(this, AddUserActivity.class));
	}
}
