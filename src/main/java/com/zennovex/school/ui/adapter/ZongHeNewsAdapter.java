/*
 * Binds a list of school news items to rows that show a logo image, a title and a short intro.
 * Rows are recycled through a ViewHolder kept in the view's tag. setListdata swaps the backing
 * list without notifying the list view, so the caller has to trigger the redraw.
 */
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
import com.zennovex.school.bean.LookSchoolNewsBean;
import com.zennovex.school.common.ImageLoaderUtil;

import java.util.List;

/***
 * @describe 综合新闻的适配器
 * */
public class ZongHeNewsAdapter extends BaseAdapter {
	private List<LookSchoolNewsBean> listdata;
	private Context context;
	private LayoutInflater inflater;

	public ZongHeNewsAdapter(Context context, List<LookSchoolNewsBean> listdata) {
		this.context = context;
		this.listdata = listdata;
	}

	public void setListdata(List<LookSchoolNewsBean> listdata) {
		this.listdata = listdata;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift when items are added or removed before a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.zonghenews_item, null);
			viewHolder = new ViewHolder();
			viewHolder.zonghe_news_head = (ImageView) convertView
					.findViewById(R.id.zonghe_news_head);
			viewHolder.zonghe_news_title = (TextView) convertView
					.findViewById(R.id.zonghe_news_title);
			viewHolder.zonghe_news_des = (TextView) convertView
					.findViewById(R.id.zonghe_news_des);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LookSchoolNewsBean bean = listdata.get(position);
		// Every bind sets all three views, so a recycled row never keeps the previous item's logo,
		// title or intro. The logo uses the detail display option from ImageLoaderUtil rather than
		// the normal one.
		ImageLoader.getInstance().displayImage(bean.getLogo(),
				viewHolder.zonghe_news_head,
				ImageLoaderUtil.createDetailOption());
		viewHolder.zonghe_news_title.setText(bean.getTitle());
		viewHolder.zonghe_news_des.setText(bean.getIntro());

		return convertView;
	}

	/**
	 * Holds the three child views, which are looked up once per inflated row.
	 */
	class ViewHolder {
		private TextView zonghe_news_title;
		private TextView zonghe_news_des;
		private ImageView zonghe_news_head;
	}
}
