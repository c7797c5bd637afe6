/*
 * Lists activities as rows, each with a cover image, a new or hot marker, a start-to-end date
 * range and a praise count. getView reuses rows through a ViewHolder, and the praise button posts
 * through DataUtil.getZan and writes the returned count back to the row and the bean. Tapping a
 * row opens the activity's page in a web view. For login_type 0, the URL gets the student's
 * mobile, id, a timestamp and a UiTool.signHuodong signature, and the page opens directly when
 * logged in or through AccountTool.goLogin otherwise; other types open their URL unchanged.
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
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.data.DataUtil;
import com.zennovex.school.ui.HuodongMiNiWebViewActivity;
import com.zennovex.school.ui.MiNiWebViewActivity;
import com.zennovex.school.util.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeiYoungViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
	private List<HuoDongListBean> listdata;
	private Context context;
	public FeiYoungViewAdapter(Context context, List<HuoDongListBean> listdata){
		this.context=context;
		this.listdata=listdata;
	}
	
	@Override
	public int getCount() {
		return listdata.size();
	}

	public void setListdata(List<HuoDongListBean> listdata) {
		this.listdata = listdata;
	}
	
	/**
	 * Empties the list in place, and this is the same object the caller passed in or set, so the
	 * caller's list is emptied too.
	 */
	public void clear(){
		listdata.clear();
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
		if(convertView==null){
        	inflater=LayoutInflater.from(parent.getContext());
        	convertView=this.inflater.inflate(R.layout.feiyounglist_item, null);
        	holder=new ViewHolder();
        	holder.feiyoungitempic=(ImageView) convertView.findViewById(R.id.feiyoungitempic);
        	holder.is_new=(ImageView) convertView.findViewById(R.id.is_new);
        	holder.fei_item_title=(TextView) convertView.findViewById(R.id.fei_item_title);
        	holder.fei_item_time=(TextView) convertView.findViewById(R.id.fei_item_time);
        	holder.fei_item_pay=(TextView) convertView.findViewById(R.id.fei_item_pay);
			holder.zan = (ImageButton) convertView.findViewById(R.id.zan);
        	convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final HuoDongListBean bean = listdata.get(position);

		// The cover passes me_bg for all three drawable options of ImageLoaderUtil, and
		// setMinimumHeight takes pixels, not dp.
		ImageLoader.getInstance().displayImage(bean.getPic(), holder.feiyoungitempic, ImageLoaderUtil.createNormalOption(R.drawable.me_bg, R.drawable.me_bg, R.drawable.me_bg));
		   holder.feiyoungitempic.setMinimumHeight(245);
		holder.fei_item_title.setText(bean.getTitle());//标题
		
		//活动时间
		SimpleDateFormat dateformat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat dfout =new SimpleDateFormat("yyyy/MM/dd");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(dateformat.parse(bean.getStart_time()));
		String starttime = dfout.format(cal.getTime());
		cal.setTime(dateformat.parse(bean.getEnd_time()));
		String endtime = dfout.format(cal.getTime());
		
		

		holder.fei_item_time.setText(starttime+"-"+endtime);

			// 赞
			holder.fei_item_pay.setText(bean.getPraise() + "");

		} catch (ParseException e) {
			e.printStackTrace();
		}
		//判断new 或 热
		int is_new = bean.getIs_new();
		int is_hot = bean.getIs_hot();
		// is_new wins over is_hot. When neither is 1, the icon is cleared.
		if(is_new==1){
			holder.is_new.setImageResource(R.drawable.is_new);
		}else if(is_hot==1){
			holder.is_new.setImageResource(R.drawable.is_hot);
		}else{
			holder.is_new.setImageDrawable(null);
		}
		// Setting praise outside the try keeps the count shown even when a date fails to parse.
		holder.fei_item_pay.setText(bean.getPraise()+"");
		// Copy of the holder captured by the asynchronous reply, which writes the new count into
		// this holder's label.
		final ViewHolder holderRef = holder;
		holder.zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					//点赞
					DataUtil.getZan(new Callback<String>() {
						@Override
						public void onHandle(String param) {
							UIUtils.handleListReply(context, param, new Callback<String>() {
								@Override
								public void onHandle(String param) {
									try {
										JSONArray object = new JSONArray(param);
										if(object.length() > 0){
											int praise = object.getJSONObject(0).getInt("praise");
											holderRef.fei_item_pay.setText(praise+"");
											bean.setPraise(praise);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							try {
								JSONObject obj = new JSONObject(param);
								if(obj.getInt("error")==1){
									Toast.makeText(context,"您已经点过赞了" , Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, bean.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AccountTool account = new AccountTool(context);
				 HuoDongListBean hdlb =listdata.get(position);

				// Signed parameters are appended with "&", so a login_type 0 URL is expected to
				// already carry a query string.
				if(hdlb.getLogin_type() == 0 ){
					Intent intent = new Intent(context,HuodongMiNiWebViewActivity.class);
					intent.putExtra("title", "活动内容");
					Long timestamp=Calendar.getInstance().getTimeInMillis();
					if(account.isLogin()){
                          // A missing STUDENT_MOBILE defaults to "0", giving mobile 0. A stored
                          // value that is not numeric makes parseLong throw out of the click.
                          Long mobile=Long.parseLong(account.getString("STUDENT_MOBILE", "0"))+0;
                          String tmpUrl=hdlb.getUrl()+"&mobile="+mobile+"&studentid="+account.getId()+"&timestamp="+timestamp+"&sign=";
                          tmpUrl=tmpUrl+UiTool.signHuodong(timestamp,String.valueOf(mobile), String.valueOf(account.getId()));
  						intent.putExtra("url", tmpUrl);
						// The log call adds the activity's id to a fixed code before recording the
						// open.
						GlogUtil.glog(context, 2L, 121110L + bean.getId(), 0);
						context.startActivity(intent);
					}else {
						// When logged out, the same parameters are appended, signHuodong receives
						// one extra string argument, and the intent goes to goLogin instead of
						// being started here.
						Long mobile=Long.parseLong(account.getString("STUDENT_MOBILE", "0"))+0;
                        String tmpUrl=hdlb.getUrl()+"&mobile="+mobile+"&studentid="+account.getId()+"&timestamp="+timestamp+"&sign=";
                         tmpUrl=tmpUrl+UiTool.signHuodong(timestamp, "YOUR_HUODONG_SIGN_KEY",String.valueOf(mobile), String.valueOf(account.getId()));
 						intent.putExtra("url", tmpUrl);
 						account.goLogin(context,intent);
						GlogUtil.glog(context, 2L, 1315101L, 1);
 					}
				}else {
					// Any login_type other than 0 opens the stored URL with no added parameters.
					Intent intent = new Intent(context, MiNiWebViewActivity.class);
					intent.putExtra("title", "活动内容");
					intent.putExtra("url", hdlb.getUrl());
					GlogUtil.glog(context, 2L, 121110L + bean.getId(), 0);
					context.startActivity(intent);
				}
			}
       });
		return convertView;
	}
	
	//封装viewHodler
	class ViewHolder{
		private ImageView feiyoungitempic;
		private ImageView is_new;
		private TextView fei_item_title;
		private TextView fei_item_time;
		private TextView fei_item_pay;
		private ImageButton zan;
	}

}
