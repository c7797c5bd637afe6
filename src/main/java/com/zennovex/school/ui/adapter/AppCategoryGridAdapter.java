package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.View;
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
public class AppCategoryGridAdapter extends ItemListAdapter<AppCategory> {

	public AppCategoryGridAdapter(Context context, List<AppCategory> categorys) {
		super(context, categorys, R.layout.app_category_grid_item);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	protected void bindView(View convertView, AppCategory category) {
		((TextView) convertView.findViewById(R.id.category_name)).setText(category.getName());
		ImageLoader.getInstance().displayImage(category.getIcon(), (ImageView) convertView.findViewById(R.id.category_icon),
				ImageLoaderUtil.createNormalOption(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
	}
}
