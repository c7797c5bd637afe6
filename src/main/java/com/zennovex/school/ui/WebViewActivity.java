package com.zennovex.school.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Locale;

import com.zennovex.school.R;
import com.zennovex.school.util.AppWebObj;
import com.zennovex.school.util.UIUtils;

/**
 * Shows the page of extra "url" under the title of extra "title". Pages reach the app through
 * util.AppWebObj, registered as JavaScript object "AppWebObj" (AppWebObj.startActivity(className)
 * opens a screen of the app). Web links within the shown page's site stay in the view; links to
 * other sites, other schemes (tel:, market:, ...) and downloads go to the system. Back goes back
 * in the page history first.
 */
public class WebViewActivity extends BaseWithTitleActivity {
	public static final String JS_INTERFACE = "AppWebObj";

	protected WebView webView;
	protected ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.web_view_activity);
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	public void initView() {
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.addJavascriptInterface(new AppWebObj(this), JS_INTERFACE);
	}

	@Override
	public void initListener() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (openOutside(url)) {
					return true;
				}
				String current = view.getUrl();
				if (current != null && !originOf(current).equals(originOf(url))) {
					UIUtils.safeOpenLink(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				UIUtils.safeOpenLink(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	private static String originOf(String url) {
		Uri uri = Uri.parse(url);
		return String.valueOf(uri.getHost()).toLowerCase(Locale.ROOT);
	}

	/** True when the link is not a web page and went to the system instead. */
	protected boolean openOutside(String url) {
		String scheme = Uri.parse(url).getScheme();
		if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
				|| "file".equalsIgnoreCase(scheme)) {
			return false;
		}
		UIUtils.safeOpenLink(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public String getTitleStr() {
		String title = getIntent().getStringExtra("title");
		return title == null ? "" : title;
	}
}
