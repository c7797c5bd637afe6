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
import com.zennovex.school.bean.SreachListBean;
import com.zennovex.school.common.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Clubs found by the search: logo, name and introduction.
 */
public class SreachListAdapter extends BaseAdapter {
	private Context context;
	private List<SreachListBean> listdata;

	public SreachListAdapter(Context context, List<SreachListBean> listdata) {
		this.context = context;
		this.listdata = listdata == null ? new ArrayList<SreachListBean>() : listdata;
	}

	public void setListdata(List<SreachListBean> listdata) {
		this.listdata = listdata == null ? new ArrayList<SreachListBean>() : listdata;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public SreachListBean getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sreach_list_item, parent, false);
		}
		SreachListBean bean = listdata.get(position);
		ImageLoader.getInstance().displayImage(bean.getLogo(), (ImageView) convertView.findViewById(R.id.sreach_logo),
				ImageLoaderUtil.createNormalOption(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		((TextView) convertView.findViewById(R.id.sreach_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.sreach_intro)).setText(bean.getIntro());
		return convertView;
	}
}
