/*
 * Shows a pull-to-refresh list of activity entries. Each load first fills the list from a cached
 * JSON string, when one exists, then requests fresh data through DataUtil. The reply goes through
 * UIUtils.handleListReply, whose callback parses it with Gson into HuoDongListBean objects and
 * replaces the adapter's data. Pull-to-refresh clears the adapter and runs the same load again.
 */
package com.zennovex.school.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.zennovex.school.ui.adapter.SchoolViewAdapter;
import com.zennovex.school.util.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SchoolFragment extends Fragment {

	private PullToRefreshListView schoollistview;
	private SchoolViewAdapter schoolViewAdapter;
	private View view;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The context is kept so the async callback can still pass it to UIUtils.handleListReply.
		this.context = this.getActivity();
		this.view = inflater.inflate(R.layout.schoolview, null);
		// initView must run before the load, because the load and its callback use the adapter and
		// list it creates.
		this.initView();
		this.getGaoHoDongList();
		return view;
	}

	public void initView() {
		schoollistview = (PullToRefreshListView) view
				.findViewById(R.id.schoollistview);
		schoolViewAdapter = new SchoolViewAdapter(getActivity(),
				new ArrayList<HuoDongListBean>());
		schoollistview.setAdapter(schoolViewAdapter);
		schoollistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// After clearing, the load below refills the list from the cache, if
						// present, before the network reply arrives.
						SchoolFragment.this.schoolViewAdapter.clear();
						SchoolFragment.this.getGaoHoDongList();
					}
				});
	}
	/**
	 * 高校活动
	 */
	private void getGaoHoDongList(){
		String gaoxiao = LocalPreferences.getInstance(getActivity()).getCacheString("SchoolFragment:getHuodong2");
		// A blank or missing cache entry skips this step, and the list stays empty until the reply
		// is parsed.
		if(!StringUtil.isBlank(gaoxiao)){
			Type type = new TypeToken<List<HuoDongListBean>>(){}.getType();
			Gson gson = new Gson();
			List<HuoDongListBean> l = gson.fromJson(gaoxiao, type);
			schoolViewAdapter.setListdata(l);
			schoolViewAdapter.notifyDataSetChanged();
		}
		DataUtil.getGaoHoDongList(new Callback<String>() {
			@Override
			public void onHandle(String s) {
				// The refresh indicator is ended as soon as any reply arrives, before the reply is
				// checked or parsed.
				schoollistview.onRefreshComplete();
				UIUtils.handleListReply(context, s,new Callback<String>(){
					@Override
					public void onHandle(String s) {
						// Parse errors are logged, and the list keeps its previous contents.
						try {
							Type type = new TypeToken<List<HuoDongListBean>>(){}.getType();
							Gson gson = new Gson();
							List<HuoDongListBean> l = gson.fromJson(s, type);
							// setListdata replaces the whole list, so fresh data overwrites the
							// cached rows instead of being appended after them.
							schoolViewAdapter.setListdata(l);
							schoolViewAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							Log.e("SchoolFragment", "Failed to parse activity list", e);
						}
					}
				});
			}
		}, 2);
	}

}
