package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zennovex.school.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Common questions {id, title, content}: each row shows the question; a tap opens or closes its
 * answer.
 */
public class HelpAdapter extends BaseAdapter {
	private Context context;
	private JSONArray rows;
	private final Set<Integer> opened = new HashSet<Integer>();

	public HelpAdapter(Context context, JSONArray rows) {
		this.context = context;
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.length();
	}

	@Override
	public JSONObject getItem(int position) {
		return rows.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_list_item, parent, false);
		}
		JSONObject row = getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.help_title);
		final TextView content = (TextView) convertView.findViewById(R.id.help_content);
		title.setText(row == null ? "" : row.optString("title"));
		content.setText(row == null ? "" : row.optString("content"));
		content.setVisibility(opened.contains(position) ? View.VISIBLE : View.GONE);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!opened.remove(position)) {
					opened.add(position);
				}
				content.setVisibility(opened.contains(position) ? View.VISIBLE : View.GONE);
			}
		});
		return convertView;
	}
}
