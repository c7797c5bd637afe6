/*
 * Binds the pinned entries at the top of a detail page into list rows. The bean's stick value
 * chooses the display: 2 shows the notice banner with the post's content, 1 hides it, and tapping
 * any row opens TieBaXiangQingActivity with that post's id and bean.
 */
package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennovex.school.R;
import com.zennovex.school.bean.BaoSheTuanPostBean;
import com.zennovex.school.ui.TieBaXiangQingActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 详情页的标题adapter
 */
public class ClubDetailsTitleAdapter  extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<BaoSheTuanPostBean> listdata;

	public ClubDetailsTitleAdapter(Context context, List<BaoSheTuanPostBean> listdata) {
		super();
		this.context = context;
		this.listdata = listdata;

	}

	@Override
	public int getCount() {

		return listdata.size();
	}

	/**
	 * Replaces the list reference only; rows show the new data once the list is drawn again.
	 */
	public void setListdata(List<BaoSheTuanPostBean> listdata) {
		this.listdata = listdata;
	}

	@Override
	public Object getItem(int position) {

		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates clubdetailstitle_item only when there is no recycled row; otherwise the cached
		// holder comes from the tag.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.clubdetailstitle_item, null);
			holder = new ViewHolder();
			holder.relative= (RelativeLayout) convertView.findViewById(R.id.relative);
			holder.button = (Button) convertView.findViewById(R.id.button);
			holder.tv_tongzhi=(TextView) convertView.findViewById(R.id.tv_tongzhi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BaoSheTuanPostBean bean = listdata.get(position);

		int zhiding=bean.getStick();
		// Only stick values 1 and 2 set the banner. Any other value leaves the visibility and text
		// that a recycled row already had.
		if(zhiding==1){
			holder.relative.setVisibility(View.GONE);
		}else if(zhiding==2){
			holder.relative.setVisibility(View.VISIBLE);
			holder.tv_tongzhi.setText(bean.getContent());
		}

		// The click reads the list at tap time and passes the id under "id" and the bean as a
		// Serializable under "bean".
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TieBaXiangQingActivity.class);
				intent.putExtra("id", listdata.get(position).getId());
				intent.putExtra("bean", (Serializable)listdata.get(position));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	// 封装viewHolder
	class ViewHolder {
		private RelativeLayout relative;
		private Button button;
		private TextView tv_tongzhi;
	}
}
