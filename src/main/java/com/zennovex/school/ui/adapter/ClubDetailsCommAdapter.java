/*
 * Binds each post of a club's detail page into a list row: avatar, author, time, title, body, a
 * strip of picture thumbnails, a picture-count badge, and praise and reply counts. getView
 * inflates clubdetailscomm_item only for a row that has no recycled view, caches its children in a
 * ViewHolder through the view's tag, and then rebinds every field from the bean at that position.
 * Tapping a row opens the post detail and records its position in static state read through
 * getChoosedPostition, while the most recently built adapter is kept in a static field returned by
 * getSelf. The praise and reply buttons are enabled only when BaoSheTuanDetilsActivity reports
 * user state 1, and the praise button writes the count returned by the server back to the row and
 * the bean.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garrozo.yl.ts.thread.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.R;
import com.zennovex.school.async.Callback;
import com.zennovex.school.bean.BaoSheTuanPostBean;
import com.zennovex.school.common.DensityUtils;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.data.SheTuanDataUtil;
import com.zennovex.school.ui.BaoSheTuanDetilsActivity;
import com.zennovex.school.ui.ChaKanDaTuActivity;
import com.zennovex.school.ui.TieBaXiangQingActivity;
import com.zennovex.school.util.UIUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摘要：
 * 详情里的评论列表
 */
