package com.zennovex.school.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.common.WebUtil;

/**
 * The 学校介绍 tab of 爱校园: the page of the user's school (STUDENT_SCHOOL_URL of the profile).
 */
public class SchoolInfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.school_info_fragment, null);
		WebView webView = (WebView) view.findViewById(R.id.school_info_webview);
		WebUtil.wrapWebView(webView, (ProgressBar) view.findViewById(R.id.school_info_progress));
		String url = new AccountTool(getActivity()).getString("STUDENT_SCHOOL_URL", "");
		if (StringUtil.isBlank(url) || "null".equals(url)) {
			webView.setVisibility(View.GONE);
			view.findViewById(R.id.school_info_empty).setVisibility(View.VISIBLE);
		} else {
			webView.loadUrl(url);
		}
		return view;
	}
}
