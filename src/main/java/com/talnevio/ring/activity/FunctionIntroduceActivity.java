/*
 * Shows a swipeable introduction pager with one inflated image page per entry in imgData, three
 * pages in all. Tapping the picture on the last page stores enterAppFuncIntro as false in the
 * appinfo preferences, opens TabLayoutActivity with the stored user info as the userinfo extra,
 * and finishes this screen.
 */
package com.talnevio.ring.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnevio.ring.MResource;
import com.talnevio.ring.adapter.FunctionIntroducePagerAdapter;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FunctionIntroduceActivity extends Activity {
	private LayoutInflater inflater;
	private ViewPager appFuncPager;
	private FunctionIntroducePagerAdapter pagerAdapter;
	private List<Integer> imgData;
	private List<View> views;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(FunctionIntroduceActivity.this, "layout", "activity_function_introduce"));
		inflater = getLayoutInflater();
		imgData = new ArrayList<Integer>();
		// imgData must be filled before initPagerViews runs, since the page count follows its
		// size.
		getImgData();
		initPagerViews();

		UserShared helper = new UserShared(this);
		// The user info is read after the pages are built; it is used only inside the last page's
		// click handler, which runs later.
		userInfo = helper.queryUserInfo();
	}

	private void getImgData() {
		imgData.add(MResource.getIdByName(FunctionIntroduceActivity.this, "drawable", "app_icon"));
		imgData.add(MResource.getIdByName(FunctionIntroduceActivity.this, "drawable", "app_icon"));
		imgData.add(MResource.getIdByName(FunctionIntroduceActivity.this, "drawable", "app_icon"));
	}

	private void initPagerViews() {
		views = new ArrayList<View>();
		for (int i = 0; i < imgData.size(); i++) {
			initPagerTabs(i);
		}

		appFuncPager = (ViewPager) findViewById(MResource.getIdByName(FunctionIntroduceActivity.this, "id", "appFuncPager"));
		appFuncPager.setCurrentItem(0);
		// A limit equal to the page count keeps every page alive offscreen.
		appFuncPager.setOffscreenPageLimit(imgData.size());
		pagerAdapter = new FunctionIntroducePagerAdapter(views);
		appFuncPager.setAdapter(pagerAdapter);
	}

	private void initPagerTabs(int position) {
		// appFuncPager is still unassigned when this runs from initPagerViews, so the root is null
		// and inflate returns the new page view unattached, ready for the adapter.
		View view = inflater.inflate(MResource.getIdByName(FunctionIntroduceActivity.this, "layout", "app_funcpager_view"), appFuncPager);
		ImageView pic = (ImageView) view.findViewById(MResource.getIdByName(FunctionIntroduceActivity.this, "id", "pic"));
		pic.setImageResource(imgData.get(position));
		LinearLayout enter = (LinearLayout) view.findViewById(MResource.getIdByName(FunctionIntroduceActivity.this, "id", "enter"));
		// Only the last page hides the enter layout and responds to taps on the picture.
		if (position == imgData.size() - 1) {
			enter.setVisibility(View.GONE);
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences sp = getSharedPreferences("appinfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("enterAppFuncIntro", false);
					// commit writes the flag synchronously before the next screen starts.
					editor.commit();
					Intent intent = new Intent(FunctionIntroduceActivity.this, TabLayoutActivity.class);
					intent.putExtra("userinfo", userInfo);
					startActivity(intent);
					finish();
				}
			});
		}
		views.add(view);
	}
}
