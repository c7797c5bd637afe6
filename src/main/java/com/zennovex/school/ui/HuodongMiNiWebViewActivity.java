package com.zennovex.school.ui;

/**
 * The page of a banner or an event ("活动内容") and of the web modules of the home grid (extras
 * "url", "title"); see WebViewActivity.
 */
public class HuodongMiNiWebViewActivity extends MiNiWebViewActivity {
}
