/*
 * Tapping the title plays a sound and closes this activity. The Wi-Fi button plays the same sound
 * and shows a toast saying the feature is still being developed.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zennovex.school.App;
import com.zennovex.school.R;

/**
 * 联网
 */
public class NetActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net);
		findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.playSound(3);
				finish();
			}
		});
		findViewById(R.id.wifi_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.playSound(3);
				Toast.makeText(NetActivity.this, "该功能正在开发中，敬请期待！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
