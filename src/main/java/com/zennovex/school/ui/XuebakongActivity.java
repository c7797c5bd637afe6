/*
 * Presents a panel of six image buttons where only the course table button leads to a real screen;
 * every other button opens WarningActivity. onCreate sets the layout, stores the activity as
 * context, then looks up the buttons and attaches a listener to each, in that order since the
 * listeners need the looked-up views.
 */
package com.zennovex.school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.zennovex.school.R;
import com.zennovex.school.WarningActivity;
import com.zennovex.school.common.AccountTool;

public class XuebakongActivity extends BaseWithTitleActivity {
	private Context context;
	private ImageButton xbk_cjcx;
	private ImageButton xbk_kcb;
	private ImageButton xbk_wdxj;
	private ImageButton xbk_add;
	private ImageButton xbk_kjs;
	private ImageButton xbk_tsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_xuebakong);
		super.onCreate(savedInstanceState);
		context = this;
		initView();
		initListener();
	}

	@Override
	public void initListener() {
		// Each button gets its own MyListener, but all instances behave the same and branch only
		// on the clicked view's id.
		xbk_cjcx.setOnClickListener(new MyListener());
		xbk_kcb.setOnClickListener(new MyListener());
		xbk_wdxj.setOnClickListener(new MyListener());
		xbk_add.setOnClickListener(new MyListener());
		xbk_kjs.setOnClickListener(new MyListener());
		xbk_tsg.setOnClickListener(new MyListener());
	}

	@Override
	public void initView() {
		xbk_cjcx = (ImageButton) this.findViewById(R.id.xbk_cjcx);
		xbk_kcb = (ImageButton) this.findViewById(R.id.xbk_kcb);
		xbk_wdxj = (ImageButton) this.findViewById(R.id.xbk_wdxj);
		xbk_add = (ImageButton) this.findViewById(R.id.xbk_add);
		xbk_kjs = (ImageButton) this.findViewById(R.id.xbk_kjs);
		xbk_tsg = (ImageButton) this.findViewById(R.id.xbk_tsg);
	}

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A fresh AccountTool per click reads the login state at the moment of the tap.
			AccountTool accountTool = new AccountTool(context);
			Intent CourseTableIntent;
			switch (v.getId()) {
			case R.id.xbk_kcb:
				CourseTableIntent = new Intent(XuebakongActivity.this,
						CourseTableActivity.class);
				// Logged-in users go straight to the course table; otherwise the same prepared
				// intent is handed to goLogin.
				if (accountTool.isLogin()) {
					XuebakongActivity.this.startActivity(CourseTableIntent);
				} else {
					accountTool.goLogin(context, CourseTableIntent);
				}
				break;
			default:
				Intent intentAppsMain = new Intent(XuebakongActivity.this,
						WarningActivity.class);
				XuebakongActivity.this.startActivity(intentAppsMain);
				break;
			}
		}
	}

	@Override
	public String getTitleStr() {
		return "学霸控";
	}
}
