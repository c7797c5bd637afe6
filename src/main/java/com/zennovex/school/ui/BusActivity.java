/*
 * Opens a web page whose address is stored under STUDENT_BUS_URL in AccountTool, inside a WebView
 * set up by WebUtil with a progress bar.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.common.WebUtil;

public class BusActivity extends BaseWithTitleActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.web_simple);
		super.onCreate(savedInstanceState);

		WebView webView = (WebView) findViewById(R.id.webview);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		WebUtil.wrapWebView(webView, progressBar);

		AccountTool accountTool = new AccountTool(this);
		String url = accountTool.getString("STUDENT_BUS_URL", "");
		// A missing or blank address, defaulting to an empty string, loads an empty page and shows
		// a long toast instead of a request.
		if (StringUtil.isBlank(url))
		{
			webView.loadData("", "text/html",
			"utf-8");
			
			Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
		} else
		{

			webView.loadUrl(url);
		}

	}

	@Override
	public void initView()
	{

	}

	@Override
	public void initListener()
	{

	}

	public String getTitleStr()
	{
		return "校园公交";
	}

}
