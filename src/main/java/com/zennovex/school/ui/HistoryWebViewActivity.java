/*
 * Shows an HTML string passed as the "content" extra in a WebView, under a title taken from the
 * "title" extra.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.zennovex.school.R;

public class HistoryWebViewActivity extends BaseWithTitleActivity {

	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.history_view);
		Intent intent = getIntent();
		// Read before super.onCreate, so getTitleStr already returns the extra if the base class
		// asks for it during creation.
		title = intent.getStringExtra("title");
		super.onCreate(savedInstanceState);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadData(intent.getStringExtra("content"), "text/html; charset=UTF-8", null);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initView() {

	}

	@Override
	public String getTitleStr() {
		return title;
	}

}
