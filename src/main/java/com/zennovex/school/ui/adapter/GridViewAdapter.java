package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennovex.school.R;
import com.zennovex.school.bean.GridMenuBean;

import java.util.HashMap;
import java.util.List;

/**
 * The home grid: each cell shows a module's icon and title on its colour, and carries a
 * ViewHolder (module index, open to the user) as its tag for the click handler.
 */
public class GridViewAdapter extends ItemListAdapter<GridMenuBean> {
	/** The menu ids the school opens (MainActivity2.getCacheGridViewVisible()); "更多" (20) is always open. */
	private HashMap<String, String> visible = new HashMap<String, String>();

	public GridViewAdapter(Context context, List<GridMenuBean> list) {
		super(context, list, R.layout.gridview_item);
	}

	public void setList(List<GridMenuBean> list) {
		this.datas = list;
		notifyDataSetChanged();
	}

	public void setVisible(HashMap<String, String> visible) {
		this.visible = visible;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	protected void bindView(View convertView, GridMenuBean bean) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.bg = convertView.findViewById(R.id.grid_item_bg);
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.grid_item_title);
			convertView.setTag(holder);
		}
		holder.index = bean.getIndex();
		holder.isOpenedToUser = bean.getIndex() == 20 || visible.containsKey(String.valueOf(bean.getIndex()));
		holder.bg.setBackgroundResource(bean.getBgRes());
		holder.icon.setImageResource(bean.getIconRes());
		holder.title.setText(bean.getTitle());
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
