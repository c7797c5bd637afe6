package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennovex.school.R;

import java.util.List;

/**
 * Past search words, one a row.
 */
public class SearchHistoryAdapter extends ItemListAdapter<String> {

	public SearchHistoryAdapter(Context context, List<String> datas) {
		super(context, datas, R.layout.search_history_list_item);
	}

	@Override
	protected void bindView(View convertView, String word) {
		((TextView) convertView.findViewById(R.id.history_text)).setText(word);
	}
}
