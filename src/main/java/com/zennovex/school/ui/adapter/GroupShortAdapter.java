package com.zennovex.school.ui.adapter;

import android.content.Context;

import com.zennovex.school.bean.PushMsgBean;

import java.util.List;

/**
 * Group messages, shown as the personal ones (PersonShortAdapter).
 */
public class GroupShortAdapter extends PersonShortAdapter {

	public GroupShortAdapter(Context ctx, List<PushMsgBean> li) {
		super(ctx, li);
	}

	public List<PushMsgBean> getListdata() {
		return getList();
	}
}