public class ClubDetailsCommAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private List<BaoSheTuanPostBean> listdata;
	/**
	 * Static handle shared by all instances; the constructor sets it and getSelf returns it.
	 */
	private static ClubDetailsCommAdapter self;
	/**保存List中选择项的位置**/
	private static int choosedPostition = 0;

	public ClubDetailsCommAdapter(Context context, List<BaoSheTuanPostBean> listdata) {
		super();
		// Each construction overwrites the shared handle, so getSelf returns the adapter built
		// last.
		self = this;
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

	public List<BaoSheTuanPostBean> getListdata() {
		return listdata;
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
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// children looked up once; recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.clubdetailscomm_item, null);
			holder = new ViewHolder();
			holder.image_comm=(ImageView) convertView.findViewById(R.id.image_comm);
			holder.tv_comm=(TextView) convertView.findViewById(R.id.tv_comm);
			holder.tv_comm_time=(TextView) convertView.findViewById(R.id.tv_comm_time);
			holder.tv_textview1=(TextView) convertView.findViewById(R.id.tv_textview1);
			holder.tv_textview2=(TextView) convertView.findViewById(R.id.tv_textview2);
			holder.horizontalScrollView=(LinearLayout) convertView.findViewById(R.id.horizontalScrollView);
			holder.imagebtn_zan=(ImageButton) convertView.findViewById(R.id.imagebtn_zan);
			holder.textview_zan_num=(TextView) convertView.findViewById(R.id.textview_zan_num);
			holder.imagebutton_comm=(ImageButton) convertView.findViewById(R.id.imagebutton_comm);
			holder.comm_num=(TextView) convertView.findViewById(R.id.comm_num);
			holder.frameayout_num=convertView.findViewById(R.id.frameayout_num);
			holder.tupian_num=(TextView) convertView.findViewById(R.id.tupian_num);
 		   convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BaoSheTuanPostBean bean = listdata.get(position);

		ImageLoader.getInstance().displayImage(bean.getUser_head(), holder.image_comm, ImageLoaderUtil.createNormalOption());
		
		holder.tv_comm.setText(bean.getUser_name());
		
		holder.tv_comm_time.setText(bean.getCreate_time());
		
		holder.tv_textview1.setText(bean.getTitle());
		
		holder.tv_textview2.setText(bean.getContent());
		// A recycled row may still hold the previous post's thumbnails, so the strip is emptied
		// before this post's images are added.
		holder.horizontalScrollView.removeAllViews();
		
		holder.textview_zan_num.setText(bean.getPraise()+"");
		
		List<String> picList = bean.getPic1();
		 // An empty picture list hides the strip. Blank URLs are skipped, so a list holding only
		 // blank entries leaves the strip visible but empty.
		 if(picList.size() > 0){
			 holder.horizontalScrollView.setVisibility(View.VISIBLE);
			for(String url : picList) {
				if(!StringUtils.isBlank(url)){
					ImageView imageView = new ImageView(context);
					// Each thumbnail is a 106dp square converted to pixels by DensityUtils, with
					// 10 pixels of padding on every side.
					imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dipTopx(context,106),
							DensityUtils.dipTopx(context,106)));
					imageView.setPadding(10, 10, 10, 10);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER); //图片居中,根据比例缩放：大了会缩小，小了会放大到屏幕宽。
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);     //横向和纵向独立缩放，使得该图片完全适应该ImageView，图片可能变形。 
				//展示图片
				ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtil.createNormalOption());								 
				holder.horizontalScrollView.addView(imageView);
				}
			}
		}else{
			holder.horizontalScrollView.setVisibility(View.GONE);
		}
		//图片显示数量
		int Tupain_number = bean.getPic_count();
			// The badge uses the bean's pic_count, not the size of the URL list, and appears only
			// above three: a count of 5 shows "共5张", while 3 or fewer hides it.
			if(Tupain_number>3){
				holder.frameayout_num.setVisibility(View.VISIBLE);
				holder.tupian_num.setText("共"+Tupain_number+"张");
			}else{
				holder.frameayout_num.setVisibility(View.GONE);
			}

		// Tapping the picture strip opens ChaKanDaTuActivity with the whole bean under "bean".
		holder.horizontalScrollView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context, ChaKanDaTuActivity.class);
				intent.putExtra("bean", bean);
				context.startActivity(intent);
			}
		});
		
		notifyDataSetChanged();

		holder.comm_num.setText(bean.getReply_count()+"");

	    // The click reads listdata at tap time, stores the position in the static field for
	    // getChoosedPostition, and then opens TieBaXiangQingActivity with the post id and the
	    // bean.
	    convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TieBaXiangQingActivity.class);
				intent.putExtra("id", listdata.get(position).getId());
				intent.putExtra("bean", (Serializable)listdata.get(position));
				choosedPostition = position;
				context.startActivity(intent);
			}
		});
	    
	    // Both buttons start each bind unclickable, so a recycled row does not keep them enabled
	    // when the user state is not 1.
	    holder.imagebtn_zan.setClickable(false);
		holder.imagebutton_comm.setClickable(false);
		if(BaoSheTuanDetilsActivity.getUser_state()==1){
			holder.imagebtn_zan.setClickable(true);
			holder.imagebutton_comm.setClickable(true);
			// The click requires context to be a BaoSheTuanDetilsActivity, because it casts
			// context to show that activity's bottomLayout and then stores this post's id in its
			// static tiezi_id.
			holder.imagebutton_comm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println(	"---------------->>>>>>>>>>>>"+BaoSheTuanDetilsActivity.getUser_state());
					((BaoSheTuanDetilsActivity)context).findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);

					BaoSheTuanDetilsActivity.tiezi_id=listdata.get(position).getId();

				}
			});

			// Copy of the holder captured by the asynchronous reply, which writes the new count
			// into this holder's label.
			final ViewHolder holderRef = holder;
			holder.imagebtn_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println(	"---------------->>>>>>>>>>>>"+BaoSheTuanDetilsActivity.getUser_state());
					try {
						//点赞
						SheTuanDataUtil.getZanInfo(new Callback<String>() {
							@Override
							public void onHandle(String param) {
								UIUtils.handleListReply(context, param, new Callback<String>() {
									@Override
									public void onHandle(String param) {
										try {
											JSONArray object = new JSONArray(param);
											if(object.length() > 0){
												int praise = object.getJSONObject(0).getInt("praise");
												holderRef.textview_zan_num.setText(praise+"");
												bean.setPraise(praise);
												notifyDataSetChanged();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								// The same reply is also read as an object, and an error value of
								// 1 shows the already-praised toast. A reply in the other shape
								// throws a JSON exception, which is caught and printed.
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
		}
		return convertView;
	}
	
	//获取静态变量
	public static ClubDetailsCommAdapter getSelf() {
		return self;
	}
	
	/**
	 * Position of the last row the user tapped, or 0 until a row is tapped.
	 */
	public static int getChoosedPostition() {
		return choosedPostition;
	}

	// 封装viewHolder
	class ViewHolder {
		private ImageView image_comm;
		private TextView tv_comm;
		private TextView tv_comm_time;
		private TextView tv_textview1;
		private TextView tv_textview2;
		private LinearLayout horizontalScrollView;
		private ImageView imageview_comm;
		private ImageButton imagebtn_zan;
		private TextView textview_zan_num;
		private ImageButton imagebutton_comm;
		private TextView comm_num;
		private View frameayout_num;
		private TextView tupian_num;
	}
}
