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
import com.zennovex.school.bean.SheTuanHomeBean;
import com.zennovex.school.common.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of clubs: logo and name of each.
 */
public class BenXiaoClubGridViewAdapter extends BaseAdapter {
	protected Context context;
	protected List<SheTuanHomeBean> listdata;

	public BenXiaoClubGridViewAdapter(Context context, List<SheTuanHomeBean> listdata) {
		this.context = context;
		this.listdata = listdata == null ? new ArrayList<SheTuanHomeBean>() : listdata;
	}

	public void setListdata(List<SheTuanHomeBean> listdata) {
		this.listdata = listdata == null ? new ArrayList<SheTuanHomeBean>() : listdata;
	}

	public List<SheTuanHomeBean> getListdata() {
		return listdata;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public SheTuanHomeBean getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shetuan_grid_item, parent, false);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.shetuan_logo);
			holder.name = (TextView) convertView.findViewById(R.id.shetuan_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SheTuanHomeBean bean = listdata.get(position);
		holder.name.setText(bean.getName());
		ImageLoader.getInstance().displayImage(bean.getLogo(), holder.logo,
				ImageLoaderUtil.createNormalOption(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		return convertView;
	}

	static class ViewHolder {
		ImageView logo;
		TextView name;
	}
}
