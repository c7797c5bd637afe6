package com.zennovex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

/**
 * Asks a campus Wi-Fi user who has not registered the school to do so (extras "title",
 * "content", "isForceRegist": a forced request cannot be dismissed). Register goes to the profile
 * edit when logged in, else to the SMS login, which leads on to registration.
 */
public class WifiWarnRegisteDialogActivity extends BaseHomeKeyListenerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_warn_registe_dialog);
		Intent intent = getIntent();
		final boolean isForceRegist = intent.getBooleanExtra("isForceRegist", false);
		((TextView) findViewById(R.id.warn_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.warn_content)).setText(intent.getStringExtra("content"));
		Button cancel = (Button) findViewById(R.id.warn_cancel);
		cancel.setVisibility(isForceRegist ? View.GONE : View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.warn_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent next;
				if (new AccountTool(WifiWarnRegisteDialogActivity.this).isLogin()) {
					next = new Intent(WifiWarnRegisteDialogActivity.this, RegisteActivity2.class);
					next.setAction(RegisteActivity2.ACTION_EDIT);
				} else {
					next = new Intent(WifiWarnRegisteDialogActivity.this, LoginActivity.class);
				}
				next.putExtra("isFromWifiLoginActivity", isFromWifiLoginActivity);
				startActivity(next);
				finish();
			}
		});
	}
}
