package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.R;
import com.zennovex.school.bean.SheTuanHomeBean;
import com.zennovex.school.common.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of clubs: logo and name of each.
 */
public class BenXiaoClubGridViewAdapter extends ItemListAdapter<SheTuanHomeBean> {

	public BenXiaoClubGridViewAdapter(Context context, List<SheTuanHomeBean> listdata) {
		super(context, listdata == null ? new ArrayList<SheTuanHomeBean>() : listdata, R.layout.shetuan_grid_item);
	}

	public void setListdata(List<SheTuanHomeBean> listdata) {
		this.datas = listdata == null ? new ArrayList<SheTuanHomeBean>() : listdata;
	}

	public List<SheTuanHomeBean> getListdata() {
		return datas;
	}

	@Override
	protected void bindView(View convertView, SheTuanHomeBean bean) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.shetuan_logo);
			holder.name = (TextView) convertView.findViewById(R.id.shetuan_name);
			convertView.setTag(holder);
		}
		holder.name.setText(bean.getName());
		ImageLoader.getInstance().displayImage(bean.getLogo(), holder.logo,
				ImageLoaderUtil.createNormalOption(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
	}

	static class ViewHolder {
		ImageView logo;
		TextView name;
	}
}
