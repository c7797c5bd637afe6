/*
 * Shows five card-service image buttons, each of which opens WarningActivity when tapped, whatever
 * its id. initView fills the button fields and must run before initListener, which attaches a
 * listener to each of them and would throw NullPointerException on unset fields.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.zennovex.school.R;
import com.zennovex.school.WarningActivity;

public class YikatongActivity extends BaseWithTitleActivity {
	private ImageButton onecard_add;
	private ImageButton onecard_fee;
	private ImageButton onecard_feelog;
	private ImageButton onecard_search;
	private ImageButton onecard_help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be in place before initView, since its findViewById calls look up views
		// in it.
		setContentView(R.layout.activity_yikatong);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initListener() {
		onecard_add.setOnClickListener(new MyListener());
		onecard_search.setOnClickListener(new MyListener());
		onecard_feelog.setOnClickListener(new MyListener());
		onecard_fee.setOnClickListener(new MyListener());
		onecard_help.setOnClickListener(new MyListener());

	}

	@Override
	public void initView() {
		onecard_search = (ImageButton) this.findViewById(R.id.onecard_search);
		onecard_fee = (ImageButton) this.findViewById(R.id.onecard_fee);
		onecard_feelog = (ImageButton) this.findViewById(R.id.onecard_feelog);
		onecard_add = (ImageButton) this.findViewById(R.id.onecard_add);
		onecard_help = (ImageButton) this.findViewById(R.id.onecard_help);
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The id is read but never used to branch, so all five buttons share one destination.
			v.getId();
			Intent intentAppsMain = new Intent(YikatongActivity.this,
					WarningActivity.class);
			YikatongActivity.this.startActivity(intentAppsMain);
		}
	}

	@Override
	public String getTitleStr() {
		return "一卡通";
	}
}
