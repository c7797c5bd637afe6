package com.talnevio.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.model.RingGroup;

import java.util.List;

/**
 * The tags of the search screens, one cell each.
 */
public class SearchGridAdapter extends BaseAdapter {
	private Context context;
	private List<RingGroup> list;

	public SearchGridAdapter(Context context, List<RingGroup> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RingGroup getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "search_sort_item"), parent, false);
		}
		TextView text = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "text"));
		text.setText(getItem(position).getGroupname());
		return convertView;
	}
}
