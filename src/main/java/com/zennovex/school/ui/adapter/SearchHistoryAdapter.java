package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennovex.school.R;

import java.util.List;

/**
 * Past search words, one a row.
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<String> datas;

	public SearchHistoryAdapter(Context context, List<String> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public String getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.history_text)).setText(datas.get(position));
		return convertView;
	}
}
