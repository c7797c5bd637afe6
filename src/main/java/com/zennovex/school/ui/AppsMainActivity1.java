/*
 * Shows the app store home as four swipeable tabs under a banner. initMyManageViewPager builds the
 * four AppListFragment pages before super.onCreate, because initView hands that list to the pager
 * adapter. The radio group and the pager listener keep tab and page in step: checking a tab moves
 * the pager and swaps the group background, and selecting a page checks the matching button by
 * index. The inner banner class loads ad rows on a worker thread and builds the flipper pages back
 * on the starting thread. Its timer runs between onStart and onStop.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zennovex.school.R;
import com.zennovex.school.common.BannerTool;
import com.zennovex.school.common.BasicNameValuePairSerializable;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.ui.adapter.AppMainViewPagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppsMainActivity1 extends BaseWithTitleFragmentActivity {
	private RadioGroup rg_apps;
	private RadioButton rb_apps_sift,rb_apps_rank,rb_apps_class,rb_apps_hot;
	private ImageButton go_search;
	private ViewPager apps_viewpager;
	private ArrayList<Fragment> fragmentsList;
	private AppsMainActivityBanner banner;			//Banner图
	private ViewFlipper flipper;
	RadioButton[] Appbutton=null;
	private AppMainViewPagerAdapter mainViewPagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// Order matters here. The layout comes first, then the fragment list, then super.onCreate;
		// initView uses fragmentsList and sets flipper. The banner is built last so that flipper
		// is already set.
		setContentView(R.layout.apps_mianactivity);
		initMyManageViewPager();
		super.onCreate(savedInstanceState);
		banner=new AppsMainActivityBanner(context, (ViewGroup)findViewById(R.id.scrollview), flipper, (TextView)findViewById(R.id.circles));
		banner.loadBannerData();	//加载Banner数据
	
	}
	

	@Override
	public void initView() {
		go_search = (ImageButton) findViewById(R.id.go_search);
		rg_apps = (RadioGroup) findViewById(R.id.rg_apps);
		rb_apps_sift = (RadioButton) findViewById(R.id.rb_apps_sift);
		rb_apps_rank = (RadioButton) findViewById(R.id.rb_apps_rank);
		rb_apps_class = (RadioButton) findViewById(R.id.rb_apps_class);
		rb_apps_hot = (RadioButton)	findViewById(R.id.rb_apps_hot);	
		
		apps_viewpager=(ViewPager) findViewById(R.id.apps_viewpager);
		// The listener fills its button array when it is constructed, so the radio buttons must be
		// looked up before this line.
		apps_viewpager.setOnPageChangeListener(new ViewPagerListener());
		mainViewPagerAdapter = new AppMainViewPagerAdapter(getSupportFragmentManager(), fragmentsList);
		apps_viewpager.setAdapter(mainViewPagerAdapter);
		
		flipper = (ViewFlipper) findViewById(R.id.f1);
	}

	@Override
	public void initListener() {

		Appbutton=new RadioButton[]{rb_apps_sift,rb_apps_rank,rb_apps_class,rb_apps_hot};
		
		rg_apps.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab sets its own group background and a pager index from 0 to 3, in the
				// same order as fragmentsList.
				switch (checkedId) {
				case R.id.rb_apps_sift:
					rg_apps.setBackgroundResource(R.drawable.tab21);
					apps_viewpager.setCurrentItem(0);
					break;
				case R.id.rb_apps_rank:
					rg_apps.setBackgroundResource(R.drawable.tab22);
                    apps_viewpager.setCurrentItem(1);
					break;
				case R.id.rb_apps_class:
					rg_apps.setBackgroundResource(R.drawable.tab23);
					apps_viewpager.setCurrentItem(2);
					break;
				case R.id.rb_apps_hot:
					rg_apps.setBackgroundResource(R.drawable.tab24);
					apps_viewpager.setCurrentItem(3);
					break;

				default:
					break;
				}
				
			}
		});
		
		go_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AppSearchActivity.class);
				startActivity(intent);
				
			}
		});
	}
	
	public void initMyManageViewPager(){
		// One empty params list is shared by all four fragments. The leading numbers 1 to 4 and
		// the action paths are passed through to AppListFragment as given.
		ArrayList<BasicNameValuePairSerializable> params = new ArrayList<BasicNameValuePairSerializable>(); 
		fragmentsList = new ArrayList<Fragment>();
		//为每个分配一个Fragment
		fragmentsList.add(AppListFragment.newInstance(1, "AppStore/getIspAndroidApps", params, true));
		fragmentsList.add(AppListFragment.newInstance(2, "AppStore/getHotAndroidApps", params, true));
		fragmentsList.add(AppListFragment.newInstance(3, "AppStore/getIosAppsByClazz2", params, true));
		fragmentsList.add(AppListFragment.newInstance(4, "AppStore/getHotSubClazzes", params, true));
	}
	

	@Override
	public String getTitleStr() {
		return "耍应用";
	}
	public class ViewPagerListener implements ViewPager.OnPageChangeListener {
		/**
		 * Same order as the tabs and the fragment list, so a page position indexes straight into
		 * this array. The adapter holds four fragments, so positions run from 0 to 3.
		 */
		RadioButton[] radiobutton = new RadioButton[] { rb_apps_sift,
				rb_apps_rank,rb_apps_class,rb_apps_hot};

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Checking the button fires the group listener, which updates the background and sets
			// the pager to the page it already shows.
			radiobutton[position].setChecked(true);

		}
	}
	
	@Override
	protected void onStart() {
		// The banner timer runs only while the activity is started. banner exists by now because
		// onCreate comes first.
		banner.startTimer();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		banner.stopTimer();
		super.onStop();
	}
	
	 /** Banner图：滑动图片**/
	class AppsMainActivityBanner extends BannerTool{

		public AppsMainActivityBanner(Context context, ViewGroup scrollview,ViewFlipper f1, TextView circles) {
			super(context, scrollview, f1, circles);
		}
		
		@Override
		public void loadBannerData() {
			// The request runs on a new thread. The Handler field is built while this Thread is
			// constructed, on the calling thread, so handleMessage runs there and not on the
			// worker.
			new Thread() {
				
				private JSONArray rows;
				private Handler handler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						try {
							if (rows != null) {
								adSize = rows.length();
								// With no ads, a placeholder page is added and adSize becomes 1,
								// which keeps the modulo below from dividing by zero.
								if (adSize == 0) {
									View view = inflater.inflate(R.layout.main_item2,null);
									ImageView imageView = (ImageView) view.findViewById(R.id.image);
									imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.xxgk5));
									flipper.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
									adSize++;
								}
								for(int i = 0 ;i < rows.length() ; i ++ ){
									JSONObject jsonObject = rows.getJSONObject(i);
									flipper.addView(markSuitView(jsonObject, "pic"), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
									startSwitchAd = true;
								}
								if (flipper.getChildCount() <= 1)
									startSwitchAd = false;
								// Rounds adIndex down to a multiple of adSize, so the shown child
								// is 0. For example, adIndex 5 and adSize 2 give yu 1, then
								// adIndex 4, then yu 0.
								int yu = adIndex % adSize;
								adIndex = adIndex - yu;
								yu = adIndex % adSize;
								flipper.setDisplayedChild(yu);
								circlesTextView.setText(Html.fromHtml(getStr(yu)));
								flipper.setOnTouchListener(new AdSwitchListener());
								((Activity) context).findViewById(R.id.fad).setVisibility(View.GONE);
							} else {
								// rows stays null when the request threw, because the handler is
								// messaged in every case.
								Toast.makeText(context, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
							} 
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				};

				public void run() {
					try {
						long timestamp = Calendar.getInstance().getTimeInMillis();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("timestamp",String.valueOf(timestamp)));
						params.add(new BasicNameValuePair("sign",UiTool.sign(timestamp)));
						rows = HttpUtil.postJsonArray("http://api.appstore.example:8889/appstore/index.php/Mobile/AppAd/getAndroidAds", params);
					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						// Posted in finally so the handler runs exactly once per load, whatever
						// the outcome.
						handler.sendMessage(new Message());
					}
				}
			}.start();
		}
	}


}
