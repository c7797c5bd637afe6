package com.zennovex.school.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Dialog on a layout of its own: the view is set in the constructor, so subclasses may look up
 * views right after super(); initListener runs when the dialog is first shown.
 */
public abstract class CommonDialog extends Dialog {

	protected Context context;

	public CommonDialog(Context context, int layoutResId, int themeResId) {
		super(context, themeResId);
		this.context = context;
		setContentView(layoutResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListener();
	}

	public abstract void initListener();

	/**
	 * Called by closeDialog before the dialog goes away.
	 */
	public void closeListener() {
	}

	public void closeDialog() {
		closeListener();
		dismiss();
	}
}
