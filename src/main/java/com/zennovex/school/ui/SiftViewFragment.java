/*
 * Shows a pull-to-refresh list backed by SiftAppsAdapter. Both pull directions are enabled, but no
 * refresh listener is set, so a pull does not reload anything.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.R;
import com.zennovex.school.ui.adapter.SiftAppsAdapter;

public class SiftViewFragment extends Fragment {


	private View view;
	private PullToRefreshListView siftlistview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root view gets no layout params from the container.
		view = inflater.inflate(R.layout.siftview, null);
		//0、组件初始化
		initView();
		return view;
	}

	public void initView(){
		siftlistview=(PullToRefreshListView) view.findViewById(R.id.siftlistview);
		SiftAppsAdapter adapter=new SiftAppsAdapter(getActivity());
		siftlistview.setAdapter(adapter);
		siftlistview.setMode(PullToRefreshBase.Mode.BOTH);
		
	}
	
}
