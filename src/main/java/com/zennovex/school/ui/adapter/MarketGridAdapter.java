package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennovex.school.R;
import com.zennovex.school.bean.MenuBean;

import java.util.ArrayList;

/**
 * The market's category grid: icon and title on the item's background; a tap runs the item's
 * listener.
 */
public class MarketGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MenuBean> datas;

	public MarketGridAdapter(Context context, ArrayList<MenuBean> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MenuBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_grid_item, parent, false);
		}
		MenuBean bean = datas.get(position);
		if (bean.getBgRes() != 0) {
			convertView.setBackgroundResource(bean.getBgRes());
		}
		((ImageView) convertView.findViewById(R.id.market_grid_icon)).setImageResource(bean.getIconRes());
		((TextView) convertView.findViewById(R.id.market_grid_title)).setText(bean.getTitle());
		convertView.setOnClickListener(bean.getOnClickListener());
		return convertView;
	}
}
