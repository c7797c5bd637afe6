package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennovex.school.R;
import com.zennovex.school.bean.MenuBean;

import java.util.ArrayList;

/**
 * The market's category grid: icon and title on the item's background; a tap runs the item's
 * listener.
 */
public class MarketGridAdapter extends ItemListAdapter<MenuBean> {

	public MarketGridAdapter(Context context, ArrayList<MenuBean> datas) {
		super(context, datas, R.layout.market_grid_item);
	}

	@Override
	protected void bindView(View convertView, MenuBean bean) {
		if (bean.getBgRes() != 0) {
			convertView.setBackgroundResource(bean.getBgRes());
		} else {
			convertView.setBackgroundResource(0);
		}
		((ImageView) convertView.findViewById(R.id.market_grid_icon)).setImageResource(bean.getIconRes());
		((TextView) convertView.findViewById(R.id.market_grid_title)).setText(bean.getTitle());
		convertView.setOnClickListener(bean.getOnClickListener());
	}
}
