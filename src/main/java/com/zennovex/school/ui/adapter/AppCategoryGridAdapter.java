package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.R;
import com.zennovex.school.bean.AppCategory;
import com.zennovex.school.common.ImageLoaderUtil;

import java.util.List;

/**
 * Grid of app categories: icon and name of each.
 */
public class AppCategoryGridAdapter extends BaseAdapter {
	private Context context;
	private List<AppCategory> categorys;

	public AppCategoryGridAdapter(Context context, List<AppCategory> categorys) {
		this.context = context;
		this.categorys = categorys;
	}

	@Override
	public int getCount() {
		return categorys == null ? 0 : categorys.size();
	}

	@Override
	public AppCategory getItem(int position) {
		return categorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_category_grid_item, parent, false);
		}
		AppCategory category = categorys.get(position);
		((TextView) convertView.findViewById(R.id.category_name)).setText(category.getName());
		ImageLoader.getInstance().displayImage(category.getIcon(), (ImageView) convertView.findViewById(R.id.category_icon),
				ImageLoaderUtil.createNormalOption(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		return convertView;
	}
}
