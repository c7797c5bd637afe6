/*
 * Binds a list of HomeListItemBean posts into rows that show the publisher, the title, a formatted
 * time, a horizontal strip of 75dp pictures and a collapsible content text. The parallel list
 * isOpened holds one 0/1 flag per position. The constructor fills it and setListdata rebuilds it,
 * so getView can restore each row's expanded state after views are recycled. Tapping the picture
 * strip opens a large-image activity with the whole bean, and tapping the row logs an event and
 * opens a web view on the bean's url. The unfold and collapse buttons flip the flag and call
 * notifyDataSetChanged; static helpers crop a bitmap to a centered square and download bytes over
 * HTTP GET.
 */
package com.zennovex.school.ui.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrozo.yl.ts.thread.StringUtils;
import com.zaltatra.gather.common.GlogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.R;
import com.zennovex.school.bean.HomeListItemBean;
import com.zennovex.school.common.DateUtil;
import com.zennovex.school.common.DensityUtils;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.ui.MainActivity2;
import com.zennovex.school.ui.MiNiWebViewActivity;
import com.zennovex.school.ui.ShouYeChaKanDaTuActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HomeListViewAdapter extends BaseAdapter {
	// 上下文
	private MainActivity2 context;
	// 列表数据
	private List<HomeListItemBean> listdata;
	// 布局装载器对象
	private LayoutInflater inflater;
	boolean isshow = true;

	/**
	 * Seeds one collapsed flag (0) per item. isOpened is declared further down, but field
	 * initializers run before the constructor body, so the list already exists here.
	 */
	public HomeListViewAdapter(MainActivity2 context, List<HomeListItemBean> list) {
		this.context = context;
		this.listdata = list;
		this.inflater = LayoutInflater.from(context);
		for (int i = 0; i < listdata.size(); i++) {
			isOpened.add(0);
		}
	}
	
	/**
	 * Returns an edgeLength by edgeLength square cut from the middle after scaling the shorter
	 * side down to edgeLength. It returns null on a null bitmap, a non-positive edge, or any
	 * exception while scaling or cropping. If either side is already at most edgeLength, the input
	 * bitmap is returned as is and is not square.
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
	       if (null == bitmap || edgeLength <= 0) {
	              return null;
	       }

	       Bitmap result = bitmap;
	       int widthOrg = bitmap.getWidth();
	       int heightOrg = bitmap.getHeight();

	       // Example: a 400x200 bitmap with edgeLength 75 gives longerEdge 75*400/200 = 150, so it
	       // is scaled to 150x75 and then cropped from x=(150-75)/2=37, y=0.
	       if (widthOrg > edgeLength && heightOrg > edgeLength) {
	              //压缩到一个最小长度是edgeLength的bitmap
	              int longerEdge = (int) (edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg));
	              int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
	              int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
	              Bitmap scaledBitmap;

	              try{
	                     scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
	              }
	              catch(Exception e){
	                     return null;
	              }

	              //从图中截取正中间的正方形部分。
	              int xTopLeft = (scaledWidth - edgeLength) / 2;
	              int yTopLeft = (scaledHeight - edgeLength) / 2;

	              try{
	                     // The offsets center the square on the longer axis; on the shorter axis
	                     // the offset is 0 because that side already equals edgeLength.
	                     result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
	                     // The scaled intermediate is recycled only after the crop has been taken
	                     // from it, and only when the crop is a separate bitmap.
	                     if (result != scaledBitmap) {
	                            scaledBitmap.recycle();
	                     }
	              }
	              catch(Exception e){
	                     return null;
	              }
	       }

	       return result;
	}
	

	/**
	 * Reads the whole body of path with a GET and a 6 second read timeout, returning the bytes
	 * only on status 200 and null for any other status. The finally blocks close the stream and
	 * disconnect even when reading throws; URL and connection exceptions propagate to the caller.
	 */
	public static byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection httpURLconnection = (HttpURLConnection) url
				.openConnection();
		httpURLconnection.setRequestMethod("GET");
		httpURLconnection.setReadTimeout(6 * 1000);
		try {
			if (httpURLconnection.getResponseCode() == 200) {
				InputStream in = httpURLconnection.getInputStream();
				try {
					byte[] bs = readStream(in);
					return bs;
				} finally {
					in.close();
				}
			} else {
				return null;
			}
		} finally {
			httpURLconnection.disconnect();
		}
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes the
	 * caller's stream as well as the buffer.
	 */
	public static byte[] readStream(InputStream in) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		in.close();
		return outputStream.toByteArray();
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	/**
	 * Swapping data resets every row to collapsed and resizes isOpened to listdata.size(). Because
	 * getView indexes the flags by position, the two sizes must match. No notifyDataSetChanged is
	 * issued here.
	 */
	public void setListdata(List<HomeListItemBean> listdata) {
		this.listdata = listdata;
		isOpened.clear();
		for (int i = 0; i < listdata.size(); i++) {
			isOpened.add(0);
		}
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 展开时显示的隐藏内容 支持点击展开
	 */
	private List<Integer> isOpened = new ArrayList<Integer>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; the holder caches the child
		// lookups in the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_listview_item, parent,
					false);
			holder = new ViewHolder();
			holder.publisher = (TextView) convertView
					.findViewById(R.id.publisher);// 发布者
			holder.title_content = (TextView) convertView
					.findViewById(R.id.title_content);// 说说标题
			holder.time = (TextView) convertView.findViewById(R.id.time);// 发布时间
			holder.textview_content = (TextView) convertView
					.findViewById(R.id.textview_content);
			holder.unfold_btn = (TextView) convertView
					.findViewById(R.id.unfold_btn);
			holder.pick_btn = (TextView) convertView.findViewById(R.id.pick_btn);
			holder.picsLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.horizontalScrollView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HomeListItemBean bean = listdata.get(position);
		// Final copy of the holder so the anonymous click listeners below can capture it.
		final ViewHolder holder1 = holder;
		holder.publisher.setText(bean.getPublisher());
		holder.title_content.setText(bean.getTitle());
		holder.time.setText(DateUtil.format_2(bean.getCreate_time()));
		// A recycled row still holds the previous item's pictures, so the strip is emptied before
		// this item's pictures are added.
		holder.picsLinearLayout.removeAllViews();

		List<String> picList = bean.getPic1();
		for (String url : picList) {
			// Blank urls are skipped; each picture gets a 75dp square ImageView with 5px padding.
			if (!StringUtils.isBlank(url)) {
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dipTopx(
						context, 75), DensityUtils.dipTopx(context, 75)));
				iv.setPadding(5, 5, 5, 5);
				ImageLoader.getInstance().displayImage(url, iv, ImageLoaderUtil.createNormalOption());
				// Takes whatever drawable the view holds right after displayImage returns and
				// replaces it with a centered 75-pixel square crop.
				iv.setImageBitmap(centerSquareScaleBitmap(((BitmapDrawable)iv.getDrawable()).getBitmap(), 75));
				holder.picsLinearLayout.addView(iv);
			}

		}
		holder.picsLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ShouYeChaKanDaTuActivity.class);
				// Passing the whole bean as an extra compiles only because HomeListItemBean is
				// Serializable or Parcelable.
				intent.putExtra("bean", bean);
				context.startActivity(intent);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event value is 151010 plus the item id, e.g. id 5 gives 151015; it is logged
				// before the detail page titled 详情 opens.
				GlogUtil.glog(context , 2L , 151010L + bean.getId(), 0);
				Intent intent = new Intent(context, MiNiWebViewActivity.class);
				intent.putExtra("url", bean.getUrl());
				intent.putExtra("title", "详情");
				context.startActivity(intent);
			}
		});

		/**
		 * 内容文字
		 */
		holder.textview_content.setText(bean.getContent());
		

		// Visibility is always set from the stored flag, because a recycled view may still show
		// another row's expanded state.
		if (isOpened.get(position) == 1) {
			holder.textview_content.setVisibility(View.VISIBLE);
			holder.pick_btn.setVisibility(View.VISIBLE);
			holder.unfold_btn.setVisibility(View.GONE);
		} else {
			holder.textview_content.setVisibility(View.GONE);
			holder.pick_btn.setVisibility(View.GONE);
			holder.unfold_btn.setVisibility(View.VISIBLE);
		}

		holder.unfold_btn.setTag(position);
		holder.unfold_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These direct changes give instant feedback. The content text itself becomes
				// visible only when notifyDataSetChanged rebinds the row and reads flag 1 above.
				holder1.pick_btn.setVisibility(View.VISIBLE);
				holder1.unfold_btn.setVisibility(View.GONE);

				holder1.textview_content.setText(bean.getContent());

				isOpened.set(position, 1);
				HomeListViewAdapter.this.notifyDataSetChanged();
			}
		});

		holder.pick_btn.setTag(position);
		holder.pick_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Collapsing mirrors unfolding: flag 0 keeps the content hidden on every later
				// rebind of this position.
				holder1.pick_btn.setVisibility(View.GONE);
				holder1.unfold_btn.setVisibility(View.VISIBLE);
				holder1.textview_content.setVisibility(View.GONE);
				isOpened.set(position, 0);
				HomeListViewAdapter.this.notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView publisher;
		public TextView title_content;// 标题内容
		public TextView time;// 时间
		// 文字内容(会在折叠时隐藏 点击展开时显示出来)
		public TextView textview_content;
		public TextView unfold_btn;// 展开
		public TextView pick_btn;// 收起

		public LinearLayout picsLinearLayout;// 图片容器

	}

}
