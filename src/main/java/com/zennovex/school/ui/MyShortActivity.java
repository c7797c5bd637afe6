/*
 * Shows stored push messages in two ViewPager tabs, personal (msg_type 1) and group (msg_type 2),
 * each a ListView filled from the local CourseDb database. The pages and their ListViews are
 * inflated in initMyManageViewPager before super.onCreate, since initView passes views to the
 * pager adapter and initListener attaches click listeners to the ListViews. A broadcast receiver
 * reloads both lists from the database whenever the get-message broadcast arrives, and onDestroy
 * unregisters it. The radio group and the pager keep each other in sync: checking a button changes
 * the page, and selecting a page checks the matching button.
 */
package com.zennovex.school.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zennovex.school.DbUtils;
import com.zennovex.school.R;
import com.zennovex.school.bean.PushMsgBean;
import com.zennovex.school.dao.CourseDbUpgradeListener;
import com.zennovex.school.db.sqlite.Selector;
import com.zennovex.school.ui.adapter.GroupShortAdapter;
import com.zennovex.school.ui.adapter.PersonShortAdapter;
import com.zennovex.school.ui.adapter.ShortViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyShortActivity extends BaseWithTitleActivity {
	private ViewPager viewpager;
	private List<View> views;
	private View personage_short, group_short;
	private RadioGroup one_short_rg;
	private RadioButton personage_btn, group_bg;
	RadioButton[] managebutton = null;
	private ListView personlistview, grouplistview;
	private List<PushMsgBean> list1, list2;
	private PersonShortAdapter personShortAdapter;
	private GroupShortAdapter groupShortAdapter;
	private ShortViewPagerAdapter pagerAdapter;

	BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myshort);
		initMyManageViewPager();
		super.onCreate(savedInstanceState);
		initDataFromDb();
		initReceiver();
	}

	/**
	 * 注册广播接收器
	 */
	private void initReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each broadcast re-queries both message types and sets new adapters on both
				// lists.
				initDataFromDb();
			}
		};
		IntentFilter filter = new IntentFilter(
				"com.zennovex.school.broadcast_get_msg");
		registerReceiver(receiver, filter);
	}

	/**
	 * 去掉推送消息内容中的html标签
	 */
	private List<PushMsgBean> removeContentHtml(List<PushMsgBean> list) {
		// i tracks the same position as the for-each loop, so list.get(i) is the current bean. The
		// list is changed in place and also returned.
		int i = 0;
		for (PushMsgBean bean : list) {
			// Html.fromHtml drops tags and turns markup such as <br> into line breaks, which are
			// then all removed. For example, "a<br>b" becomes "a\nb" and then "ab", so each
			// message reads as one line.
			String content = Html.fromHtml(bean.getContent()).toString();
			content = content.replaceAll("\r\n", "");
			content = content.replaceAll("\r", "");
			content = content.replaceAll("\n", "");
			list.get(i).setContent(content);
			i++;
		}
		return list;
	}

	/**
	 * 从数据库中获取消息数据
	 */
	private void initDataFromDb() {
		DbUtils db = DbUtils.create(context, "CourseDb", 2,
				new CourseDbUpgradeListener());
		// A failed query is only printed, and list1 keeps whatever it held from the previous load.
		try {
			// 获取个人消息
			list1 = db.findAll(Selector.from(PushMsgBean.class)
					.where("msg_type", "=", "1")
					.orderBy("create_time", true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null list, whether returned by the query or left by a failed first query, becomes an
		// empty list, so the adapter always receives a list.
		if (list1 == null) {
			list1 = new ArrayList<>();
		}
		list1 = removeContentHtml(list1);
		personShortAdapter = new PersonShortAdapter(context, list1);
		personlistview.setAdapter(personShortAdapter);

		try {
			// 获取集体消息
			list2 = db.findAll(Selector.from(PushMsgBean.class)
					.where("msg_type", "=", "2")
					.orderBy("create_time", true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list2 == null) {
			list2 = new ArrayList<>();
		}
		list2 = removeContentHtml(list2);
		groupShortAdapter = new GroupShortAdapter(this, list2);
		grouplistview.setAdapter(groupShortAdapter);
	}

	@Override
	public void initView() {
		one_short_rg = (RadioGroup) findViewById(R.id.one_short_rg);
		personage_btn = (RadioButton) findViewById(R.id.personage_btn);
		personage_btn.setChecked(true);
		group_bg = (RadioButton) findViewById(R.id.group_bg);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// views must already hold both pages at this point; initMyManageViewPager fills it before
		// super.onCreate.
		pagerAdapter = new ShortViewPagerAdapter(this, views);
		viewpager.setAdapter(pagerAdapter);
		viewpager.setOnPageChangeListener(new ViewPagerListener());
	}

	@Override
	public void initListener() {
		managebutton = new RadioButton[] { personage_btn, group_bg };
		one_short_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checking a button sets the tab background and moves the pager. onPageSelected
				// then checks that same button, which is already checked, so the two listeners do
				// not keep triggering each other.
				switch (checkedId) {
				case R.id.personage_btn:
					one_short_rg.setBackgroundResource(R.drawable.tab1);
					viewpager.setCurrentItem(0);
					break;
				case R.id.group_bg:
					one_short_rg.setBackgroundResource(R.drawable.tab2);
					viewpager.setCurrentItem(1);
					break;
				default:
					break;
				}

			}
		});
		personlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						WebViewActivity.class);
				// The URL comes from the adapter's own list at the clicked position, which is the
				// list from the most recent database load.
				intent.putExtra("url", ((PersonShortAdapter) personlistview
						.getAdapter()).getList().get(position).getUrl());
				intent.putExtra("title", "消息内容");
				context.startActivity(intent);
			}
		});
		grouplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						WebViewActivity.class);
				intent.putExtra("url", ((GroupShortAdapter) grouplistview
						.getAdapter()).getListdata().get(position).getUrl());
				intent.putExtra("title", "消息内容");
				context.startActivity(intent);
			}
		});
	}

	public class ViewPagerListener implements ViewPager.OnPageChangeListener {

		/**
		 * The array is built when initView creates this listener, after personage_btn and group_bg
		 * have been assigned, so it holds the real buttons.
		 */
		RadioButton[] radiobutton = { personage_btn, group_bg };

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Page index 0 or 1 maps directly to the button at that index, so the pager must not
			// have more pages than this array has buttons.
			radiobutton[arg0].setChecked(true);
		}
	}

	// 改变按钮颜色方法
	public void changeChooseTextColor(int position, RadioButton[] unCheckedBtn) {
		ColorStateList csBefore = getResources().getColorStateList(
				R.color.defaultbg);
		ColorStateList csAfter = getResources().getColorStateList(
				R.color.clickbg);
		for (int i = 0; i < unCheckedBtn.length; i++) {
			if (i == position) {
				unCheckedBtn[i].setTextColor(csBefore);
			} else

			{
				unCheckedBtn[i].setTextColor(csAfter);
			}
		}
	}

	// 获得ViewPager的组件
	public void initMyManageViewPager() {

		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Both pages are inflated with no parent; the pager adapter receives them through views.
		personage_short = inflater.inflate(R.layout.personage_short, null);
		group_short = inflater.inflate(R.layout.group_short, null);
		views.add(personage_short);
		views.add(group_short);
		BasicListview();
	}

	/**
	 * This must run after both pages are inflated, because the ListViews are looked up inside
	 * those pages rather than in the activity layout.
	 */
	public void BasicListview() {
		personlistview = (ListView) personage_short.findViewById(R.id.personlist);
		grouplistview = (ListView) group_short.findViewById(R.id.grouplist);
	}

	@Override
	public String getTitleStr() {
		return "消息列表";
	}

	@Override
	protected void onDestroy() {
		// The null check skips unregistering when initReceiver never assigned a receiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
