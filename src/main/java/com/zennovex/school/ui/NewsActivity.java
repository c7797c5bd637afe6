package com.zennovex.school.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.Const;
import com.zennovex.school.R;

public class NewsActivity extends TabActivity {

	private String[] titles = new String[] { "校园新闻", "院系通知", "班级通知" };
	private static TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news);

		this.findViewById(R.id.title).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						App.playSound(3);
						NewsActivity.this.finish();
					}
				});
		tabHost = this.getTabHost();
		for (int i = 0; i < titles.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.tab, null);
			TextView msgNum = (TextView) view.findViewById(R.id.msgNum);
			int num = getMsgNum(i);
			if (num > 0) {
				msgNum.setVisibility(View.VISIBLE);
				msgNum.setText(num + "");
			} else {
				msgNum.setVisibility(View.INVISIBLE);
			}
			if (i == 0) {
				msgNum.setVisibility(View.INVISIBLE);
				int totalUnreadMsgNum = App.configDaoAdapter.getInteger(
						Const.TOTAL_UNREAD_MSG_NUM, 0);
				totalUnreadMsgNum -= App.configDaoAdapter.getInteger(
						Const.SCHOOL_UNREAD_MSG_NUM, 0);
				App.configDaoAdapter.put(Const.SCHOOL_UNREAD_MSG_NUM, 0);
				App.configDaoAdapter.put(Const.TOTAL_UNREAD_MSG_NUM,
						totalUnreadMsgNum);
			}

			TextView textView = (TextView) view.findViewById(R.id.textview);
			textView.setText(titles[i]);
			textView.setBackgroundResource(R.drawable.rect_green);
			Intent intent = new Intent(NewsActivity.this,
					NewsListClassActivity.class);

			if (i == 0) {
				intent = new Intent(NewsActivity.this, NewsListActivity.class);
			}
			intent.putExtra("type", getType(i));
			tabHost.addTab(tabHost
					.newTabSpec(titles[i]).setIndicator(view).setContent(intent));
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				App.playSound(3);
				int totalUnreadMsgNum = App.configDaoAdapter.getInteger(
						Const.TOTAL_UNREAD_MSG_NUM, 0);
				if (tabId.equals("校园新闻")) {
					totalUnreadMsgNum -= App.configDaoAdapter.getInteger(
							Const.SCHOOL_UNREAD_MSG_NUM, 0);
					App.configDaoAdapter.put(Const.SCHOOL_UNREAD_MSG_NUM, 0);
				} else if (tabId.equals("院系通知")) {
					totalUnreadMsgNum -= App.configDaoAdapter.getInteger(
							Const.YX_UNREAD_MSG_NUM, 0);
					App.configDaoAdapter.put(Const.YX_UNREAD_MSG_NUM, 0);

				} else if (tabId.equals("班级通知")) {
					totalUnreadMsgNum -= App.configDaoAdapter.getInteger(
							Const.CLASS_UNREAD_MSG_NUM, 0);
					App.configDaoAdapter.put(Const.CLASS_UNREAD_MSG_NUM, 0);

				} else if (tabId.equals("专业通知")) {
					totalUnreadMsgNum -= App.configDaoAdapter.getInteger(
							Const.ZY_UNREAD_MSG_NUM, 0);
					App.configDaoAdapter.put(Const.ZY_UNREAD_MSG_NUM, 0);

				}
				App.configDaoAdapter.put(Const.TOTAL_UNREAD_MSG_NUM, totalUnreadMsgNum);
				tabHost.getCurrentTabView().findViewById(R.id.msgNum)
						.setVisibility(View.INVISIBLE);
			}
		});

	}

	private int getMsgNum(int i) {
		int num = 0;
		switch (i) {
		case 0:
			num = App.configDaoAdapter.getInteger(Const.SCHOOL_UNREAD_MSG_NUM,
					0);
			break;

		case 1:
			num = App.configDaoAdapter.getInteger(Const.YX_UNREAD_MSG_NUM, 0);
			break;
		case 2:
			num = App.configDaoAdapter.getInteger(Const.ZY_UNREAD_MSG_NUM, 0);
			break;
		case 3:
			num = App.configDaoAdapter.getInteger(Const.CLASS_UNREAD_MSG_NUM, 0);
			break;
		}
		return num;
	}

	public String getType(int tab) {
		String type = "1";
		if (tab == 0) {
			type = "1";
		} else if (tab == 1) {
			type = "2";
		} else if (tab == 2) {
			type = "4";
		}
		return type;
	}
}
