package com.zennovex.school.ui.adapter;

import android.content.Context;

import com.zennovex.school.bean.SheTuanHomeBean;

import java.util.List;

/**
 * Grid of clubs; see BenXiaoClubGridViewAdapter.
 */
public class MostHotGridViewAdapter extends BenXiaoClubGridViewAdapter {

	public MostHotGridViewAdapter(Context context, List<SheTuanHomeBean> listdata) {
		super(context, listdata);
	}
}
