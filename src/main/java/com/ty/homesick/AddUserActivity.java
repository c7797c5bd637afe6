package com.ty.homesick;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.huawei.rcs.contact.ContactApi;
import com.ty.homesick.base.BaseActivity;

/**
 * Adds a family contact (name and number) to the call service's contact list shown on the home tab.
 */
public class AddUserActivity extends BaseActivity
{
	private EditText mName;
	private EditText mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_add_user);
		aList.add(this);
		mName = (EditText) findViewById(R.id.name);
		mPhone = (EditText) findViewById(R.id.phone);
	}

	public void save(View v)
	{
		String name = getEditextWithTrim(mName);
		String phone = getEditextWithTrim(mPhone);
		if (name.equals("") || phone.equals(""))
		{
			showToast("请输入姓名和电话");
		} else if (ContactApi.addContact(2, name, phone) < 0)
		{
			showToast("添加失败");
		} else
		{
			showToast("添加成功");
			finish();
		}
	}

	public void chanel(View v)
	{
		finish();
	}
}
