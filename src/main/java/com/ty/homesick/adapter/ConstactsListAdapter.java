package com.ty.homesick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.rcs.contact.ContactSummary;
import com.ty.homesick.R;

import java.util.List;

/**
 * Rows of the family contacts list: name and number.
 */
public class ConstactsListAdapter extends BaseAdapter
{
	private Context context;
	private List<ContactSummary> list;

	public ConstactsListAdapter(Context context, List<ContactSummary> list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.home_view_constacts_list_item, parent, false);
		}
		ContactSummary contact = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(contact.getName());
		((TextView) convertView.findViewById(R.id.number)).setText(contact.getNumber());
		return convertView;
	}
}
