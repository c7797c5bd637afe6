package com.talnevio.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.talnevio.ring.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history under the search field: the stored entries that contain what was typed, no
 * repeats, at most maxMatch of them.
 */
public class SearchTextAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private List<String> history;
	private List<String> shown = new ArrayList<String>();
	private int maxMatch;
	private Filter filter;

	public SearchTextAdapter(Context context, List<String> history, int maxMatch) {
		this.context = context;
		this.history = history;
		this.maxMatch = maxMatch;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public String getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "search_text"), parent, false);
		}
		TextView text = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "text"));
		text.setText(getItem(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence prefix) {
					List<String> matches = new ArrayList<String>();
					String key = prefix == null ? "" : prefix.toString().trim();
					for (String s : history) {
						if (matches.size() >= maxMatch) {
							break;
						}
						if (s != null && s.contains(key) && !matches.contains(s)) {
							matches.add(s);
						}
					}
					FilterResults results = new FilterResults();
					results.values = matches;
					results.count = matches.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					shown = (List<String>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return filter;
	}
}
