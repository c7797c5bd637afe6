/*
 * Shows the pictures of a home-list item in a swipeable pager. The item arrives as the "bean"
 * extra, and blank picture URLs are skipped. Each remaining URL becomes a padded ImageView that
 * ImageLoader fills asynchronously, and tapping any image closes the screen.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrozo.yl.ts.thread.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.R;
import com.zennovex.school.bean.HomeListItemBean;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.ui.adapter.ChaKanDaTuViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShouYeChaKanDaTuActivity extends Activity {
	private ViewPager chatu_viewpager;
	private List<View> views;
	private ChaKanDaTuViewPagerAdapter viewPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouyedatu_activity);
		views = new ArrayList<View>();
		// Requires extras holding a HomeListItemBean under "bean"; without extras this throws, and
		// a value of another type fails the cast below.
		Object obj = getIntent().getExtras().get("bean");
		HomeListItemBean bean = (HomeListItemBean) obj;
		List<String> picList = bean.getPic1();
		for (String url : picList) {
			if (StringUtils.isBlank(url))
				continue;
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(5, 5, 5, 5);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Loading runs in the background, so a page may show blank until its image arrives.
			ImageLoader.getInstance().displayImage(url, imageView,
					ImageLoaderUtil.createNormalOption());
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});
			views.add(imageView);

		}
		chatu_viewpager = (ViewPager) findViewById(R.id.chatu_viewpager);
		viewPagerAdapter = new ChaKanDaTuViewPagerAdapter(this, views);
		chatu_viewpager.setAdapter(viewPagerAdapter);

	}
}
