/*
 * Shows the details of one activity entry: the layout is set first, then initView looks up the
 * header image and the text views for user name, time, count, address, detail text and activity
 * name into fields. It has no listeners, and its title is fixed.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennovex.school.R;

/**
 * 活动内容详情主界面
 */
public class HuodongDetailInfoActivity extends BaseWithTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup made during the base class's
		// onCreate already finds these views.
		setContentView(R.layout.huodong_detail_activity);
		super.onCreate(savedInstanceState);
	}

	private ImageView headerImg;
	private TextView userNameTxt;
	private TextView timeTxt;
	private TextView bNumTxt;
	private TextView address;
	private TextView detailInfo;
	private TextView titleTxt;

	@Override
	public void initListener() {
	}

	@Override
	public void initView() {

		headerImg = (ImageView) findViewById(R.id.image);
		userNameTxt = (TextView) findViewById(R.id.userName);
		timeTxt = (TextView) findViewById(R.id.time);
		bNumTxt = (TextView) findViewById(R.id.baoNum);
		address = (TextView) findViewById(R.id.address);
		detailInfo = (TextView) findViewById(R.id.detailInfo);
		titleTxt = (TextView) findViewById(R.id.huodongName);

	}

	@Override
	public String getTitleStr() {
		return "活动内容";
	}

}
