/*
 * Shows the user's clubs in a grid. It first fills the adapter from a cached JSON list, then asks
 * SheTuanDataUtil for fresh data and replaces the list when the reply parses. onCreateView must
 * run initView before getMyClubInfo, because the fetch writes into the adapter and into
 * framelayout, both of which initView creates. Tapping a grid cell opens BaoSheTuanDetilsActivity
 * with that club's id and type.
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
import com.zennovex.school.ui.adapter.MyClubGridViewAdapter;
import com.zennovex.school.util.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyClubFragment extends Fragment{

	private View view;
	private GridView myclub_gridview;
	private Context context;
	private MyClubGridViewAdapter myClubGridViewAdapter;
	private View framelayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myclub_fragment, null);
		context = getActivity();
		initView();
		getMyClubInfo();
		return view;
	}
	public void initView() {
		framelayout = view.findViewById(R.id.framelayout);
		myclub_gridview=(GridView) view.findViewById(R.id.myclub_gridview);
		// The grid starts bound to an empty list so it can render before any data arrives; cached
		// or fetched results are swapped in later through setListdata.
		myClubGridViewAdapter = new MyClubGridViewAdapter(context, new ArrayList<SheTuanHomeBean>());
		myclub_gridview.setAdapter(myClubGridViewAdapter);
		myclub_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), BaoSheTuanDetilsActivity.class);
				// The club is read from the adapter at the clicked position, so the id and type
				// always match the list that was set most recently.
				intent.putExtra("id", ((SheTuanHomeBean) myClubGridViewAdapter.getItem(position)).getId());
				intent.putExtra("type", ((SheTuanHomeBean) myClubGridViewAdapter.getItem(position)).getType());
				startActivity(intent);
			}
		});
	}

	private void getMyClubInfo() {
		// 先从缓存读取
		String cacheData = LocalPreferences.getInstance(getActivity()).getCacheString("MyClubFragment:getMyOrganization");
		// Cached JSON is shown at once when present; a blank cache leaves the grid empty until the
		// network reply is handled.
		if (!StringUtil.isBlank(cacheData)) {
			Type type = new TypeToken<List<SheTuanHomeBean>>() {
			}.getType();
			Gson gson = new Gson();
			List<SheTuanHomeBean> middlelist = gson.fromJson(cacheData, type);
			myClubGridViewAdapter.setListdata(middlelist);
			myClubGridViewAdapter.notifyDataSetChanged();
		}
		try {
			SheTuanDataUtil.getMyClubInfo(new Callback<String>() {

				@Override
				public void onHandle(final String param) {
					// The inner callback parses the string it is handed as a list of
					// SheTuanHomeBean. A parse failure is caught and only printed, so the previous
					// list stays on screen.
					UIUtils.handleListReply(context, param,
							new Callback<String>() {
								@Override
								public void onHandle(String param) {
									try {
										Type type = new TypeToken<List<SheTuanHomeBean>>() {
										}.getType();
										Gson gson = new Gson();
										List<SheTuanHomeBean> middlelist = gson.fromJson(param, type);
										myClubGridViewAdapter.setListdata(middlelist);
										myClubGridViewAdapter.notifyDataSetChanged();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					// A reply that contains no '[' anywhere is taken as holding no list, so
					// framelayout is made visible. Nothing in this class hides it again, even
					// after a later reply.
					if (param.lastIndexOf("[") == -1) {
						framelayout.setVisibility(View.VISIBLE);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
