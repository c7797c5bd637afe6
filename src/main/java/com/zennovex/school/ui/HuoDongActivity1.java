/*
 * Two-tab activity screen: a ViewPager holds a FeiYoungFragment and a SchoolFragment, and a
 * RadioGroup of two buttons mirrors it. Checking a button switches the page and the group's tab
 * background. Selecting a page by swipe checks the matching button, which fires the same listener.
 * Page index 0 pairs with rb_young and index 1 with rb_school in both directions.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zennovex.school.R;
import com.zennovex.school.ui.adapter.GaoHuoDongViewPagerAdapter;

import java.util.ArrayList;

public class HuoDongActivity1 extends BaseWithTitleFragmentActivity {
	private ViewPager club_viewpager;
	private RadioGroup rg_gaohuodong;

	// 切换
	private RadioButton rb_young;
	private RadioButton rb_school;

	private ArrayList<Fragment> fragmentsList;

	private GaoHuoDongViewPagerAdapter huoDongAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.huodongactivity);
		// fragmentsList must be filled before initView builds GaoHuoDongViewPagerAdapter from it.
		initMyManageViewPager();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		rg_gaohuodong = (RadioGroup) findViewById(R.id.rg_gaohuodong);
		rb_young = (RadioButton) findViewById(R.id.rb_young);
		rb_school = (RadioButton) findViewById(R.id.rb_school);
		club_viewpager = (ViewPager) findViewById(R.id.club_viewpager);
		// The listener copies rb_young and rb_school into its array when it is constructed, so it
		// must be created after both buttons are looked up.
		club_viewpager.setOnPageChangeListener(new ViewPagerListener());
		huoDongAdapter = new GaoHuoDongViewPagerAdapter(getSupportFragmentManager(), fragmentsList);
		club_viewpager.setAdapter(huoDongAdapter);
	}

	RadioButton[] HDbutton = null;

	@Override
	public void initListener() {
		HDbutton = new RadioButton[] { rb_young, rb_school };
		rg_gaohuodong.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_young:
					// Each button sets its own tab drawable, so the background follows the checked
					// tab whether the change came from a tap or a swipe.
					rg_gaohuodong.setBackgroundResource(R.drawable.tab1);
					club_viewpager.setCurrentItem(0);
					break;
				case R.id.rb_school:
					rg_gaohuodong.setBackgroundResource(R.drawable.tab2);
					club_viewpager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		});
	}

	public void initMyManageViewPager() {
		// 将要分页显示的Fragment装入列表中
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(new FeiYoungFragment());
		fragmentsList.add(new SchoolFragment());
	}

	public class ViewPagerListener implements ViewPager.OnPageChangeListener {

		RadioButton[] radiobutton = { rb_young, rb_school };

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// The page index is used directly as an array index, so it relies on the pager holding
			// exactly the two fragments in button order.
			radiobutton[arg0].setChecked(true);
		}
	}

	@Override
	public String getTitleStr() {
		return "搞活动";
	}

}
