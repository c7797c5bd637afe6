package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennovex.school.R;
import com.zennovex.school.bean.GridMenuBean;

import java.util.List;

/**
 * The home grid: each cell shows a module's icon and title on its colour, and carries a
 * ViewHolder (module index, open to the user) as its tag for the click handler.
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private List<GridMenuBean> list;

	public GridViewAdapter(Context context, List<GridMenuBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<GridMenuBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item, parent, false);
			holder = new ViewHolder();
			holder.bg = convertView.findViewById(R.id.grid_item_bg);
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.grid_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GridMenuBean bean = list.get(position);
		holder.index = bean.getIndex();
		holder.isOpenedToUser = true;
		holder.bg.setBackgroundResource(bean.getBgRes());
		holder.icon.setImageResource(bean.getIconRes());
		holder.title.setText(bean.getTitle());
		return convertView;
	}

	public static class ViewHolder {
		/** The module (GridMenuBean index) the cell opens. */
		public int index;
		public boolean isOpenedToUser;
		View bg;
		ImageView icon;
		TextView title;
	}
}
