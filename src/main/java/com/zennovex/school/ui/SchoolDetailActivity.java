/*
 * Shows one web page: the URL stored under STUDENT_SCHOOL_URL in the account preferences, loaded
 * into a WebView whose progress is reported through WebUtil to the layout's progress bar.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.WebUtil;

public class SchoolDetailActivity extends BaseWithTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.web_simple);
        super.onCreate(savedInstanceState);

        WebView webView = (WebView) findViewById(R.id.webview);
        WebUtil.wrapWebView(webView, (ProgressBar) findViewById(R.id.progressBar));
        // When the preference is missing the default is an empty string, which is passed to
        // loadUrl as is.
        webView.loadUrl(new AccountTool(this).getString("STUDENT_SCHOOL_URL", ""));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

    }

    @Override
    public String getTitleStr() {
        return "学校简介";
    }
}
