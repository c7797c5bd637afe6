/*
 * Shows a pull-to-refresh list of news items under a rotating image banner. onCreateView fills the
 * list from a cached JSON string and then from a network reply, builds a ZongHeNewsBanner over the
 * flipper found in initView, and loads its images; onStart and onStop start and stop the banner's
 * timer. Tapping a news item opens its url in WebViewActivity with a fixed title.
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.R;
import com.zennovex.school.bean.LookSchoolNewsBean;
import com.zennovex.school.common.LocalPreferences;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.data.DataUtil;
import com.zennovex.school.ui.adapter.ZongHeNewsAdapter;
import com.zennovex.school.util.BannerToolZongHe;
import com.zennovex.school.util.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZongHeNewsFragment extends Fragment {
	private View view;
	public Context context;
	private ZongHeNewsBanner banner;
	private ViewFlipper flipper;
	private PullToRefreshListView zonghenewslistview;
	private ZongHeNewsAdapter heNewsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zonghe_news, null);
		// initView must run before the banner is built, because it sets the flipper field the
		// banner receives.
		initView();
		getSchoolInfo();
		context = getActivity();
		banner = new ZongHeNewsBanner(context, (ViewGroup) view
				.findViewById(R.id.scrollview), flipper,
				(TextView) view.findViewById(R.id.circles));
		banner.loadBannerData();
		return view;
	}

	/*
	 * 初始化视图、设置监听器
	 */
	@SuppressWarnings("deprecation")
	public void initView() {
		zonghenewslistview = (PullToRefreshListView) view
				.findViewById(R.id.zonghenewslistview);
		heNewsAdapter = new ZongHeNewsAdapter(getActivity(),
				new ArrayList<LookSchoolNewsBean>());
		zonghenewslistview.setAdapter(heNewsAdapter);
		flipper = (ViewFlipper) view.findViewById(R.id.f1);
		zonghenewslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				// position is one higher than the adapter index because the pull-to-refresh list
				// places a header row first, hence the - 1.
				intent.putExtra("url", ((LookSchoolNewsBean) heNewsAdapter.getItem(position - 1))
						.getUrl());
				intent.putExtra("title", "综合消息");
				startActivity(intent);
			}
		});

	}

	@Override
	public void onStart() {
		// The banner exists here because onCreateView, which builds it, runs before onStart.
		banner.startTimer();
		super.onStart();
	}

	@Override
	public void onStop() {
		banner.stopTimer();
		super.onStop();
	}

	/**
	 * Fills the flipper with one view per banner entry and sets adSize, adIndex and startSwitchAd,
	 * which are inherited from BannerToolZongHe.
	 */
	class ZongHeNewsBanner extends BannerToolZongHe {

		public ZongHeNewsBanner(Context context, ViewGroup scrollview,
				ViewFlipper flipper, TextView circlesTextView) {
			super(context, scrollview, flipper, circlesTextView);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void loadBannerData() {
			DataUtil.getLookBannerInfo(new com.zennovex.school.async.Callback<String>() {
				@Override
				public void onHandle(String result) {
					try {
						JSONArray arr = new JSONArray(result);
						if (arr != null) {
							adSize = arr.length(); // 数据数量小于2时不开启ViewFlipper的切换动画
							// An empty array still gets one default image, and adSize is raised to
							// 1 so the modulo steps below never divide by zero.
							if (adSize == 0) {// 如果没数据，加入一条默认轮播项
								View imgLayout = inflater.inflate(
										R.layout.main_item2, null);
								ImageView image = (ImageView) imgLayout
										.findViewById(R.id.image);
								image.setImageBitmap(BitmapFactory
										.decodeResource(context.getResources(),
												R.drawable.xxgk5));
								flipper.addView(imgLayout,
										new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.FILL_PARENT,
												ViewGroup.LayoutParams.FILL_PARENT));
								adSize++;
							}
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);
								View imgLayout = markSuitView(obj);

								flipper.addView(imgLayout,
										new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.FILL_PARENT,
												ViewGroup.LayoutParams.WRAP_CONTENT));
								startSwitchAd = true;
							}
							// With one child or fewer, switching is turned off even though the
							// loop may have set it on.
							if (flipper.getChildCount() <= 1) {
								startSwitchAd = false;
							}
							// These steps round adIndex down to a multiple of adSize and always
							// end on child 0: with adIndex 7 and adSize 3, 7 % 3 is 1, adIndex
							// becomes 6, and 6 % 3 is 0.
							int displayedChild = adIndex % adSize;
							adIndex -= displayedChild;
							displayedChild = adIndex % adSize;
							flipper.setDisplayedChild(displayedChild);
							circlesTextView.setText(Html
									.fromHtml(getStr(displayedChild)));
							// Touch events on the flipper go to AdSwitchListener; after that the
							// view with id fad in the host activity is hidden.
							flipper.setOnTouchListener(new AdSwitchListener());
							((Activity) context).findViewById(R.id.fad)
									.setVisibility(View.GONE);
						} else {
							Toast.makeText(context, "获取数据失败，请检查网络", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						// Any parse or view error shows the same network-failure toast.
						e.printStackTrace();
						Toast.makeText(context, "获取数据失败，请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}, 2);
		}
	}

	private void getSchoolInfo() {
		String result = LocalPreferences.getInstance(getActivity())
				.getCacheString("SchoolNewsFargment:getSchoolNews");
		// Cached news under this key fills the list at once; a blank value leaves it empty until
		// the reply.
		if (!StringUtil.isBlank(result)) {
			Type type = new TypeToken<List<LookSchoolNewsBean>>() {
			}.getType();
			Gson gson = new Gson();
			List<LookSchoolNewsBean> data = gson.fromJson(result, type);
			heNewsAdapter.setListdata(data);
			heNewsAdapter.notifyDataSetChanged();
		}

		try {
			DataUtil.getSchoolInfo(new com.zennovex.school.async.Callback<String>() {
				@Override
				public void onHandle(final String result) {
					// The refresh indicator is cleared as soon as any reply arrives, before the
					// reply is checked.
					zonghenewslistview.onRefreshComplete();
					// handleListReply passes its result string on to be parsed; a parse failure is
					// printed and the list keeps its earlier contents.
					UIUtils.handleListReply(context, result, new com.zennovex.school.async.Callback<String>() {
						@Override
						public void onHandle(final String result) {
							try {
								Type type = new TypeToken<List<LookSchoolNewsBean>>() {
								}.getType();
								Gson gson = new Gson();
								List<LookSchoolNewsBean> data = gson.fromJson(
										result, type);
								heNewsAdapter.setListdata(data);
								heNewsAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}, 2);
		} catch (Exception e) {
		}

	}
}
