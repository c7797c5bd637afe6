package com.zennovex.school.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * CommonDialog for a context that is not an Activity (the Application): its window is an
 * application overlay, so it stays up when the screen that raised it finishes.
 */
public abstract class CommonDialog1 extends Dialog {

	protected Context context;

	@SuppressWarnings("deprecation")
	public CommonDialog1(Context context, int layoutResId, int themeResId) {
		super(context, themeResId);
		this.context = context;
		setContentView(layoutResId);
		getWindow().setType(Build.VERSION.SDK_INT >= 26
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListener();
	}

	/** Without the overlay permission the window is refused: the dialog then stays hidden. */
	@Override
	public void show() {
		try {
			super.show();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public abstract void initListener();

	public void closeListener() {
	}

	public void closeDialog() {
		closeListener();
		dismiss();
	}
}
