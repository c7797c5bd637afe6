/*
 * Shows an about screen with the app's version name and a fixed date text. It offers handlers to
 * open the feedback screen or close this one.
 */
package com.ty.homesick;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ty.homesick.base.BaseActivity;

import java.text.SimpleDateFormat;

public class AboutActivity extends BaseActivity {
	
	private TextView mVersion;
	private TextView mDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_about);
		aList.add(this);
		
		// Views must be looked up before loadData writes into them.
		loadView();
		loadData();
	}

	private void loadView() {
		mVersion = (TextView) findViewById(R.id.version);
		mDate = (TextView) findViewById(R.id.date);
	}
	
	
	/**
	 * 初始化数据
	 */
	@SuppressLint("SimpleDateFormat")
	private void loadData() {
		
		mVersion.setText(getVersion());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		mDate.setText("2015年10月20日");
		
	}
	
	/**
	 * Public and taking a View, as an XML onClick handler must be; opens FeedBackActivity without
	 * finishing this screen.
	 */
	public void toFeedBack(View v) {
		startActivity(new Intent(AboutActivity.this, FeedBackActivity.class));
	}
	
	public void chackUpdate(View v) {
		
	}
	
	public void chanel(View v) {
		finish();
	}
	
    /**
     *  获取当前版本信息
     *
     */
    public String getVersion() {
        // Reads versionName for this package; any failure, such as the package not being found,
        // yields a fixed notice text instead of throwing.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "未获取到版本信息";
        }
    }

}
