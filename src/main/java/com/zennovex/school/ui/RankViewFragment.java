/*
 * Inflates the rank layout and fills its pull-to-refresh list with a SiftAppsAdapter built from
 * the host activity, with pulling enabled at both the top and the bottom of the list.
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

public class RankViewFragment extends Fragment{

	private View view;
	private PullToRefreshListView ranklistview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.rankview,null);
		// Must run after the inflate above, because initView looks the list up inside view.
		initView();
		return view;
	}

	public void initView(){
		ranklistview = (PullToRefreshListView)view.findViewById(R.id.ranklistview);
		SiftAppsAdapter sa = new SiftAppsAdapter(getActivity());
    	ranklistview.setAdapter(sa);
    	ranklistview.setMode(PullToRefreshBase.Mode.BOTH);
	}

}
