package com.zennovex.school.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.R;
import com.zennovex.school.async.Callback;
import com.zennovex.school.bean.HuoDongListBean;
import com.zennovex.school.common.LocalPreferences;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.data.DataUtil;
import com.zennovex.school.ui.adapter.FeiYoungViewAdapter;
import com.zennovex.school.util.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The 飞Young events (type 1) of 搞活动: the cached list first, then the server's, which is
 * cached in turn; pulling down reloads.
 */
public class FeiYoungFragment extends Fragment {
	public static final int TYPE = 1;
	private static final String CACHE_KEY = "FeiYoungFragment:getHuodong1";

	private PullToRefreshListView listView;
	private FeiYoungViewAdapter adapter;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.feiyoung_fragment, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.feiyounglistview);
		adapter = new FeiYoungViewAdapter(context, new ArrayList<HuoDongListBean>());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				load();
			}
		});
		String cache = LocalPreferences.getInstance(context).getCacheString(CACHE_KEY);
		if (!StringUtil.isBlank(cache)) {
			show(cache);
		}
		load();
		return view;
	}

	private void load() {
		DataUtil.getGaoHoDongList(new Callback<String>() {
			@Override
			public void onHandle(String s) {
				listView.onRefreshComplete();
				UIUtils.handleListReply(context, s, new Callback<String>() {
					@Override
					public void onHandle(String s) {
						if (show(s)) {
							LocalPreferences.getInstance(context).saveCacheString(CACHE_KEY, s);
						}
					}
				});
			}
		}, TYPE);
	}

	private boolean show(String json) {
		try {
			Type type = new TypeToken<List<HuoDongListBean>>() {
			}.getType();
			List<HuoDongListBean> l = new Gson().fromJson(json, type);
			if (l == null) {
				return false;
			}
			adapter.setListdata(l);
			adapter.notifyDataSetChanged();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
