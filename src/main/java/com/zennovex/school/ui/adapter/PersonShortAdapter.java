/*
 * Displays push message beans with an icon loaded through Universal Image Loader, a title, the
 * content text and a formatted time, caching row views in a view holder. The list is held by
 * reference, so changes made through getList or by the caller show up once the list view is
 * notified.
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
import com.zennovex.school.bean.PushMsgBean;
import com.zennovex.school.common.DateUtil;
import com.zennovex.school.common.ImageLoaderUtil;

import java.util.Date;
import java.util.List;

public class PersonShortAdapter extends BaseAdapter {
	private List<PushMsgBean> list;
	private Context context;
	private LayoutInflater inflater;

	public PersonShortAdapter(Context ctx, List<PushMsgBean> li) {
		this.context = ctx;
		this.list = li;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public List<PushMsgBean> getList() {
		return list;
	}

	/**
	 * Ids are plain positions, so they do not stay stable across insertions or removals.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			// The inflater is taken from the parent's context and is only needed when a new row
			// view must be built.
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.personshort_item, null);
			holder = new ViewHolder();
			holder.person_head = (ImageView) convertView
					.findViewById(R.id.person_head);
			holder.shorttitle = (TextView) convertView
					.findViewById(R.id.shorttitle);
			holder.shortdes = (TextView) convertView
					.findViewById(R.id.shortdes);
			holder.person_time = (TextView) convertView
					.findViewById(R.id.person_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		PushMsgBean pushMsgBean=list.get(position);
		// The same placeholder drawable covers loading, an empty address and a failed load.
		ImageLoader.getInstance().displayImage(pushMsgBean.getIcon_url(),
				holder.person_head,
				ImageLoaderUtil.createNormalOption(R.drawable.empty_photo,R.drawable.empty_photo,R.drawable.empty_photo));
		holder.shorttitle.setText(pushMsgBean.getTitle());
		holder.shortdes.setText(pushMsgBean.getContent());
		try{
			// create_time is read as a decimal count of milliseconds since the epoch. A null,
			// empty or non-numeric value makes parseLong throw, and the time is then blanked,
			// which also clears text left from a recycled row.
			String date=DateUtil.mmddhhmm.format(new Date((Long.parseLong(list.get(position).getCreate_time()))));
			holder.person_time.setText(date);
		} catch(Exception e){
			holder.person_time.setText("");
		}

		return convertView;
	}

	public class ViewHolder {
		private ImageView person_head;
		private TextView shorttitle;
		private TextView shortdes;
		private TextView person_time;
	}

}
