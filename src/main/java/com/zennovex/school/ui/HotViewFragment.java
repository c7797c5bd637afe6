/*
 * Inflates the hotview layout and fills its pull-to-refresh list with a HotAppAdapter for the host
 * activity.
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
import com.zennovex.school.ui.adapter.HotAppAdapter;

public class HotViewFragment extends Fragment {
	private View view;
	private PullToRefreshListView hotlistview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.hotview, null);
		initView();
		return view;
	}
	public void initView() {
		hotlistview = (PullToRefreshListView) view.findViewById(R.id.hotlistview);

		HotAppAdapter hotAppAdapter = new HotAppAdapter(getActivity());
		hotlistview.setAdapter(hotAppAdapter);
		// Mode BOTH lets the list be pulled from the top and the bottom.
		hotlistview.setMode(PullToRefreshBase.Mode.BOTH);
	}
}
