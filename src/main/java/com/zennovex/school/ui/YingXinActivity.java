/*
 * Welcome screen with two buttons: b1 opens GuideActivity and b2 opens CollegeActivity, each after
 * App.playSound(3). The activity is its own click listener, registered on both buttons by
 * initListener; initView only looks up and stores the flipper, scroll view, circles text and an
 * inflater.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zennovex.school.App;
import com.zennovex.school.R;

public class YingXinActivity extends BaseWithTitleActivity implements
		View.OnClickListener {
	private ViewFlipper f1;
	private ScrollView scrollview;
	private LayoutInflater layoutInflater;
	private TextView circlesTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yingxin_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initListener() {
		findViewById(R.id.b1).setOnClickListener(this);
		findViewById(R.id.b2).setOnClickListener(this);
	}

	@Override
	public void initView() {
		layoutInflater = LayoutInflater.from(this);
		f1 = (ViewFlipper) findViewById(R.id.f1);
		circlesTextView = (TextView) findViewById(R.id.circles);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
	}

	@Override
	public void onClick(View v) {
		// The sound plays on every click, including ids that match neither case.
		App.playSound(3);
		switch (v.getId()) {
		case R.id.b1:
			// context is not declared here and comes from the base class.
			gotoActivity(context, GuideActivity.class);
			break;
		case R.id.b2:// 学院风采
			gotoActivity(context, CollegeActivity.class);
			break;

		default:
			break;
		}

	}

	@Override
	public String getTitleStr() {
		return "智慧迎新";
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
