/*
 * Shows two tabs, picked apps and categories, as pager pages tied to a radio group, with the
 * starting tab taken from the intent's page extra.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.zennovex.school.R;
import com.zennovex.school.common.BasicNameValuePairSerializable;

import java.util.ArrayList;

public class AppsSubMainActivity extends BaseWithTitleFragmentActivity {

	private RadioGroup group;
	private ViewPager pager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.apps_sub_main);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initListener() {
		
	}
	@Override
	public void initView() {
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				// Position 0 maps to the picked-apps tab and position 1 to the category tab.
				// Checking that tab keeps the radio group in step with swipes.
				int id = 0;
				if(position == 0){
					id = R.id.rb_jinxuan;
				}else if(position == 1){
					id = R.id.rb_fenlei;
				}
				group.check(id);
			}});
		pager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()){

			// Fragments are built lazily on first request and cached, so each position gets a
			// single instance for the life of this adapter.
			private Fragment[] frags = new Fragment[2];
			
			@Override
			public int getCount() {
				return frags.length;
			}

			@Override
			public Fragment getItem(int position) {
				Fragment frag = frags[position];
				if(frag == null){
					frag = createFrag(position);
					frags[position] = frag;
				}
				return frag;
			}

			private Fragment createFrag(int position) {
				Fragment frag = null;
				if(position == 0){
					//精选
					ArrayList<BasicNameValuePairSerializable> params = new ArrayList<BasicNameValuePairSerializable>(); 
					frag = AppListFragment.newInstance("AppStore/getGoodAndroidApps", params, true);
				}else if (position == 1){
					//分类
					frag =  new CategoryFargment();
				}
				return frag;
			}});
		group = (RadioGroup)findViewById(R.id.sub_main_group);
		// The listener is set before the initial check below, so that check also moves the pager
		// to the requested page.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.rb_jinxuan:	//精选
					pager.setCurrentItem(0);
					break;
				case R.id.rb_fenlei:	// 分类
					pager.setCurrentItem(1);
					break;
				}
			}});
		//如果外面指定了，则直接展示
		int initPage = this.getIntent().getIntExtra("page", 0);
		int id = 0;
		if(initPage == 0){
			id = R.id.rb_jinxuan;
		}else if(initPage == 1){
			id = R.id.rb_fenlei;
		}
		group.check(id);
	}
	
	@Override
	public String getTitleStr() {
		return "耍应用";
	}

}
