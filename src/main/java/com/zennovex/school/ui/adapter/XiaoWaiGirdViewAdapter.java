package com.zennovex.school.ui.adapter;

import android.content.Context;

import com.zennovex.school.bean.SheTuanHomeBean;

import java.util.List;

/**
 * Grid of clubs; see BenXiaoClubGridViewAdapter.
 */
public class XiaoWaiGirdViewAdapter extends BenXiaoClubGridViewAdapter {

	public XiaoWaiGirdViewAdapter(Context context, List<SheTuanHomeBean> listdata) {
		super(context, listdata);
	}
}
