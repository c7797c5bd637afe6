package com.zennovex.school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatra.gather.base.BaseGatherActivity;
import com.zennovex.school.R;

/**
 * Screen with a title bar. Subclasses call setContentView before super.onCreate; this sets
 * context, runs initView and initListener, then shows getTitleStr in R.id.title. A layout
 * without R.id.title gets the bar (layout base_title) put on top of it.
 */
public abstract class BaseWithTitleActivity extends BaseGatherActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		addTitleBar(this);
		initView();
		initListener();
		initTitle(this, getTitleStr());
	}

	public abstract void initView();

	public abstract void initListener();

	public abstract String getTitleStr();

	public void gotoActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** Puts the title bar above the content when the layout has none. */
	static void addTitleBar(final android.app.Activity activity) {
		if (activity.findViewById(R.id.title) != null) {
			return;
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content == null || content.getChildCount() == 0) {
			return;
		}
		View body = content.getChildAt(0);
		content.removeView(body);
		LinearLayout frame = new LinearLayout(activity);
		frame.setOrientation(LinearLayout.VERTICAL);
		frame.addView(LayoutInflater.from(activity).inflate(R.layout.base_title, frame, false));
		frame.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		content.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Shows the title; the title and the back control close the screen. */
	static void initTitle(final android.app.Activity activity, String titleStr) {
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
		View title = activity.findViewById(R.id.title);
		if (title instanceof TextView) {
			((TextView) title).setText(titleStr);
			title.setOnClickListener(back);
		}
		View backView = activity.findViewById(R.id.title_back);
		if (backView != null) {
			backView.setOnClickListener(back);
		}
	}
}
