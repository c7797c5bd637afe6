/*
 * Keeps a growing list of news rows as JSONObjects, appended page by page through add and emptied
 * by clear. getMinId reports the last appended row's id. getView binds the title, formatted time
 * and an optional picture fetched through HttpUtil.getBitmap. A tap opens WebViewActivity on the
 * row's url under the title 详细.
 */
package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.BitmapHandler;
import com.zennovex.school.common.DateUtil;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<JSONObject> rowList;
	String type;
	
	public NewsListAdapter(Context context, String type) {
		this.inflater = LayoutInflater.from(context);
		rowList = new ArrayList<JSONObject>();
		this.context = context;
		this.type = type;
	}
	
	public void clear() {
		rowList.clear();
	}
	
	/**
	 * Appends in array order. If an element is not an object, getJSONObject throws and stops the
	 * loop, leaving the earlier elements already added.
	 */
	public void add(JSONArray rows) throws Exception {
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			rowList.add(row);
		}
	}

	/**
	 * Returns the id of the last row in the list, or Long.MAX_VALUE when the list is empty; a row
	 * without a numeric "id" throws.
	 */
	public Long getMinId() throws Exception {
		if (rowList.size() > 0) {
			return rowList.get(rowList.size() - 1).getLong("id");
		} else {
			return Long.MAX_VALUE;
		}
	}
	
	@Override
	public int getCount() {
		return rowList.size();
	}

	@Override
	public Object getItem(int position) {
		return rowList.get(position);
	}

	/**
	 * The row's "id" is the stable item id; 0 is returned when it is missing or not a number.
	 */
	@Override
	public long getItemId(int position) {
		try {
			JSONObject row = (JSONObject) getItem(position);
			return row.getLong("id");
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.news_item, null);
		}
		
		try {
			final JSONObject row = (JSONObject) getItem(position);
			
			TextView titleTextView = (TextView) v.findViewById(R.id.title);
			titleTextView.setText(row.getString("title"));
			
			TextView timeTextView = (TextView) v.findViewById(R.id.time);
			timeTextView.setText(DateUtil.format_1(row.getString("create_time")));
					
			final ImageView imageView = (ImageView) v.findViewById(R.id.image);
			// The picture is hidden when "pic" is JSON null or equals the fixed default path.
			if (row.isNull("pic") || row.getString("pic").equals("res/news/IMG/news.jpg")) {
				imageView.setVisibility(View.GONE);
			} else {
				imageView.setVisibility(View.VISIBLE);
				final String pic = row.getString("pic");
				// Clearing the bitmap and tagging the view with the url lets the callback check
				// the tag. A recycled view that now shows another row then ignores a late result
				// for the old url.
				imageView.setImageBitmap(null);
				imageView.setTag(pic);
				
				HttpUtil.getBitmap(pic, new BitmapHandler() {
					
					@Override
					public void handle(Bitmap bitmap) {
						if (pic.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
			
			v.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					try {
						App.playSound(3);
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("title", "详细");
						intent.putExtra("url", row.getString("url"));
						context.startActivity(intent);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
	
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return v;			 
	}
}
