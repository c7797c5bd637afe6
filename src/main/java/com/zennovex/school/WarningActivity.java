package com.zennovex.school;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Notice for a module that is not open yet; OK closes it.
 */
public class WarningActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_activity);
		((TextView) findViewById(R.id.warning_text)).setText("该模块暂未开放，敬请期待");
		((Button) findViewById(R.id.warning_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
