/*
 * Shows a grid of club entries, first from a cached JSON list and then from a network reply, and
 * opens a detail screen for the tapped entry. onCreateView inflates the layout, initView wires the
 * grid to an adapter that starts empty, and getSheTuanHomeInfo fills that adapter twice in turn.
 * Both fills parse a JSON array into SheTuanHomeBean objects and replace the adapter's list before
 * notifying the grid.
 */
package com.zennovex.school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovex.school.R;
import com.zennovex.school.async.Callback;
import com.zennovex.school.bean.SheTuanHomeBean;
import com.zennovex.school.common.LocalPreferences;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.data.SheTuanDataUtil;
import com.zennovex.school.ui.adapter.XiaoWaiGirdViewAdapter;
import com.zennovex.school.util.SheTuanUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class XiaoWaiClubFragment extends Fragment {
	private View view;
	private Context context;
	private GridView xiaowai_gridview;
	private XiaoWaiGirdViewAdapter xiaoWaiGirdViewAdapter;
	/**
	 * Static, so it holds the overlay from the most recently created fragment view; the reply
	 * handler shows it when the server answer has no JSON array.
	 */
	public static View framelayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.xiaowaiclub_fragment, null);
		// Context must be set before initView, which hands it to the adapter.
		context = getActivity();
		initView();
		getSheTuanHomeInfo();
		return view;
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		framelayout = (View) view.findViewById(R.id.framelayout);
		xiaowai_gridview = (GridView) view.findViewById(R.id.xiaowai_gridview);
		xiaoWaiGirdViewAdapter = new XiaoWaiGirdViewAdapter(context,
				new ArrayList<SheTuanHomeBean>());
		xiaowai_gridview.setAdapter(xiaoWaiGirdViewAdapter);
		xiaowai_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						BaoSheTuanDetilsActivity.class);
				// The grid has no header rows, so position indexes the adapter directly; the
				// bean's id and type travel as the extras "id" and "type".
				intent.putExtra("id", ((SheTuanHomeBean) xiaoWaiGirdViewAdapter.getItem(position))
						.getId());
				intent.putExtra("type", ((SheTuanHomeBean) xiaoWaiGirdViewAdapter.getItem(position))
						.getType());
				startActivity(intent);
			}
		});

	}

	private void getSheTuanHomeInfo() {
		String result = LocalPreferences.getInstance(getActivity())
				.getCacheString("XiaoWaiClubFragment:getOrganization");
		// A blank cache skips this step and leaves the grid empty until the reply arrives.
		if (!StringUtil.isBlank(result)) {
			Type type = new TypeToken<List<SheTuanHomeBean>>() {
			}.getType();
			Gson gson = new Gson();
			List<SheTuanHomeBean> data = gson.fromJson(result, type);
			xiaoWaiGirdViewAdapter.setListdata(data);
			xiaoWaiGirdViewAdapter.notifyDataSetChanged();
		}

		try {
			// The raw reply goes through SheTuanUtils.doS, whose callback string is parsed into
			// the list; a parse failure is printed and the grid keeps what the cache gave it.
			SheTuanDataUtil.getSheTuanHomeInfo(new Callback<String>() {

				@Override
				public void onHandle(final String result) {
					SheTuanUtils.doS(context, result, new Callback<String>() {

						@Override
						public void onHandle(final String result) {
							try {
								Type type = new TypeToken<List<SheTuanHomeBean>>() {
								}.getType();
								Gson gson = new Gson();
								List<SheTuanHomeBean> data = gson.fromJson(
										result, type);
								xiaoWaiGirdViewAdapter.setListdata(data);
								xiaoWaiGirdViewAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// lastIndexOf returns -1 only when no '[' appears anywhere, as in {"a":1}; a
					// reply like [{...}] gives 0 and the overlay is left as it was.
					if(result.lastIndexOf("[")==-1){
						framelayout.setVisibility(View.VISIBLE);
					}
				}
			}, 2);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
