/*
 * Shows four category buttons; a tap opens AppListActivity with a one-entry params list holding
 * clazz_id, the action AppStore/getAndroidAppsByClazz and the button's tag as title.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennovex.school.R;
import com.zennovex.school.common.BasicNameValuePairSerializable;

import java.util.ArrayList;
import java.util.List;

public class CategoryFargment extends BaseFragment implements View.OnClickListener
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		View view = this.initView(inflater, container, savedInstanceState);
		return view;
	}

	/**
	 * 初始化界面
	 */
	private View initView(LayoutInflater inflater, ViewGroup container,
	                      Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.app_category, container, false);
		view.findViewById(R.id.category_anquan).setOnClickListener(this);
		view.findViewById(R.id.category_shejiao).setOnClickListener(this);
		view.findViewById(R.id.category_wanggou).setOnClickListener(this);
		view.findViewById(R.id.category_xitong).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v)
	{
		// Each registered button maps to a clazz_id from 11 to 14; any other view would keep the
		// empty id.
		String id = "";
		switch(v.getId())
		{
			case R.id.category_anquan:
				id = "11";
				break;
			case R.id.category_shejiao:
				id = "12";
				break;
			case R.id.category_wanggou:
				id = "13";
				break;
			case R.id.category_xitong:
				id = "14";
				break;
		}


		Intent intent = new Intent(act,AppListActivity.class);
		List<BasicNameValuePairSerializable> params = new ArrayList<BasicNameValuePairSerializable>();
		params.add(new BasicNameValuePairSerializable("clazz_id", id));

		// The cast holds because params was created as an ArrayList, which goes into the intent
		// through the Serializable overload of putExtra.
		intent.putExtra("params",(ArrayList<BasicNameValuePairSerializable>)params);
		intent.putExtra("action", "AppStore/getAndroidAppsByClazz");
		// Each button needs a tag in the layout; a missing tag makes toString throw.
		intent.putExtra("title",v.getTag().toString());



		startActivity(intent);


	}
}
