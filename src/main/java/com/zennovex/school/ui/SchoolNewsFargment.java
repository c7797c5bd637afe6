/*
 * Shows school news as a pull-to-refresh list under a rotating image banner. onCreateView inflates
 * the layout and calls initView to wire the list, adapter and listeners. getSchoolInfo then fills
 * the list, first from cached JSON and then from the network reply. The inner SchoolNewsBanner
 * fills the flipper with its own request. onStart and onStop start and stop the banner timer, so
 * the banner must already exist; it is built in onCreateView, which runs before onStart.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.R;
import com.zennovex.school.async.Callback;
import com.zennovex.school.bean.LookSchoolNewsBean;
import com.zennovex.school.common.LocalPreferences;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.data.DataUtil;
import com.zennovex.school.ui.adapter.SchoolNewsAdapter;
import com.zennovex.school.util.BannerToolXiao;
import com.zennovex.school.util.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolNewsFargment extends Fragment {
	
	private View view;
	private PullToRefreshListView schoolnewslistview;
	private SchoolNewsAdapter schoolNewsAdapter;
	public Context context;

	private ViewFlipper  flipper;
	private SchoolNewsBanner banner;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Inflated with a null parent, so the root view gets no layout params from the container.
		view = inflater.inflate(R.layout.schoolview_news, null);
		
		// Stored before any request is sent, because the network callbacks and the banner use this
		// context.
		context = this.getActivity();
		//0、组件初始化
		initView();
		//1、校园消息
		getSchoolInfo();
		//2、Banner初始化
		banner=new SchoolNewsBanner(context,(ViewGroup)view.findViewById(R.id.scrollview),flipper, (TextView)view.findViewById(R.id.circles));
		banner.loadBannerData();
		return view;
	}
	
	
	/**
	 * Must run before getSchoolInfo, which needs the adapter and list view. It must also run
	 * before the banner is built, because it assigns the flipper the banner receives.
	 */
	public void initView(){
		schoolnewslistview = (PullToRefreshListView) view.findViewById(R.id.schoolnewslistview);
		schoolNewsAdapter=new SchoolNewsAdapter(getActivity(),new ArrayList<LookSchoolNewsBean>());
		schoolnewslistview.setAdapter(schoolNewsAdapter);
		flipper = (ViewFlipper)view.findViewById(R.id.f1);
		// BOTH turns on pull-down and pull-up gestures; each one ends in getSchoolInfo.
		schoolnewslistview.setMode(PullToRefreshBase.Mode.BOTH);
		
		schoolnewslistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down empties the adapter before reloading, so only cached and fresh rows
				// remain; pull-up reloads with the same request and skips the clearing.
				schoolNewsAdapter.clear();
				getSchoolInfo();

				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				getSchoolInfo();
			}
			
			
		});
				//1、注册监听器
			schoolnewslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent=new Intent(getActivity(),WebViewActivity.class);
					// Shifted by one because the pull-to-refresh list puts its header row at
					// position 0 of the wrapped ListView. Tapping the first news row gives
					// position 1, which is adapter item 0.
					intent.putExtra("url", ((LookSchoolNewsBean)schoolNewsAdapter.getItem(position-1)).getUrl());
					intent.putExtra("title", "校园消息");
					startActivity(intent);
					
				}});
	}
	

	@Override
	public void onStart() {
		banner.startTimer();
		super.onStart();
	}

	@Override
	public void onStop() {
		banner.stopTimer();
		super.onStop();
	}

	/**
	 * Cache first, then network: any cached JSON under the fixed key is shown at once, then
	 * DataUtil fetches fresh data and replaces it. The reply is not written back to the cache
	 * here.
	 */
	private void getSchoolInfo() {

		//读取本地json字符串
		String key="SchoolNewsFargment:getSchoolNews";
		LocalPreferences lp=LocalPreferences.getInstance(getActivity());
		String cacheStr=lp.getCacheString(key);
		if(!StringUtil.isBlank(cacheStr)){
			// The TypeToken keeps the generic element type for Gson, which erasure would otherwise
			// lose.
			Type type = new TypeToken<List<LookSchoolNewsBean>>() {
			}.getType();
			Gson gson = new Gson();
			List<LookSchoolNewsBean> data = gson.fromJson(cacheStr, type);
			schoolNewsAdapter.setListdata(data);
			schoolNewsAdapter.notifyDataSetChanged();
		}

		try {
			DataUtil.getSchoolInfo(new Callback<String>() {

				@Override
				public void onHandle(String param) {
					// The refresh spinner is stopped before the reply is checked, so it also stops
					// when handleListReply rejects the reply.
					schoolnewslistview.onRefreshComplete();

					UIUtils.handleListReply(context, param, new Callback<String>() {

						@Override
						public void onHandle(String param) {
							// Bad JSON is only logged, and the list keeps what the cache put
							// there.
							try {
								Type type = new TypeToken<List<LookSchoolNewsBean>>() {
								}.getType();
								Gson gson = new Gson();
								List<LookSchoolNewsBean> data = gson.fromJson(
										param, type);
								schoolNewsAdapter.setListdata(data);
								schoolNewsAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

				}
			}, 1);
		} catch (Exception e) {
			
		}

	}
	
	/**
	 * Banner built on BannerToolXiao. It turns the banner reply into flipper pages and drives the
	 * inherited adSize, adIndex, startSwitchAd and circlesTextView fields.
	 */
	class SchoolNewsBanner extends BannerToolXiao{
		
		

		public SchoolNewsBanner(Context context, ViewGroup scrollview,
				ViewFlipper f1, TextView circles) {
			super(context, scrollview, f1, circles);
		}



		@Override
		public void loadBannerData() {

			DataUtil.getLookBannerInfo(new Callback<String>() {

				
				@Override
				public void onHandle(String param) {

					try {
						JSONArray rows = new JSONArray(param);
						if (rows == null){
							Toast.makeText(context, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
							return;
						}
						/**
						 * 设置指示器循环数量
						 */
						adSize=rows.length();
						
						// An empty reply gets one placeholder image and adSize becomes 1.
						// Otherwise the adIndex % adSize step below would divide by zero.
						if(adSize==0){
							View view2 = inflater.inflate(R.layout.main_item2,
									null);
							ImageView imageView=(ImageView) view2.findViewById(R.id.image);
							imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.xxgk5));
							flipper.addView(view2, new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
							adSize++;
						}

						
						for (int i = 0; i < rows.length(); i++) {

							JSONObject row = rows.getJSONObject(i);
							flipper.addView(markSuitView(row), new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
							// Auto-switching is turned on once any row has produced a page.
							startSwitchAd = true;

						}
						
						// With zero or one child there is nothing to rotate, so switching stays
						// off.
						if(flipper.getChildCount()<=1)
							startSwitchAd=false;

						// adIndex is rounded down to a multiple of adSize, so the recomputed yu is
						// 0. Example: adIndex 7 with adSize 3 gives yu 1, then adIndex 6, then yu
						// 0.
						int yu = adIndex % adSize;
						adIndex -= yu;
						yu = adIndex % adSize;
						flipper.setDisplayedChild(yu);
						circlesTextView.setText(Html.fromHtml(getStr(yu)));
						// The cast requires the context to be an Activity; here it comes from
						// getActivity().
						flipper.setOnTouchListener(new AdSwitchListener());
						((Activity) context).findViewById(R.id.fad).setVisibility(
								View.GONE);
						

					} catch (Exception e) {
						// A JSON parse failure shows the same network-failure toast.
						e.printStackTrace();
						Toast.makeText(context, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
					}

				}
			}, 1);

		}
	}

}
