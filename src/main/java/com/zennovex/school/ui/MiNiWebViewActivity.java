package com.zennovex.school.ui;

/**
 * The in-app page of a home-feed or campus-event entry (extras "url", "title"); see
 * WebViewActivity.
 */
public class MiNiWebViewActivity extends WebViewActivity {
}
