package com.zennovex.school.ui.adapter;

import android.content.Context;

import com.zennovex.school.bean.SheTuanHomeBean;

import java.util.List;

/**
 * Grid of clubs; see BenXiaoClubGridViewAdapter.
 */
public class MyClubGridViewAdapter extends BenXiaoClubGridViewAdapter {

	public MyClubGridViewAdapter(Context context, List<SheTuanHomeBean> listdata) {
		super(context, listdata);
	}
}
