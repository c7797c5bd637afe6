package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.AppCategory;
import com.zennovex.school.bean.AppPrimaryCategory;
import com.zennovex.school.common.BasicNameValuePairSerializable;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.data.AppData;
import com.zennovex.school.ui.AppListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app categories of the store, loaded by the adapter itself: icon and name of each; a row
 * opens the category's apps.
 */
public class AppClassAdapter extends ItemListAdapter<AppCategory> {

	public AppClassAdapter(Context context) {
		super(context, new ArrayList<AppCategory>(), R.layout.app_category_grid_item);
		AsyncUtil.goAsync(new Callable<Result<List<AppPrimaryCategory>>>() {
			@Override
			public Result<List<AppPrimaryCategory>> call() throws Exception {
				return AppData.getCategory();
			}
		}, new Callback<Result<List<AppPrimaryCategory>>>() {
			@Override
			public void onHandle(Result<List<AppPrimaryCategory>> result) {
				if (result != null && result.ok() && result.getData() != null) {
					for (AppPrimaryCategory primary : result.getData()) {
						if (primary.getCategorys() != null) {
							datas.addAll(primary.getCategorys());
						}
					}
					notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void bindView(View convertView, final AppCategory category) {
		final Context ctx = convertView.getContext();
		((TextView) convertView.findViewById(R.id.category_name)).setText(category.getName());
		ImageLoader.getInstance().displayImage(category.getIcon(), (ImageView) convertView.findViewById(R.id.category_icon),
				ImageLoaderUtil.createNormalOption());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<BasicNameValuePairSerializable> params = new ArrayList<BasicNameValuePairSerializable>();
				params.add(new BasicNameValuePairSerializable("clazz_id", category.getId()));
				Intent intent = new Intent(ctx, AppListActivity.class);
				intent.putExtra("title", category.getName());
				intent.putExtra("action", "AppStore/getAndroidAppsByClazz");
				intent.putExtra("params", params);
				ctx.startActivity(intent);
			}
		});
	}
}
