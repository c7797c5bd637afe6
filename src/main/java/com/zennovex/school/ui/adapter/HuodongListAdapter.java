/*
 * Shows activity entries from a JSONArray as rows of a picture and a title. Tapping a row plays
 * sound 3 and opens WebViewActivity with the entry's "url" under the title 活动内容. The array is read
 * directly on every getView and click. After setJsonArray the caller must notify the adapter for
 * rows to redraw.
 */
package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.ui.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuodongListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private JSONArray jsonArray;

	public HuodongListAdapter(Context context, JSONArray jsonArray) {
		this.inflater = LayoutInflater.from(context);
		this.jsonArray = jsonArray;
		this.context = context;
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and prints the trace when the index is outside the array.
		try {
			return jsonArray.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setJsonArray(JSONArray v) {
		this.jsonArray = v;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.huodong_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The empty-string defaults stay in place when a key is missing or parsing fails, so such
		// a row shows a blank title and passes "" to the image loader.
		String title = "";
		String pic = "";
		try {
			JSONObject obg = jsonArray.getJSONObject(position);
			if (obg.has("pic")) {
				pic = obg.getString("pic");
			}

			if (obg.has("title")) {
				title = obg.getString("title");
			}

			if (obg.has("content")){
				String content = obg.getString("content");
			}
			
			if (obg.has("start_time")){
				String start_time = obg.getString("start_time");
			}
			
			if (obg.has("end_time")){
				String end_time = obg.getString("end_time");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ImageLoader.getInstance().displayImage(pic, holder.image,
				ImageLoaderUtil.createNormalOption());
		holder.title.setText(title);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				App.playSound(3);
				try {
					// The entry is looked up again at click time by position, so it comes from
					// whichever array is current then; an entry without "url" does nothing.
					JSONObject obg = jsonArray.getJSONObject(position);
					if (obg != null && obg.has("url")) {
						Intent intent = new Intent(context,
								WebViewActivity.class);
						intent.putExtra("url", obg.getString("url"));
						intent.putExtra("title", "活动内容");
						context.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView image;
		public TextView title;
	}
}
