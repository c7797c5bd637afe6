package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennovex.school.R;
import com.zennovex.school.widget.Cities;

import java.util.List;

/**
 * Cities found by name: the city and its province.
 */
public class SearchCityListAdapter extends ItemListAdapter<Cities.City> {

	public SearchCityListAdapter(Context context, List<Cities.City> cities) {
		super(context, cities, R.layout.search_city_list_item);
	}

	@Override
	public long getItemId(int position) {
		return datas.get(position).id;
	}

	@Override
	protected void bindView(View convertView, Cities.City city) {
		((TextView) convertView.findViewById(R.id.city_name)).setText(city.name);
		((TextView) convertView.findViewById(R.id.city_province)).setText(city.provice);
	}
}
