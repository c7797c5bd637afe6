package com.ty.homesick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ty.homesick.R;
import com.ty.homesick.vo.UserInfoVO;

import java.util.List;

/**
 * Rows of the dial log: name (the number when the name is unknown), number and day.
 */
public class DialListAdapter extends BaseAdapter
{
	private List<UserInfoVO> list;
	private Context context;

	public DialListAdapter(List<UserInfoVO> list, Context context)
	{
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public UserInfoVO getItem(int position)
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
			convertView = LayoutInflater.from(context).inflate(R.layout.home_view_dial_list_item, parent, false);
		}
		UserInfoVO vo = list.get(position);
		String name = vo.getName() == null || vo.getName().equals("") ? vo.getNumber() : vo.getName();
		((TextView) convertView.findViewById(R.id.name)).setText(name);
		((TextView) convertView.findViewById(R.id.number)).setText(vo.getNumber());
		((TextView) convertView.findViewById(R.id.date)).setText(vo.getDate());
		return convertView;
	}
}
