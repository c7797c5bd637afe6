package com.zennovex.school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatra.gather.base.BaseFragmentGatherActivity;

/**
 * BaseWithTitleActivity over FragmentActivity: setContentView before super.onCreate, then
 * context, initView, initListener and the title.
 */
public abstract class BaseWithTitleFragmentActivity extends BaseFragmentGatherActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		BaseWithTitleActivity.addTitleBar(this);
		initView();
		initListener();
		BaseWithTitleActivity.initTitle(this, getTitleStr());
	}

	public abstract void initView();

	public abstract void initListener();

	public abstract String getTitleStr();

	public void gotoActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}
}
