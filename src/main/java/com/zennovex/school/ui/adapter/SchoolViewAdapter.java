/*
 * Lists activity beans with a picture, title, start-to-end date range, praise count and a hot or
 * new badge, reusing row views through a view holder. Tapping the like button sends a praise
 * request for the bean's id, and the reply updates both the count text and the bean. Tapping the
 * row logs an event and opens the activity's page in a mini web view. The list is held by
 * reference; setListdata and clear change it without notifying the list view.
 */
package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatra.gather.common.GlogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.R;
import com.zennovex.school.async.Callback;
import com.zennovex.school.bean.HuoDongListBean;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.data.DataUtil;
import com.zennovex.school.ui.MiNiWebViewActivity;
import com.zennovex.school.util.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolViewAdapter extends BaseAdapter {
	private List<HuoDongListBean> listdata;
	private LayoutInflater inflater;
	private Context context;

	public SchoolViewAdapter(Context ctx, List<HuoDongListBean> lis) {
		context = ctx;
		listdata = lis;

	}

	public void setListdata(List<HuoDongListBean> listdata) {
		this.listdata = listdata;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	public void clear() {
		listdata.clear();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	/**
	 * Ids are positions only.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
	

		if (convertView == null) {
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.schoolist_item, null);
			holder = new ViewHolder();
			holder.schoollsitempic = (ImageView) convertView
					.findViewById(R.id.schoollsitempic);
			holder.is_hot = (ImageView) convertView.findViewById(R.id.is_hot);
			holder.sch_item_title = (TextView) convertView
					.findViewById(R.id.sch_item_title);
			holder.sch_item_time = (TextView) convertView
					.findViewById(R.id.sch_item_time);
			holder.sch_item_pay = (TextView) convertView
					.findViewById(R.id.sch_item_pay);
			holder.btn_image = (ImageButton) convertView
					.findViewById(R.id.btn_image);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HuoDongListBean bean= listdata.get(position);
		ImageLoader.getInstance().displayImage(bean.getPic(),
				holder.schoollsitempic, ImageLoaderUtil.createDetailOption());

		holder.sch_item_title.setText(bean.getTitle());
		// A formatter is built on each bind, and start_time and end_time must match this pattern
		// or parse throws ParseException.
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");//小写的mm表示的是分钟  
		Calendar cal = Calendar.getInstance();
		
		String starttime;
		String endtime;
		try {
			cal.setTime(dateformat.parse(bean.getStart_time()));
			int year = cal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based
			int month = cal.get(Calendar.MONTH) + 1;
			int day =cal.get(Calendar.DATE);
			// Each end becomes year/month/day with no zero padding, so a day-5 date in month index
			// 2 of year Y shows as "Y/3/5".
			starttime=year+"/"+month+"/"+day;
			cal.setTime(dateformat.parse(bean.getEnd_time()));
			 year = cal.get(Calendar.YEAR);
			 month = cal.get(Calendar.MONTH) + 1;
			  day =cal.get(Calendar.DATE);
			 endtime=year+"/"+month+"/"+day;
			holder.sch_item_time.setText(starttime+"-"+endtime);
			holder.sch_item_pay.setText(bean.getPraise()+"");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// is_new takes precedence over is_hot. With neither flag at 1, the icon is cleared.
		int is_new = bean.getIs_new();
		int is_hot = bean.getIs_hot();
		if (is_new == 1) {
			holder.is_hot.setImageResource(R.drawable.is_new);
		}else if (is_hot == 1) {
			holder.is_hot.setImageResource(R.drawable.is_hot);
		}else {
			holder.is_hot.setImageDrawable(null);
		}
		// The count is set again here, outside the try block, so it is refreshed even when the
		// dates fail to parse.
		int zan=bean.getPraise();
		holder.sch_item_pay.setText(zan+"");
		// Like button sends getZan for this item's id. The same response goes to UIUtils.handleListReply and
		// is also parsed below as an object, where error 1 shows the already-liked toast.
		holder.btn_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
						// The request is keyed by bean.getId(), and the reply string feeds both
						// the list handler and the error check below.
						DataUtil.getZan(new Callback<String>() {

							@Override
							public void onHandle(String param) {
								UIUtils.handleListReply(context, param, new Callback<String>() {

									@Override
									public void onHandle(String param) {
										try {
											// The handled reply is read as an array whose first
											// object carries the new "praise". An empty array or
											// any parse error leaves both the text and the bean
											// unchanged.
											JSONArray jsonArray = new JSONArray(param);
											if (jsonArray.length() > 0) {
												int praise=jsonArray.getJSONObject(0).getInt("praise");
												holder.sch_item_pay.setText(praise+"");
												bean.setPraise(praise);
											} 
										} catch (Exception e) {
										}
									}
								});
								try {
									// A reply that is not a JSON object, or that has no integer
									// "error", only prints a JSONException.
									JSONObject obj=new JSONObject(param);
									if(obj.getInt("error")==1){
										Toast.makeText(context, "您已经点过赞了", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, bean.getId());

					
				} catch (Exception e) {
				}
			}
		});
		// Row taps log through GlogUtil using the captured bean's id. The URL is then read from
		// listdata at tap time using the bound position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GlogUtil.glog(context, 2L, (long) (121211 + bean.getId()), 0);
				Intent intent = new Intent(context, MiNiWebViewActivity.class);
				intent.putExtra("url", listdata.get(position).getUrl());
				intent.putExtra("title", "活动内容");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView schoollsitempic;
		private ImageView is_hot;
		private TextView sch_item_title;
		private TextView sch_item_time;
		private TextView sch_item_pay;
		private ImageButton btn_image;

	}

}
