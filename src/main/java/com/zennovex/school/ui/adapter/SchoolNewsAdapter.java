/*
 * Shows school news beans with a logo, a title and an introduction, reusing row views through a
 * view holder. The constructor and setListdata store the caller's list as is, and clear empties
 * that same list. None of them notify the list view, so the caller must call notifyDataSetChanged
 * for a change to appear.
 */
package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.R;
import com.zennovex.school.bean.LookSchoolNewsBean;
import com.zennovex.school.common.ImageLoaderUtil;

import java.util.List;

public class SchoolNewsAdapter extends BaseAdapter {
	private List<LookSchoolNewsBean> listdata;

	private LayoutInflater inflater;
	private Context context;

	public void setListdata(List<LookSchoolNewsBean> listdata) {
		this.listdata = listdata;
	}

	public List<LookSchoolNewsBean> getListdata() {
		return listdata;
	}

	public SchoolNewsAdapter(Context ctx, List<LookSchoolNewsBean> lis) {
		super();
		this.context = ctx;
		listdata = lis;
	}

	/**
	 * Empties the caller's own list, because the adapter holds it by reference; with a null list
	 * this and getCount throw.
	 */
	public void clear() {
		listdata.clear();
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {

		return listdata.get(position);
	}

	/**
	 * Ids are positions, not values taken from the beans.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.schoolnews_item, null);
			holder = new ViewHolder();
			holder.sch_news_head = (ImageView) convertView
					.findViewById(R.id.sch_news_head);
			holder.sch_news_title = (TextView) convertView
					.findViewById(R.id.sch_news_title);
			holder.sch_news_des = (TextView) convertView
					.findViewById(R.id.sch_news_des);
			holder.schoolnews = (LinearLayout) convertView
					.findViewById(R.id.schoolnews);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LookSchoolNewsBean bean = listdata.get(position);
		// The logo is requested through Universal Image Loader on every bind, using the shared
		// detail options from ImageLoaderUtil.
		ImageLoader.getInstance().displayImage(bean.getLogo(),
				holder.sch_news_head, ImageLoaderUtil.createDetailOption());
		holder.sch_news_title.setText(bean.getTitle());
		holder.sch_news_des.setText(bean.getIntro());

		return convertView;
	}

	class ViewHolder {
		private ImageView sch_news_head;
		private TextView sch_news_title;
		private TextView sch_news_des;
		private LinearLayout schoolnews;

	}

}
