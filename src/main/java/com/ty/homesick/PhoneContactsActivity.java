package com.ty.homesick;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ty.homesick.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's own contacts; tapping one calls it.
 */
public class PhoneContactsActivity extends BaseActivity
{
	private List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_phone_constacts);
		aList.add(this);
		loadData();
		ListView list = (ListView) findViewById(R.id.constacts_list);
		list.setAdapter(new SimpleAdapter(this, contacts, R.layout.home_view_constacts_list_item,
				new String[] { "name", "number" }, new int[] { R.id.name, R.id.number }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent in = new Intent(PhoneContactsActivity.this, CallActivity.class);
				in.putExtra("phone", contacts.get(position).get("number"));
				startActivity(in);
			}
		});
	}

	private void loadData()
	{
		Cursor c = null;
		try
		{
			c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		} catch (SecurityException e)
		{
			showToast("无法读取通讯录");
		}
		if (c == null)
		{
			return;
		}
		while (c.moveToNext())
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", c.getString(0));
			map.put("number", c.getString(1).replaceAll("[\\s-]", ""));
			contacts.add(map);
		}
		c.close();
	}
}
