package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennovex.school.R;
import com.zennovex.school.widget.Cities;

import java.util.List;

/**
 * Cities found by name: the city and its province.
 */
public class SearchCityListAdapter extends BaseAdapter {
	private Context context;
	private List<Cities.City> cities;

	public SearchCityListAdapter(Context context, List<Cities.City> cities) {
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Cities.City getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return cities.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_city_list_item, parent, false);
		}
		Cities.City city = cities.get(position);
		((TextView) convertView.findViewById(R.id.city_name)).setText(city.name);
		((TextView) convertView.findViewById(R.id.city_province)).setText(city.provice);
		return convertView;
	}
}
