package com.talnevio.ring.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们: the module's name and the host app's version.
 */
public class AboutUsActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "activity_about_us"));
		initObj(this);
		((TextView) findViewById(MResource.getIdByName(this, "id", "titleText"))).setText("关于我们");
		findViewById(MResource.getIdByName(this, "id", "backButton")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screenManager.popActivity(AboutUsActivity.this);
			}
		});
		findViewById(MResource.getIdByName(this, "id", "diy")).setVisibility(View.GONE);
		findViewById(MResource.getIdByName(this, "id", "searchButton")).setVisibility(View.GONE);
		String version = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		((TextView) findViewById(MResource.getIdByName(this, "id", "versionStr"))).setText("迷上铃声 " + version);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		screenManager.removeActivity(this);
		super.onDestroy();
	}
}
