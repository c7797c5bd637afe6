/*
 * Dialog-styled screen that reuses the common_dialog layout to tell the user the network
 * connection dropped and that they should redial. It stops NetStateService when created and offers
 * only an OK button, which closes it.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennovex.school.R;
import com.zennovex.school.ui.service.NetStateService;

public class WifiDialogActivity extends Activity {

	private TextView title;
	private TextView comment;
	private Button ok;
	private Button cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_dialog);
		initView();
		stopService(new Intent(WifiDialogActivity.this, NetStateService.class));
	}

	public void initView() {
		title = (TextView) findViewById(R.id.title);
		comment = (TextView) findViewById(R.id.comment);
		cancel = (Button) findViewById(R.id.cancel);
		// The layout's cancel button is hidden, so OK is the only choice.
		cancel.setVisibility(View.GONE);
		ok = (Button) findViewById(R.id.ok);
		title.setText("SC掌上大学提示");
		comment.setText("检测到网络已断开,请重新拨号");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only defers to the default behaviour, so back closes the screen just as OK does.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
