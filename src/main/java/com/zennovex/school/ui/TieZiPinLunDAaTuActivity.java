/*
 * Shows a post comment's pictures full screen in a swipeable pager. The comment bean arrives as
 * the intent extra "bean". For each of its picture URLs that is not blank, an ImageView is built
 * whose image is loaded asynchronously by the shared ImageLoader. The views are collected in order
 * and given to the pager adapter, and tapping any picture closes the screen.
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
import com.zennovex.school.bean.TieZiPinLunBean;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.ui.adapter.ChaKanDaTuViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TieZiPinLunDAaTuActivity extends Activity {
	private ViewPager chatu_viewpager;
	private List<View> views;
	private ChaKanDaTuViewPagerAdapter viewPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chakandatu);
		views = new ArrayList<View>();
		TieZiPinLunBean pinLunBean = (TieZiPinLunBean) getIntent().getExtras().get("bean");
		List<String> pics = pinLunBean.getPic1();
		for (String url : pics) {
			// Blank URLs are skipped, so the pager can hold fewer pages than the bean has URLs, or
			// none at all.
			if (!StringUtils.isBlank(url)) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setPadding(5, 5, 5, 5);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtil.createNormalOption());
				// Each picture gets its own listener, and a tap on any page closes the viewer.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
				views.add(imageView);
			}
		}
		chatu_viewpager = (ViewPager) findViewById(R.id.chatu_viewpager);
		// The adapter gets the finished list, so the pages follow the bean's URL order minus the
		// skipped blanks.
		viewPagerAdapter = new ChaKanDaTuViewPagerAdapter(this, views);
		chatu_viewpager.setAdapter(viewPagerAdapter);
	}
}
