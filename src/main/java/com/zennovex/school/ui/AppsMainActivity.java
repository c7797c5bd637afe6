/*
 * Shows the app store home screen, with category grids filled by two background loads and a banner
 * of ads filled by a third thread. initData starts the hot-category and full-category requests in
 * a pool. Each callback adds one titled GridView per category group through addViewCategoryGrid,
 * then bumps initCount, and the progress view hides once both callbacks have run. Tapping a grid
 * cell or the search button opens another activity, with request details passed as intent extras.
 * The inner banner class fetches ad rows on a worker thread and builds the flipper pages on the
 * thread that started it, while onStart and onStop start and stop its timer.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.AppCategory;
import com.zennovex.school.bean.AppPrimaryCategory;
import com.zennovex.school.common.BannerTool;
import com.zennovex.school.common.BasicNameValuePairSerializable;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.data.AppData;
import com.zennovex.school.ui.adapter.AppCategoryGridAdapter;
import com.zennovex.school.util.ClickEventUpload;
import com.zennovex.school.util.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppsMainActivity extends BaseWithTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ViewGroup categoryContainer1,categoryContainer2;
	private LayoutInflater inflater;
	/**
	 * Counts finished category loads. Both callbacks increment it, and the one that brings it to 2
	 * hides the progress view, whether its own load succeeded or not.
	 */
	private volatile int initCount = 0;
	private View progress;
	private ViewFlipper flipper;
	private TextView circlesTextView;
	
	private AppsMainActivityBanner banner;			//Banner图
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. initData and the banner then use fields that
		// initView fills, such as progress, the two containers and flipper, so they run after it.
		setContentView(R.layout.apps_main);
		super.onCreate(savedInstanceState);
		
		inflater = LayoutInflater.from(context);
		initData();
		
		// Created after super.onCreate so that flipper is already set. onStart later calls
		// banner.startTimer, so onCreate must build the banner before then.
		banner=new AppsMainActivityBanner(context, (ViewGroup)findViewById(R.id.scrollview), flipper, (TextView)findViewById(R.id.circles));
		banner.loadBannerData();	//加载Banner数据
		ClickEventUpload.uploadEvent(this, ClickEventUpload.APPS_ACTIVITY);
	}

	@Override
	public void initView() {
		progress = findViewById(R.id.apps_progress);
		flipper = (ViewFlipper) findViewById(R.id.f1);
		circlesTextView = (TextView) findViewById(R.id.circles);
		
		categoryContainer1 = (ViewGroup) findViewById(R.id.category_container1);
		categoryContainer2 = (ViewGroup) findViewById(R.id.category_container2);
		
		findViewById(R.id.go_search).setOnClickListener(this);
	}
	
	private void initData() {
		showProgress();
		//取出热门分类
		AsyncUtil.goAsyncInPool(new Callable<Result<List<AppCategory>>>(){

			@Override
			public Result<List<AppCategory>> call() throws Exception {
				return AppData.getHotCategory();
			}
		}, new com.zennovex.school.async.Callback<Result<List<AppCategory>>>(){

			@Override
			public void onHandle(Result<List<AppCategory>> result) {
				if(result.ok()){
					//转为Primary的格式，这样就可以保持一致的处理了。
					AppPrimaryCategory category = new AppPrimaryCategory();
					category.setSeq(0);
					category.setName("热门分类");
					category.setCategorys(result.getData());
					addViewCategoryGrid(category, categoryContainer1);
				}else{
					UIUtils.toastE(context, result.getErrorMsg(), 0);	
				}
				initCount++;
				if(initCount == 2)
					dismissProgress();
			}});
		//取得可用分类
		AsyncUtil.goAsyncInPool(new Callable<Result<List<AppPrimaryCategory>>>(){

			@Override
			public Result<List<AppPrimaryCategory>> call() throws Exception {
				return AppData.getCategory();
			}
		}, new com.zennovex.school.async.Callback<Result<List<AppPrimaryCategory>>>(){

			@Override
			public void onHandle(Result<List<AppPrimaryCategory>> result) {
				if(result.ok()){
					// Each primary category becomes its own titled grid, appended to the second
					// container in the order returned.
					for(AppPrimaryCategory category : result.getData()){
						addViewCategoryGrid(category, categoryContainer2);				
					}
				}else{
					UIUtils.toastE(context, result.getErrorMsg(), 0);	
				}
				initCount++;
				if(initCount == 2)
					dismissProgress();
			}});
	}

	private void addViewCategoryGrid(AppPrimaryCategory appPrimaryCategory, ViewGroup parent) {
		// Inflating with attachToRoot false still gives the piece the parent's layout params, and
		// the explicit addView then attaches it. Every grid shares this activity as its item
		// listener.
		View root = inflater.inflate(R.layout.app_category_gridpiece, parent, false);
		parent.addView(root);
		TextView title = (TextView) root.findViewById(R.id.category_primary_title);
		title.setText(appPrimaryCategory.getName());
		GridView grid = (GridView) root.findViewById(R.id.category_gridview);
		AppCategoryGridAdapter adapter = new AppCategoryGridAdapter(context, appPrimaryCategory.getCategorys());
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}
	
	private void showProgress(){
		progress.setVisibility(View.VISIBLE);
	}
	
	protected void dismissProgress() {		
		progress.setVisibility(View.GONE);
	}
	
	@Override
	public void initListener() {
	}

	@Override
	public String getTitleStr() {
		return "耍应用";
	}

	@Override
	public void onClick(View v) {
		// The category branches open AppListActivity with an action path and an empty params list,
		// or open AppsSubMainActivity with page 0 or 1 to pick its starting tab.
		if(v.getId() == R.id.go_search){
			Intent intent = new Intent(context, AppSearchActivity.class);
			this.startActivity(intent);
		}else if(v.getId() == R.id.category_dianxin){
			Intent intent = new Intent(context, AppListActivity.class);
			ArrayList<BasicNameValuePairSerializable> params = new ArrayList<BasicNameValuePairSerializable>(); 

			intent.putExtra("params", params);
			intent.putExtra("action", "AppStore/getIspAndroidApps");
			intent.putExtra("title", "电信");
			this.startActivity(intent);
		}else if(v.getId() == R.id.category_youxi){
			Intent intent = new Intent(context, AppListActivity.class);
			ArrayList<BasicNameValuePairSerializable> params = new ArrayList<BasicNameValuePairSerializable>(); 
			intent.putExtra("params", params);
			intent.putExtra("action", "AppStore/getHotAndroidApps");
			intent.putExtra("title", "热门");
			this.startActivity(intent);
		}else if(v.getId() == R.id.category_jinxuan){
			Intent intent = new Intent(context, AppsSubMainActivity.class);
			intent.putExtra("page", 0);
			this.startActivity(intent);		
		}else if(v.getId() == R.id.category_fenlei){
			Intent intent = new Intent(context, AppsSubMainActivity.class);
			intent.putExtra("page", 1);
			this.startActivity(intent);		
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter of whichever grid was tapped, so one handler serves
		// every category grid. The category id goes out as clazz_id for the by-class list action,
		// and its name becomes the title.
		AppCategory category = (AppCategory) parent.getAdapter().getItem(position);
		Intent intent = new Intent(context, AppListActivity.class);
		ArrayList<BasicNameValuePairSerializable> params = new ArrayList<BasicNameValuePairSerializable>(); 
		params.add(new BasicNameValuePairSerializable("clazz_id", category.getId()));

		intent.putExtra("params", params);
		intent.putExtra("action", "AppStore/getAndroidAppsByClazz");
		intent.putExtra("title", category.getName());
		this.startActivity(intent);
		
	}
	
	@Override
	protected void onStart() {
		// startTimer and stopTimer are paired with the activity being visible. banner is set by
		// then because onCreate runs before onStart.
		banner.startTimer();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		banner.stopTimer();
		super.onStop();
	}
	
	 /** Banner图**/
	class AppsMainActivityBanner extends BannerTool{

		public AppsMainActivityBanner(Context context, ViewGroup scrollview,
				ViewFlipper f1, TextView circles) {
			super(context, scrollview, f1, circles);
		}
		
		@Override
		public void loadBannerData() {
			// The request runs on a new thread. The Handler below is a field of this Thread
			// object, so it is built during construction on the calling thread, and handleMessage
			// runs there rather than on the worker.
			new Thread() {
				private JSONArray rows;
				private Handler handler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						try {
							if (rows != null) {
								adSize = rows.length();
								// With no ads, a placeholder image page is added and adSize is
								// raised to 1, which also keeps the modulo below from dividing by
								// zero.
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
								// Auto-switching stays off when the flipper has at most one page.
								if (flipper.getChildCount() <= 1)
									startSwitchAd = false;
								// adIndex is rounded down to a multiple of adSize, so the second
								// remainder is 0. For example, adIndex 7 and adSize 3 give yu 1,
								// then adIndex 6, then yu 0, and the first page is shown.
								int yu = adIndex % adSize;
								adIndex = adIndex - yu;
								yu = adIndex % adSize;
								flipper.setDisplayedChild(yu);
								circlesTextView.setText(Html.fromHtml(getStr(yu)));
								flipper.setOnTouchListener(new AdSwitchListener());
								((Activity) context).findViewById(R.id.fad).setVisibility(View.GONE);
							} else {
								// rows is still null when the request threw, because the finally
								// block posts a message either way.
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
						// Sent in finally so the handler runs exactly once per load, on success or
						// failure.
						handler.sendMessage(new Message());
					}
				}
			}.start();
		}
	}
	
}
