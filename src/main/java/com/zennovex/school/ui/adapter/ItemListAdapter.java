package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Rows of a list of items, each inflated from one layout and filled from its item by bindView.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> datas;
	private final int layout;

	protected ItemListAdapter(Context context, List<T> datas, int layout) {
		this.context = context;
		this.datas = datas;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		}
		bindView(convertView, datas.get(position));
		return convertView;
	}

	protected abstract void bindView(View view, T item);
}
