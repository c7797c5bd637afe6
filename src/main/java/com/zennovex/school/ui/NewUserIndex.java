package com.zennovex.school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zennovex.school.R;
import com.zennovex.school.ui.adapter.ChaKanDaTuViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: a few pages on what the app offers; the last one has the button that closes
 * the guide.
 */
public class NewUserIndex extends Activity {
	private static final String[] PAGES = {
			"爱校园\n学校新闻、综合消息、学校介绍，一手掌握",
			"上WiFi · 搞活动 · 抱社团\n校园网一键拨号，活动社团随时参与",
			"点右上角进入个人中心\n首页九宫格可在「更多」里自己挑选" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_user_index);
		List<View> views = new ArrayList<View>();
		for (String text : PAGES) {
			TextView page = new TextView(this);
			page.setText(text);
			page.setGravity(Gravity.CENTER);
			page.setTextColor(0xffffffff);
			page.setTextSize(20);
			views.add(page);
		}
		final View start = findViewById(R.id.guide_start);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new ChaKanDaTuViewPagerAdapter(this, views));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
