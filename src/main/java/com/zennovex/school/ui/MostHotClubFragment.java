/*
 * Shows the hottest clubs in a grid. The adapter starts empty and is filled first from the cached
 * JSON list, then from the network reply for type 3. Tapping a cell opens BaoSheTuanDetilsActivity
 * with that club's id and type. The view is inflated without a parent, and context is kept for the
 * network callbacks.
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
import com.zennovex.school.ui.adapter.MostHotGridViewAdapter;
import com.zennovex.school.util.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MostHotClubFragment extends Fragment {

	private View view;
	private Context context;
	private GridView mosthot_gridview;
	private MostHotGridViewAdapter mostHotGridViewAdapter;
	private View framelayout;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params come from the fragment
		// container rather than the XML.
		view = inflater.inflate(R.layout.mosthotclub_fragment, null);
		// Stored for the callbacks, which pass it to UIUtils.handleListReply.
		context = getActivity();
		initView();
		getSheTuanHomeInfo();
		return view;
	}

	public void initView() {
		framelayout = view.findViewById(R.id.framelayout);
		mosthot_gridview = (GridView) view.findViewById(R.id.mosthot_gridview);
		mostHotGridViewAdapter = new MostHotGridViewAdapter(context,
				new ArrayList<SheTuanHomeBean>());
		mosthot_gridview.setAdapter(mostHotGridViewAdapter);
		mosthot_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),BaoSheTuanDetilsActivity.class);
				// arg2 is the clicked position; both extras come from the same adapter item.
				intent.putExtra("id", ((SheTuanHomeBean) mostHotGridViewAdapter.getItem(arg2)).getId());
				intent.putExtra("type", ((SheTuanHomeBean) mostHotGridViewAdapter.getItem(arg2)).getType());
				startActivity(intent);
			}
		});
	}

	/*******************************************************************************************
	 * 获取网络数据
	 *******************************************************************************************/

	/** 
	 * 加载最热社团列表
	 */
	private void getSheTuanHomeInfo() {
		// This reads the entry SheTuanDataUtil.getSheTuanHomeInfo stores for type 3, so the last
		// list shows until the network reply arrives.
		String cache = LocalPreferences.getInstance(getActivity())
				.getCacheString("MostHotClubFragment:getOrganization");

		// With a blank cache the grid stays empty until the reply arrives.
		if (!StringUtil.isBlank(cache)) {
			Type type = new TypeToken<List<SheTuanHomeBean>>() {
			}.getType();
			Gson gson = new Gson();
			List<SheTuanHomeBean> data = gson.fromJson(cache, type);
			mostHotGridViewAdapter.setListdata(data);
			mostHotGridViewAdapter.notifyDataSetChanged();
		}
		// Catches only exceptions thrown while starting the request, not those inside the
		// callbacks.
		try {
			SheTuanDataUtil.getSheTuanHomeInfo(new Callback<String>() {
				@Override
				public void onHandle(String param) {
					// Parsing happens in the callback given to UIUtils.handleListReply. A parse failure is
					// logged and leaves the current list.
					UIUtils.handleListReply(context, param, new Callback<String>() {

								@Override
								public void onHandle(String param) {
									try {
										Type type = new TypeToken<List<SheTuanHomeBean>>() {
										}.getType();
										Gson gson = new Gson();
										List<SheTuanHomeBean> data = gson
												.fromJson(param, type);
										mostHotGridViewAdapter.setListdata(data);
										mostHotGridViewAdapter
												.notifyDataSetChanged();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

					// This check runs on the raw reply, not the parsed list. A reply with no "["
					// anywhere, such as "{}", shows framelayout; nothing here hides it again.
					if (param.lastIndexOf("[") == -1) {
						framelayout.setVisibility(View.VISIBLE);
					}
				}

			}, 3);// 表示最热社团
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
