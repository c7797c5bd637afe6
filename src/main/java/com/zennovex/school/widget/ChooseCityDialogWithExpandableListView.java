package com.zennovex.school.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.util.CityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Hometown picker: provinces that open onto their cities. A tapped city closes the dialog and is
 * sent to the handler as msg.obj (a Cities.City).
 */
public class ChooseCityDialogWithExpandableListView extends CommonDialog {

	private final Handler handler;
	private final List<List<Cities.City>> cities = new ArrayList<List<Cities.City>>();

	public ChooseCityDialogWithExpandableListView(Context context, Handler handler) {
		super(context, R.layout.dialog_choose_city, R.style.MyDialog);
		this.handler = handler;
		((TextView) findViewById(R.id.dialog_title)).setText("请选择籍贯");
		final Context ctx = context;
		AsyncUtil.goAsync(new Callable<List<Cities.City>>() {
			@Override
			public List<Cities.City> call() throws Exception {
				return CityUtil.saveCitys(ctx);
			}
		}, new Callback<List<Cities.City>>() {
			@Override
			public void onHandle(List<Cities.City> result) {
				if (result != null) {
					showCities(result);
				}
			}
		});
	}

	private void showCities(List<Cities.City> all) {
		Map<String, List<Cities.City>> byProvince = new LinkedHashMap<String, List<Cities.City>>();
		for (Cities.City c : all) {
			List<Cities.City> l = byProvince.get(c.provice);
			if (l == null) {
				l = new ArrayList<Cities.City>();
				byProvince.put(c.provice, l);
			}
			l.add(c);
		}
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		cities.clear();
		for (Map.Entry<String, List<Cities.City>> e : byProvince.entrySet()) {
			Map<String, String> g = new HashMap<String, String>();
			g.put("name", e.getKey());
			groups.add(g);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Cities.City c : e.getValue()) {
				Map<String, String> r = new HashMap<String, String>();
				r.put("name", c.name);
				rows.add(r);
			}
			children.add(rows);
			cities.add(e.getValue());
		}
		ExpandableListView list = (ExpandableListView) findViewById(R.id.expandable_list);
		list.setAdapter(new SimpleExpandableListAdapter(context,
				groups, android.R.layout.simple_expandable_list_item_1, new String[] { "name" }, new int[] { android.R.id.text1 },
				children, android.R.layout.simple_list_item_1, new String[] { "name" }, new int[] { android.R.id.text1 }));
	}

	@Override
	public void initListener() {
		ExpandableListView list = (ExpandableListView) findViewById(R.id.expandable_list);
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				closeDialog();
				Message.obtain(handler, 0, cities.get(groupPosition).get(childPosition)).sendToTarget();
				return true;
			}
		});
	}
}
