/*
 * Shows the about screen. The layout is set and the base activity is set up, then initView writes
 * the app's version name into the version text view, and getTitleStr supplies the title.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;

/**
 * 版本号
 * 
 *ITEM1
 */
public class AboutActivity extends BaseWithTitleActivity {

	private TextView versionTextView;
	private int result;
	private long eventid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, because initView's lookup of R.id.version needs this layout
		// to be in place.
		setContentView(R.layout.about);

		super.onCreate(savedInstanceState);

		// 统计
		glog(eventid, result);

	}

	@Override
	public void initView() {
		versionTextView = (TextView) findViewById(R.id.version);

		versionTextView.setText("SC掌上大学Android版：" + App.versionName);
	}

	@Override
	public void initListener() {
	}

	@Override
	public String getTitleStr() {
		return "关于";
	}

	public void glog(long eventid, int result) {
	}

}
