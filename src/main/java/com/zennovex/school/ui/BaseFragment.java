/*
 * In onCreate, records itself in self and casts the host activity to
 * BaseWithTitleFragmentActivity, which throws if the host is any other activity type.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	protected BaseFragment self;
	protected BaseWithTitleFragmentActivity act;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		act = (BaseWithTitleFragmentActivity)getActivity();
	}
}
