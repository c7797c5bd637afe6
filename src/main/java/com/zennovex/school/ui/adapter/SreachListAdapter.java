package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.View;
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
public class SreachListAdapter extends ItemListAdapter<SreachListBean> {

	public SreachListAdapter(Context context, List<SreachListBean> listdata) {
		super(context, listdata == null ? new ArrayList<SreachListBean>() : listdata, R.layout.sreach_list_item);
	}

	public void setListdata(List<SreachListBean> listdata) {
		this.datas = listdata == null ? new ArrayList<SreachListBean>() : listdata;
	}

	@Override
	protected void bindView(View convertView, SreachListBean bean) {
		ImageLoader.getInstance().displayImage(bean.getLogo(), (ImageView) convertView.findViewById(R.id.sreach_logo),
				ImageLoaderUtil.createNormalOption(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		((TextView) convertView.findViewById(R.id.sreach_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.sreach_intro)).setText(bean.getIntro());
	}
}
