/*
 * Fills a list of post comments, one row per TieZiPinLunBean, showing the avatar, name, time and
 * message plus a horizontal strip of picture thumbnails. Rows are recycled through a ViewHolder
 * kept as the view's tag, so getView must reset every field it binds. Tapping the picture strip
 * opens TieZiPinLunDAaTuActivity with the whole comment bean as the "bean" extra.
 */
package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrozo.yl.ts.thread.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.R;
import com.zennovex.school.bean.TieZiPinLunBean;
import com.zennovex.school.common.DensityUtils;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.ui.TieZiPinLunDAaTuActivity;

import java.util.List;

public class TieziXiangQingAdapter extends BaseAdapter {
	private Context context;
	private List<TieZiPinLunBean> listdata;
	private LayoutInflater inflater;

	public TieziXiangQingAdapter(Context context, List<TieZiPinLunBean> listdata) {
		this.context = context;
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

	/**
	 * Only swaps the backing list and does not call notifyDataSetChanged, so the caller must do
	 * that for the list to redraw.
	 */
	public void setListdata(List<TieZiPinLunBean> listdata) {
		this.listdata = listdata;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.tiezixiang_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_pinlun = (TextView) convertView
					.findViewById(R.id.tv_pinlun);
			viewHolder.tv_pinluntime = (TextView) convertView
					.findViewById(R.id.tv_pinluntime);
			viewHolder.pinlun_head = (ImageView) convertView
					.findViewById(R.id.pinlun_head);
			viewHolder.pinlun_textview1 = (TextView) convertView
					.findViewById(R.id.pinlun_textview1);
			viewHolder.photo_scrollview = (HorizontalScrollView) convertView
					.findViewById(R.id.photo_scrollview);
			viewHolder.photo_linearlayout = (LinearLayout) convertView
					.findViewById(R.id.photo_linearlayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final TieZiPinLunBean bean = listdata.get(position);
		ImageLoader.getInstance().displayImage(bean.getStudent_head(),
				viewHolder.pinlun_head, ImageLoaderUtil.createNormalOption());
		viewHolder.tv_pinlun.setText(bean.getStudent_name());
		viewHolder.tv_pinluntime.setText(bean.getCreate_time());
		viewHolder.pinlun_textview1.setText(bean.getMessage());
		// A recycled row still holds the thumbnails of the bean it showed before, so the strip is
		// emptied before this bean's pictures are added.
		viewHolder.photo_linearlayout.removeAllViews();

		List<String> pic1 = bean.getPic1();
		// An empty picture list hides the strip. A list holding only blank strings leaves it
		// visible but empty, because blank entries are skipped below.
		if (pic1.size() > 0) {
			viewHolder.photo_scrollview.setVisibility(View.VISIBLE);

			for (String string : pic1) {
				if (!StringUtils.isBlank(string)) {
					ImageView imageView = new ImageView(context);
					// Each thumbnail is a 106dp square converted to pixels for the screen density,
					// with 10px of padding on each side.
					imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils
							.dipTopx(context, 106), DensityUtils.dipTopx(
							context, 106)));
					imageView.setPadding(10, 10, 10, 10);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// This later scale type replaces FIT_CENTER, so each picture is stretched to
					// fill its square.
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageLoader.getInstance().displayImage(string, imageView,
							ImageLoaderUtil.createNormalOption());
					viewHolder.photo_linearlayout.addView(imageView);
					

					// The listener goes on the whole strip, not on the single thumbnail, so each
					// pass replaces the previous one and a tap anywhere in the strip opens the
					// same screen. The bean is final so the anonymous class can capture it.
					viewHolder.photo_linearlayout
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent=new Intent(context, TieZiPinLunDAaTuActivity.class);
									intent.putExtra("bean", bean);
									context.startActivity(intent);
								}
							});
				}
			}
		} else {
			viewHolder.photo_scrollview.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views, found once when the row is inflated, so later binds skip the
	 * findViewById lookups.
	 */
	public class ViewHolder {
		private TextView tv_pinlun;
		private TextView tv_pinluntime;
		private ImageView pinlun_head;
		private HorizontalScrollView photo_scrollview;
		private LinearLayout photo_linearlayout;
		private ImageView imageview_pinlun;
		private TextView pinlun_textview1;
	}

	public List<TieZiPinLunBean> getListdata() {
		return listdata;
	}
}
