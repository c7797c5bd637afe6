/*
 * Shows three fragment pages in a ViewPager, with a radio group acting as tabs and an indicator
 * line that slides under the checked tab. Checking a radio button switches the page and animates
 * the line from lastLocation to that tab's slot. Swiping a page checks the matching button, which
 * runs the same listener. fragmentsList is built before super.onCreate because initView builds the
 * pager adapter from it.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zennovex.school.R;
import com.zennovex.school.common.DensityUtils;
import com.zennovex.school.ui.adapter.LookSchoolViewPagerAdapter;

import java.util.ArrayList;

public class SchoolLookActivity1 extends BaseWithTitleFragmentActivity {
	private RadioGroup rg_shuaxiaoyuan;
	private RadioButton rb_sch_news,rb_school_info,rb_zonghe_news;
	private ViewPager look_viewpager;
	RadioButton[] Lookbutton = null;
	private ArrayList<Fragment> fragmentsList;
	/**
	 * lastLocation is the x offset where the line currently rests. wx is one third of the screen
	 * width in pixels. paddingLeft centres the 80dp line within a third.
	 */
	private int lastLocation,w,wx,paddingLeft;
	private ImageView view_xian;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.schoollookactivity);
		initMyManageViewPager();
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initListener() {
		Lookbutton = new RadioButton[] {
				rb_sch_news, rb_zonghe_news, rb_school_info };
		rg_shuaxiaoyuan
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						switch (checkedId) {
						case R.id.rb_sch_news:
							// Animates from the current offset to slot 0. For example, with a 1080
							// px screen wx is 360; an 80dp line at density 3 is 240 px, so
							// paddingLeft is 60 and the three slots sit at 60, 420 and 780.
							Animation animation = new TranslateAnimation(
									lastLocation, wx*0+paddingLeft, 0, 0);

							animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
							animation.setDuration(300);// 动画持续时间，单位为毫秒
							view_xian.startAnimation(animation);
							// This fires onPageSelected, which checks the same button again; a
							// button that is already checked does not change state, so the
							// listener is not re-entered.
							look_viewpager.setCurrentItem(0);
							// Keeping the target lets the next animation start where this one
							// ended, since fillAfter only holds the drawn position.
							lastLocation =wx*0+paddingLeft;// 将此时的位置作为动画的初始位置
							break;
						case R.id.rb_zonghe_news:
							Animation animation2 = new TranslateAnimation(
									lastLocation, wx * 1+paddingLeft, 0, 0);

							animation2.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
							animation2.setDuration(300);// 动画持续时间，单位为毫秒
							view_xian.startAnimation(animation2);
							look_viewpager.setCurrentItem(1);
							lastLocation = wx * 1+paddingLeft;// 将此时的位置作为动画的初始位置
							break;
						case R.id.rb_school_info:
							Animation animation3 = new TranslateAnimation(
									lastLocation, wx * 2+paddingLeft, 0, 0);

							animation3.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
							animation3.setDuration(300);// 动画持续时间，单位为毫秒
							view_xian.startAnimation(animation3);
							look_viewpager.setCurrentItem(2);
							lastLocation = wx * 2+paddingLeft;// 将此时的位置作为动画的初始位置
							break;
						default:
							break;
						}

					}
				});
	}

	@Override
	public void initView() {
		rg_shuaxiaoyuan= (RadioGroup) findViewById(R.id.rg_shuaxiaoyuan);
		rb_sch_news=(RadioButton) findViewById(R.id.rb_sch_news);
		rb_zonghe_news=(RadioButton) findViewById(R.id.rb_zonghe_news);
		rb_school_info=(RadioButton) findViewById(R.id.rb_school_info);
		look_viewpager=(ViewPager) findViewById(R.id.look_viewpager);
		// The listener's button array is filled when it is constructed here, after the three
		// buttons were found above; constructing it earlier would fill the array with nulls.
		look_viewpager.setOnPageChangeListener(new ViewPagerListener());
		LookSchoolViewPagerAdapter mAdapter=new LookSchoolViewPagerAdapter(getSupportFragmentManager(), fragmentsList);
		look_viewpager.setAdapter(mAdapter);
		//获取手机屏幕宽度
		WindowManager wm = this.getWindowManager();
		Display newDisplay = wm.getDefaultDisplay();
	       // Display.getWidth returns pixels, the same unit TranslateAnimation uses for its
	       // offsets.
	       w = newDisplay.getWidth();
	       wx=w/3;
	    //定位指示线
	  	view_xian = (ImageView) findViewById(R.id.view_xian);
	  	int width = DensityUtils.dipTopx(context, 80);// 获取控件的宽度
	  	// If the line were wider than a third of the screen, paddingLeft would be negative and the
	  	// line would start left of its slot.
	  	paddingLeft = (wx - width) / 2;
		// lastLocation is still 0 here, so the line slides in from the left edge to slot 0 when
		// the screen opens.
		Animation animation = new TranslateAnimation(lastLocation, wx*0+paddingLeft, 0, 0);
		animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
		animation.setDuration(300);// 动画持续时间，单位为毫秒
		view_xian.startAnimation(animation);
		lastLocation = wx*0+paddingLeft;// 将此时的位置作为动画的初始位置
	}

	public class ViewPagerListener implements ViewPager.OnPageChangeListener {
		/**
		 * The order must match the pages in fragmentsList (news, comprehensive news, info) so that
		 * page index i checks the right button.
		 */
		RadioButton[] radiobutton = {rb_sch_news,rb_zonghe_news,rb_school_info};
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int arg0) {
			// arg0 is the selected page index, 0 to 2, used directly into the three-entry array.
			radiobutton[arg0].setChecked(true);
		}
	}
	public void initMyManageViewPager(){
		fragmentsList= new ArrayList<Fragment>();
		// The order of insertion sets each fragment's page index, which the radio cases and
		// radiobutton array rely on.
		fragmentsList.add(new SchoolNewsFargment());
		fragmentsList.add(new ZongHeNewsFragment());
		fragmentsList.add(new SchoolInfoFragment());
		
	}
	@Override
	public String getTitleStr() {
		return "爱校园";
	}

}
