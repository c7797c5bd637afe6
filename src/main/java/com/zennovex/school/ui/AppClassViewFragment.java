/*
 * Fragment that inflates a pull-to-refresh list and fills it with an AppClassAdapter built from
 * the host activity.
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
import com.zennovex.school.ui.adapter.AppClassAdapter;

public class AppClassViewFragment extends Fragment {
	private PullToRefreshListView appclasslistview;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root layout parameters are not resolved against the
		// container.
		view = inflater.inflate(R.layout.appclassview, null);
		// initView reads the view field, so it must run after inflation.
		initView();
		return view;
	}

	public void initView() {
		appclasslistview = (PullToRefreshListView) view
				.findViewById(R.id.appclasslistview);
		AppClassAdapter classAdapter = new AppClassAdapter(getActivity());
		appclasslistview.setAdapter(classAdapter);
		// BOTH turns on the pull gesture at both the top and the bottom of the list.
		appclasslistview.setMode(PullToRefreshBase.Mode.BOTH);
	}
}
